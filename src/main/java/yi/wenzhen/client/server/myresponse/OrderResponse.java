package yi.wenzhen.client.server.myresponse;

/**
 * 支付订单。order_string is the pay parameters as JSON for pay type 1 (see WeiXinResponse), or the
 * order string for the other pay type. On the order queries trade_status / state carry the
 * payment state.
 */
public class OrderResponse extends BaseResponse {
    private OrderInfo data;

    public OrderInfo getData() {
        return data;
    }

    public void setData(OrderInfo data) {
        this.data = data;
    }

    public static class OrderInfo {
        private String out_trade_no;   //商户订单号
        private String order_string;   //支付参数
        private String trade_status;   //交易状态
        private String state;   //订单状态

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getOrder_string() {
            return order_string;
        }

        public void setOrder_string(String order_string) {
            this.order_string = order_string;
        }

        public String getTrade_status() {
            return trade_status;
        }

        public void setTrade_status(String trade_status) {
            this.trade_status = trade_status;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
