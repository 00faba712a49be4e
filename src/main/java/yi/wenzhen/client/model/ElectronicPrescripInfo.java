/*
 * An electronic prescription record with six Strings and one double fee. Each field has a plain
 * getter and setter, with no checks and no link between fields.
 */
package yi.wenzhen.client.model;

public class ElectronicPrescripInfo {
    private String dzcf_no;         //电子处方编号
    private String gen_date;       //开方日期
    private String dzcf_fb;         //药物信息
    private String dzcf_kb;         //开方内容
    private String dzcf_lczd;       //医生的诊断
    /**
     * doctor_name is independent of dzcf_lczd. Setting one never fills or checks the other, so
     * both must be set.
     */
    private String doctor_name;

    /**
     * Reads 0.0 when unset. It is not computed from dzcf_fb or dzcf_kb. Values keep binary
     * floating-point rounding, for example 0.1 + 0.2 equals 0.30000000000000004.
     */
    private double fee;             //总费用

    public String getDzcf_no() {
        return dzcf_no;
    }

    public void setDzcf_no(String dzcf_no) {
        this.dzcf_no = dzcf_no;
    }

    public String getGen_date() {
        return gen_date;
    }

    public void setGen_date(String gen_date) {
        this.gen_date = gen_date;
    }

    public String getDzcf_fb() {
        return dzcf_fb;
    }

    public void setDzcf_fb(String dzcf_fb) {
        this.dzcf_fb = dzcf_fb;
    }

    public String getDzcf_kb() {
        return dzcf_kb;
    }

    public void setDzcf_kb(String dzcf_kb) {
        this.dzcf_kb = dzcf_kb;
    }

    public String getDzcf_lczd() {
        return dzcf_lczd;
    }

    public void setDzcf_lczd(String dzcf_lczd) {
        this.dzcf_lczd = dzcf_lczd;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }
}
