/*
 * Holds one withdrawal record as plain fields: amounts and a fee ratio as doubles, and the date,
 * status, card and check message as strings. No method computes one amount from another, so the
 * arrived and after-fee amounts are only what the source supplied.
 */
package yi.wenzhen.client.model;

public class TiXianRecordInfo {
    /**
     * Doubles are binary floating point, so sums such as 0.1 + 0.2 do not come out exact. Round or
     * format amounts before showing them.
     */
    private double pay_fee;//提现金额
    private double arri_fee;//到账金额
    private double before_fee;//扣除手续前金额
    private double after_fee;//扣除手续后金额
    private double pay_rate;//手续费比例
    private String gen_date;//交易时间
    /**
     * Kept as a raw string, and nothing in this class interprets it.
     */
    private String status;//提现状态
    private String bank_acct;//提现卡号
    private String bank_name;//卡类型
    /**
     * Only stored and returned. No logic here reads it, and it is null unless set.
     */
    private String check_msg;


    public double getPay_fee() {
        return pay_fee;
    }

    public void setPay_fee(double pay_fee) {
        this.pay_fee = pay_fee;
    }

    public double getArri_fee() {
        return arri_fee;
    }

    public void setArri_fee(double arri_fee) {
        this.arri_fee = arri_fee;
    }

    public double getBefore_fee() {
        return before_fee;
    }

    public void setBefore_fee(double before_fee) {
        this.before_fee = before_fee;
    }

    public double getAfter_fee() {
        return after_fee;
    }

    public void setAfter_fee(double after_fee) {
        this.after_fee = after_fee;
    }

    public double getPay_rate() {
        return pay_rate;
    }

    public void setPay_rate(double pay_rate) {
        this.pay_rate = pay_rate;
    }

    public String getGen_date() {
        return gen_date;
    }

    public void setGen_date(String gen_date) {
        this.gen_date = gen_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBank_acct() {
        return bank_acct;
    }

    public void setBank_acct(String bank_acct) {
        this.bank_acct = bank_acct;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCheck_msg() {
        return check_msg;
    }

    public void setCheck_msg(String check_msg) {
        this.check_msg = check_msg;
    }
}
