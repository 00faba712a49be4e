/*
 * One recharge record as the server returns it. Every value is kept as a string, including the
 * amount, the times and the status. Callers must parse these values before doing arithmetic or
 * comparisons on them.
 */
package yi.wenzhen.client.model;

/**
 * 充值记录。
 */
public class ChongZhiInfo {
    private String out_trade_no;   //订单号
    /**
     * A decimal string such as "0.01"; parse it with BigDecimal rather than double so the cents
     * stay exact.
     */
    private String total_fee;   //金额
    private String time_start;   //开始时间
    private String time_expire;   //结束时间
    private String opt_date;   //操作时间
    private String pay_type;   //支付方式（"1" 或其他）
    /**
     * Compared as text, so a check for success means "2".equals(getStatus()); a null status never
     * matches.
     */
    private String status;   //状态（2 成功）

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getTime_expire() {
        return time_expire;
    }

    public void setTime_expire(String time_expire) {
        this.time_expire = time_expire;
    }

    public String getOpt_date() {
        return opt_date;
    }

    public void setOpt_date(String opt_date) {
        this.opt_date = opt_date;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
