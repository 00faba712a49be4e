/*
 * Holds one review and its reply. It keeps names and avatars for both sides, three int sub-scores,
 * an overall star count, and the review and reply texts with their times. Each field has a plain
 * getter and setter with no range checks. A score outside any star scale is stored as given, and
 * an unset int reads 0.
 */
package yi.wenzhen.client.model;

public class CommentInfo {
    private String user_name;			//患者昵称
    private String user_tx;				//患者头像
    private String doctor_name;			//医生姓名
    private String doctor_tx;			//医生头像
    private String fee_typ;				//费用类型
    /**
     * gen_date and pj_date are kept as separate fields with the same note. Neither setter updates
     * the other, so a caller may find only one of them filled.
     */
    private String gen_date;			//评价日期时间
    /**
     * degree, service and effect are ints here, while DoctorInfo keeps its service and effect as
     * doubles. Copying between the two classes therefore needs a conversion.
     */
    private int degree;					//服务态度
    private int service;				//解决问题
    private int effect;					//诊疗水平
    /**
     * Stored separately from the three sub-scores and never computed from them. Sub-scores of 5, 3
     * and 4 leave pj_mark at 0 unless it is set.
     */
    private int pj_mark;				//综合评价星数
    private int nm;						//是否匿名
    private String pj_date;				//评价日期时间
    private String pj_content;			//评价详细内容
    /**
     * Both reply fields stay null until they are set. A review with no reply reads null for
     * hf_date and hf_content alike.
     */
    private String hf_date;				//回复日期时间
    private String hf_content;			//回复详细内容

    public int getNm() {
        return nm;
    }

    public void setNm(int nm) {
        this.nm = nm;
    }

    public String getPj_date() {
        return pj_date;
    }

    public void setPj_date(String pj_date) {
        this.pj_date = pj_date;
    }

    public String getPj_content() {
        return pj_content;
    }

    public void setPj_content(String pj_content) {
        this.pj_content = pj_content;
    }

    public int getPj_mark() {
        return pj_mark;
    }

    public void setPj_mark(int pj_mark) {
        this.pj_mark = pj_mark;
    }

    public String getHf_date() {
        return hf_date;
    }

    public void setHf_date(String hf_date) {
        this.hf_date = hf_date;
    }

    public String getHf_content() {
        return hf_content;
    }

    public void setHf_content(String hf_content) {
        this.hf_content = hf_content;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_tx() {
        return user_tx;
    }

    public void setUser_tx(String user_tx) {
        this.user_tx = user_tx;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getDoctor_tx() {
        return doctor_tx;
    }

    public void setDoctor_tx(String doctor_tx) {
        this.doctor_tx = doctor_tx;
    }

    public String getFee_typ() {
        return fee_typ;
    }

    public void setFee_typ(String fee_typ) {
        this.fee_typ = fee_typ;
    }

    public String getGen_date() {
        return gen_date;
    }

    public void setGen_date(String gen_date) {
        this.gen_date = gen_date;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }


}
