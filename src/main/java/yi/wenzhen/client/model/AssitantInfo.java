/*
 * Holds a profile record of mostly String fields plus int counters and double fees and scores,
 * reached only through getters and setters. Nothing is validated or converted on the way in or
 * out, except in getCare_cnt, which reports "0" for a missing count. Unset fields read as null for
 * Strings, 0 for ints and 0.0 for doubles, so a getter cannot tell an unset number from a stored
 * zero.
 */
package yi.wenzhen.client.model;

import android.text.TextUtils;

public class AssitantInfo {
    /**
     * token, passwd and card_id are kept as plain Strings and returned by their getters exactly as
     * stored.
     */
    private String token;
    private int age;
    /**
     * nm is an int with no range check; any value, negative ones included, is stored and returned
     * unchanged.
     */
    private int nm;
    private String introduce;
    private String department_code;
    private String name;
    private String passwd;
    private String phone_no;
    private String sex;
    private String ys_zw;
    private String ys_xl;
    private String ys_yy;
    private String ys_scjb;
    private String ys_ks;
    private String card_id;
    private String reg_time;
    private String tjr_phone_no;
    private String minzu;
    private String province;
    private String city;
    private String county;
    private String degree;
    private String pj_mark;
    /**
     * Flag-like fields use two types: is_by and is_care are ints, while is_check, is_doctor, is_dz
     * and is_free are Strings, so each needs a comparison of its own type.
     */
    private int is_by;
    private int is_care;
    private int pj_cnt;

    /**
     * The accessors for pf and fw_cnt sit above their field declarations further down; field order
     * in Java has no effect on this.
     */
    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public int getFw_cnt() {
        return fw_cnt;
    }

    public void setFw_cnt(int fw_cnt) {
        this.fw_cnt = fw_cnt;
    }

    /**
     * pf is a String and fw_cnt an int; both keep their defaults, null and 0, until set.
     */
    private String pf;
    private int fw_cnt;

    /**
     * status is an int with no allowed range enforced here, so any int passes unchanged through
     * setStatus and getStatus.
     */
    private int status;
    private String doctor_id;
    private String touxiang;
    private String yy_id;
    private String qr_code;
    /**
     * start_mark and end_date are Strings, so no date or number parsing happens in this class;
     * callers receive the raw text.
     */
    private String start_mark;
    private String end_date;
    private String zczg_picture;
    private String zyzg_picture;
    private String is_check;
    private String is_doctor;
    /**
     * Fees are doubles, so adding them carries binary rounding; for example 0.1 + 0.2 yields
     * 0.30000000000000004 rather than 0.3.
     */
    private double tw_fee;
    private double yy_fee;
    private double sp_fee;
    private double by_fee;
    private int case_cnt;
    private String tj_code;
    private String is_dz;
    /**
     * service, effect and their _start partners are independent doubles; nothing here keeps one
     * within any range of another.
     */
    private double service;
    private double service_start;
    private double effect;
    private double effect_start;
    /**
     * rate and weight are ints, so they cannot hold a fractional value, and unset ones read as 0.
     */
    private int rate;
    private int weight;
    private String free_time;

    private String tw_flow_id;
    private String yy_flow_id;
    private String sp_flow_id;
    /**
     * care_cnt is a String, unlike the int counters pj_cnt, case_cnt and fw_cnt, so its count
     * arrives as text.
     */
    private String care_cnt;

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so either yields "0". Any other text,
     * including " " or a non-numeric value, is returned as stored.
     */
    public String getCare_cnt() {
        if (TextUtils.isEmpty(care_cnt)) {
            return "0";
        }
        return care_cnt;
    }

    /**
     * null or "" may be stored; the field keeps that value and only the getter substitutes "0".
     */
    public void setCare_cnt(String care_cnt) {
        this.care_cnt = care_cnt;
    }

    public int getNm() {
        return nm;
    }

