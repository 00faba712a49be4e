/*
 * Holds the JSON found in the pay result's result string. The property names match the JSON keys
 * exactly, since a bean mapper fills fields by name. Renaming a field or accessor breaks parsing
 * of that key.
 */
package yi.wenzhen.client.model;

/**
 * PayResult 中的 result：{"alipay_trade_app_pay_response":{"out_trade_no":…,"trade_no":…}}.
 */
public class AlipayPayResponse {
    /**
     * The outer object's only key, wrapping the two order numbers.
     */
    private PayResponse alipay_trade_app_pay_response;

    public PayResponse getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public void setAlipay_trade_app_pay_response(PayResponse alipay_trade_app_pay_response) {
        this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
    }

    /**
     * Static, so it can be created without an outer AlipayPayResponse instance, as a bean mapper
     * has to do.
     */
    public static class PayResponse {
        private String out_trade_no;   //商户订单号
        private String trade_no;   //支付平台交易号

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }
    }
}
