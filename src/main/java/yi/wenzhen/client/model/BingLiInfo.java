/*
 * A plain, mutable holder for one medical-record entry. Each private field has one getter and one
 * setter that read or write it unchanged. There is no validation, no default value and no derived
 * value. Nothing links one field to another, so callers may set and read fields in any order. An
 * unset String reads null and an unset int reads 0.
 */
package yi.wenzhen.client.model;

public class BingLiInfo {
    private String id;			//病历号
    private String gen_date;			//就诊日期
    private String user_name;			//就诊人
    private String doctor_name;		//就诊医生
    private String diag_name;			//临床诊断
    private String gm_shi;			//过敏史
    /**
     * xb_shi sits among the history strings but has no note. Like them, it is stored and returned
     * exactly as given.
     */
    private String xb_shi;
    private String gr_shi;			//个人史
    private String hy_shi;			//婚育史
    private String syyj_shi;		//手术与输血史
    private String jz_shi;			//家族史
    /**
     * action and chk are free strings. The class gives them no allowed values, so any convention
     * for them lives only with the code that sets them.
     */
    private String action;
    private String chk;
    private String doctor_id;				//医生id
    /**
     * Both ids are Strings here. They are never parsed or compared numerically, so any comparison
     * needs equals.
     */
    private String user_id;

    /**
     * The yh_ fields are a second set of person details, separate from user_name, user_age and
     * user_sex. No accessor copies one set into the other, so each set must be filled on its own.
     */
    private String yh_name;				//用户姓名
    private String yh_sex;				//用户性别
    /**
     * Age and weight are ints, so a value that was never set reads 0, not null. A caller cannot
     * tell an unset age from an age of 0.
     */
    private int yh_age;					//用户年龄
    private int yh_weight;
    private String zhusu;			//主诉
    /**
     * user_age is a separate int from yh_age. For example, setUser_age(35) leaves getYh_age() at 0
     * until setYh_age is also called.
     */
    private int user_age;			//年龄
    private String user_sex;		//性别

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGen_date() {
        return gen_date;
    }

    public void setGen_date(String gen_date) {
        this.gen_date = gen_date;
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

    public String getDiag_name() {
        return diag_name;
    }

    public void setDiag_name(String diag_name) {
        this.diag_name = diag_name;
    }

    public int getUser_age() {
        return user_age;
    }

    public void setUser_age(int user_age) {
        this.user_age = user_age;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getZhusu() {
        return zhusu;
    }

    public void setZhusu(String zhusu) {
        this.zhusu = zhusu;
    }

    public String getGm_shi() {
        return gm_shi;
    }

    public void setGm_shi(String gm_shi) {
        this.gm_shi = gm_shi;
    }

    public String getXb_shi() {
        return xb_shi;
    }

    public void setXb_shi(String xb_shi) {
        this.xb_shi = xb_shi;
    }

    public String getGr_shi() {
        return gr_shi;
    }

    public void setGr_shi(String gr_shi) {
        this.gr_shi = gr_shi;
    }

    public String getHy_shi() {
        return hy_shi;
    }

    public void setHy_shi(String hy_shi) {
        this.hy_shi = hy_shi;
    }

    public String getSyyj_shi() {
        return syyj_shi;
    }

    public void setSyyj_shi(String syyj_shi) {
        this.syyj_shi = syyj_shi;
    }

    public String getJz_shi() {
        return jz_shi;
    }

    public void setJz_shi(String jz_shi) {
        this.jz_shi = jz_shi;
    }

    public String getChk() {
        return chk;
    }

    public void setChk(String chk) {
        this.chk = chk;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getYh_name() {
        return yh_name;
    }

    public void setYh_name(String yh_name) {
        this.yh_name = yh_name;
    }

    public String getYh_sex() {
        return yh_sex;
    }

    public void setYh_sex(String yh_sex) {
        this.yh_sex = yh_sex;
    }

    public int getYh_age() {
        return yh_age;
    }

    public void setYh_age(int yh_age) {
        this.yh_age = yh_age;
    }

    public int getYh_weight() {
        return yh_weight;
    }

    public void setYh_weight(int yh_weight) {
        this.yh_weight = yh_weight;
    }
}