    public void setNm(int nm) {
        this.nm = nm;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getYs_zw() {
        return ys_zw;
    }

    public void setYs_zw(String ys_zw) {
        this.ys_zw = ys_zw;
    }

    public String getYs_ks() {
        return ys_ks;
    }

    public void setYs_ks(String ys_ks) {
        this.ys_ks = ys_ks;
    }

    public String getYs_xl() {
        return ys_xl;
    }

    public void setYs_xl(String ys_xl) {
        this.ys_xl = ys_xl;
    }

    public String getYs_scjb() {
        return ys_scjb;
    }

    public void setYs_scjb(String ys_scjb) {
        this.ys_scjb = ys_scjb;
    }

    public String getYs_yy() {
        return ys_yy;
    }

    public void setYs_yy(String ys_yy) {
        this.ys_yy = ys_yy;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getMinzu() {
        return minzu;
    }

    public void setMinzu(String minzu) {
        this.minzu = minzu;
    }

    public String getTjr_phone_no() {
        return tjr_phone_no;
    }

    public void setTjr_phone_no(String tjr_phone_no) {
        this.tjr_phone_no = tjr_phone_no;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    /**
     * is_free is declared in the middle of the class beside its accessors; the placement does not
     * change behavior.
     */
    private String is_free;

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    /**
     * department_code is a String, so any leading zeros in a code are kept as given.
     */
    public String getDepartment_code() {
        return department_code;
    }

    public void setDepartment_code(String department_code) {
        this.department_code = department_code;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getZyzg_picture() {
        return zyzg_picture;
    }

    public void setZyzg_picture(String zyzg_picture) {
        this.zyzg_picture = zyzg_picture;
    }

    public String getZczg_picture() {
        return zczg_picture;
    }

    public void setZczg_picture(String zczg_picture) {
        this.zczg_picture = zczg_picture;
    }

    public String getYy_id() {
        return yy_id;
    }

    public void setYy_id(String yy_id) {
        this.yy_id = yy_id;
    }

    public String getIs_dz() {
        return is_dz;
    }

    public void setIs_dz(String is_dz) {
        this.is_dz = is_dz;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    /**
     * is_care is an int; 0 is returned both when it was never set and when 0 was stored.
     */
    public int getIs_care() {
        return is_care;
    }

    public void setIs_care(int is_care) {
        this.is_care = is_care;
    }

    public int getPj_cnt() {
        return pj_cnt;
    }

    public void setPj_cnt(int pj_cnt) {
        this.pj_cnt = pj_cnt;
    }

    public int getIs_by() {
        return is_by;
    }

    public void setIs_by(int is_by) {
        this.is_by = is_by;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns 0.0 when tw_fee was never set, the same value as a stored zero fee.
     */
    public double getTw_fee() {
        return tw_fee;
    }

    public void setTw_fee(double tw_fee) {
        this.tw_fee = tw_fee;
    }

    public double getYy_fee() {
        return yy_fee;
    }

    public void setYy_fee(double yy_fee) {
        this.yy_fee = yy_fee;
    }

    public double getSp_fee() {
        return sp_fee;
    }

    public void setSp_fee(double sp_fee) {
        this.sp_fee = sp_fee;
    }

    public double getBy_fee() {
        return by_fee;
    }

    public void setBy_fee(double by_fee) {
        this.by_fee = by_fee;
    }

    public String getPj_mark() {
        return pj_mark;
    }

    public void setPj_mark(String pj_mark) {
        this.pj_mark = pj_mark;
    }

    public String getFree_time() {
        return free_time;
    }

    public void setFree_time(String free_time) {
        this.free_time = free_time;
    }

    public String getStart_mark() {
        return start_mark;
    }

    public void setStart_mark(String start_mark) {
        this.start_mark = start_mark;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public double getService() {
        return service;
    }

    public void setService(double service) {
        this.service = service;
    }

    public double getService_start() {
        return service_start;
    }

    public void setService_start(double service_start) {
        this.service_start = service_start;
    }

    public double getEffect() {
        return effect;
    }

    public void setEffect(double effect) {
        this.effect = effect;
    }

    public double getEffect_start() {
        return effect_start;
    }

    public void setEffect_start(double effect_start) {
        this.effect_start = effect_start;
    }

    public String getIs_doctor() {
        return is_doctor;
    }

    public void setIs_doctor(String is_doctor) {
        this.is_doctor = is_doctor;
    }

    public String getTj_code() {
        return tj_code;
    }

    public void setTj_code(String tj_code) {
        this.tj_code = tj_code;
    }

    /**
     * case_cnt is an int counter; unlike getCare_cnt, this getter does no substitution and returns
     * 0 when unset.
     */
    public int getCase_cnt() {
        return case_cnt;
    }

    public void setCase_cnt(int case_cnt) {
        this.case_cnt = case_cnt;
    }

    /**
     * Each flow id getter returns null until its setter runs, with no empty-string fallback like
     * getCare_cnt.
     */
    public String getTw_flow_id() {
        return tw_flow_id;
    }

    public void setTw_flow_id(String tw_flow_id) {
        this.tw_flow_id = tw_flow_id;
    }

    public String getYy_flow_id() {
        return yy_flow_id;
    }

    public void setYy_flow_id(String yy_flow_id) {
        this.yy_flow_id = yy_flow_id;
    }

    public String getSp_flow_id() {
        return sp_flow_id;
    }

    public void setSp_flow_id(String sp_flow_id) {
        this.sp_flow_id = sp_flow_id;
    }
}
