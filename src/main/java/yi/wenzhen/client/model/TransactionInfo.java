/*
 * Holds one transaction record. The ids, names, date, type, status and avatar are strings; the
 * business amount, received amount and amount type are ints; and two money values are doubles.
 * Every member is a plain getter or setter, so no field is checked or derived from another.
 */
package yi.wenzhen.client.model;

public class TransactionInfo {
    private String t_id;//交易流水编号
    private String user_name;//患者姓名
    private String doctor_name;//医生名称
    private String gen_date;//交易时间
    /**
     * Held as int, so a caller with a decimal amount must cast it, which drops the fraction: (int)
     * 9.9 gives 9. TuiKuanRecord keeps these same two amounts as doubles.
     */
    private int ys_fee;//业务金额
    private int ss_fee;//实收金额
    /**
     * An int code here, while TuiKuanRecord stores fee_typ as a String, so values from the two
     * types need conversion before comparing.
     */
    private int fee_typ;//金额类型
    private String typ;//交易类型
    /**
     * These two doubles default to 0.0 until set. Nothing here relates them to ys_fee or ss_fee.
     */
    private double user_last_money;
    private double user_curr_money;
    private String status;//状态码
    private String doctor_id;
    private String touxiang;//头像

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getGen_date() {
        return gen_date;
    }

    public void setGen_date(String gen_date) {
        this.gen_date = gen_date;
    }

    public int getYs_fee() {
        return ys_fee;
    }

    public void setYs_fee(int ys_fee) {
        this.ys_fee = ys_fee;
    }

    public int getSs_fee() {
        return ss_fee;
    }

    public void setSs_fee(int ss_fee) {
        this.ss_fee = ss_fee;
    }

    public int getFee_typ() {
        return fee_typ;
    }

    public void setFee_typ(int fee_typ) {
        this.fee_typ = fee_typ;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public double getUser_last_money() {
        return user_last_money;
    }

    public void setUser_last_money(double user_last_money) {
        this.user_last_money = user_last_money;
    }

    public double getUser_curr_money() {
        return user_curr_money;
    }

    public void setUser_curr_money(double user_curr_money) {
        this.user_curr_money = user_curr_money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }
}
