/*
 * A prescription record with a getter and setter for each field, which store and return values
 * unchanged. It is also Parcelable, so an instance can travel in an Android Parcel. The Parcel
 * path is narrow. writeToParcel writes only id and then status, and the protected Parcel
 * constructor reads them back in that same order. CREATOR builds each unparcelled instance through
 * that constructor. As a result, a copy rebuilt from a Parcel keeps only those two strings, and
 * every other field is null, or 0.0 for total_fee.
 */
package yi.wenzhen.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
处方信息实体类
 */
public class ChuFangInfo implements Parcelable {

    private String id;					//处方号
    /**
     * flow_id and flow_no are two separate fields. Setting one never changes the other, so code
     * must read the one that was actually filled.
     */
    private String flow_id;				//流水号
    private String gen_date;			//大包开具时间
    private String user_name;			//患者姓名

    private String yh_name;				//用户姓名
    private String yh_sex;				//用户性别
    /**
     * Age and weight are Strings in this class, unlike the ints in BingLiInfo. An unset value
     * reads null instead of 0, and no accessor parses it as a number.
     */
    private String yh_age;					//用户年龄
    private String yh_weight;				//体重kg
    private String yh_phone;

    /**
     * tx_date and tx_content are independent strings. Setting the content does not stamp a time,
     * so both must be set together.
     */
    private String tx_date;				//处方调整修改时间
    private String tx_content;			//处方调整内容

    /**
     * status is one of only two fields that survive a Parcel round trip. No accessor checks its
     * value.
     */
    private String status;
    private String doctor_name;			//开方医生
    /**
     * A double that reads 0.0 when unset. Sums use binary floating point, so 0.1 + 0.2 gives
     * 0.30000000000000004, not 0.3.
     */
    private double total_fee;			//实付总金额
    private String dbr_name;            //代办人姓名
    private String dbr_sex;             //代办人性别
    private String dbr_crdno;           //代办人身份证
    private String fb_typ;              //分包规则
    private String yszd;                //诊断
    /**
     * physician, pharmacist and repharmacist are three unrelated strings. Nothing here requires
     * them to differ or to be set together.
     */
    private String physician;
    private String pharmacist;
    private String repharmacist;
    private String flow_no;             //流水号

    private String typ;
    private String pres_name;

    private String ys_name;

    private String doctor_id;           //医生id
    private String rp_content;          //处方具体内容

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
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

    public String getYh_age() {
        return yh_age;
    }

    public void setYh_age(String yh_age) {
        this.yh_age = yh_age;
    }

    public String getYh_weight() {
        return yh_weight;
    }

    public void setYh_weight(String yh_weight) {
        this.yh_weight = yh_weight;
    }

    public String getYh_phone() {
        return yh_phone;
    }

    public void setYh_phone(String yh_phone) {
        this.yh_phone = yh_phone;
    }

    public String getDbr_name() {
        return dbr_name;
    }

    public void setDbr_name(String dbr_name) {
        this.dbr_name = dbr_name;
    }

    public String getDbr_sex() {
        return dbr_sex;
    }

    public void setDbr_sex(String dbr_sex) {
        this.dbr_sex = dbr_sex;
    }

    public String getDbr_crdno() {
        return dbr_crdno;
    }

    public void setDbr_crdno(String dbr_crdno) {
        this.dbr_crdno = dbr_crdno;
    }

    public String getFb_typ() {
        return fb_typ;
    }

    public void setFb_typ(String fb_typ) {
        this.fb_typ = fb_typ;
    }

    public String getYszd() {
        return yszd;
    }

    public void setYszd(String yszd) {
        this.yszd = yszd;
    }

    public String getTx_date() {
        return tx_date;
    }

    public void setTx_date(String tx_date) {
        this.tx_date = tx_date;
    }

    public String getTx_content() {
        return tx_content;
    }

    public void setTx_content(String tx_content) {
        this.tx_content = tx_content;
    }

    public String getPhysician() {
        return physician;
    }

    public void setPhysician(String physician) {
        this.physician = physician;
    }

    public String getPharmacist() {
        return pharmacist;
    }

    public void setPharmacist(String pharmacist) {
        this.pharmacist = pharmacist;
    }

    public String getRepharmacist() {
        return repharmacist;
    }

    public void setRepharmacist(String repharmacist) {
        this.repharmacist = repharmacist;
    }

    public String getFlow_no() {
        return flow_no;
    }

    public void setFlow_no(String flow_no) {
        this.flow_no = flow_no;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public String getPres_name() {
        return pres_name;
    }

    public void setPres_name(String pres_name) {
        this.pres_name = pres_name;
    }

    public String getYs_name() {
        return ys_name;
    }

    public void setYs_name(String ys_name) {
        this.ys_name = ys_name;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getRp_content() {
        return rp_content;
    }

    public void setRp_content(String rp_content) {
        this.rp_content = rp_content;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors. That is the value the Parcelable
     * contract expects for plain string data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional, so this write order must match the reads in the Parcel
        // constructor. If only one side were reordered, id and status would each land in the other
        // field.
        dest.writeString(this.id);
        dest.writeString(this.status);
    }

    /**
     * An explicit no-arg constructor is needed here. Declaring the Parcel constructor removes
     * Java's implicit default one, and this constructor leaves every field at its default.
     */
    public ChuFangInfo() {
    }

    /**
     * Reads id and then status, mirroring writeToParcel. Any field added to the parcel must be
     * written and read at the same position on both sides.
     */
    protected ChuFangInfo(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
    }

    /**
     * Android finds CREATOR by reflection when unparcelling. It must stay a public static final
     * field with exactly this name, or reading a ChuFangInfo from a Parcel fails.
     */
    public static final Parcelable.Creator<ChuFangInfo> CREATOR = new Parcelable.Creator<ChuFangInfo>() {
        public ChuFangInfo createFromParcel(Parcel source) {
            return new ChuFangInfo(source);
        }

        // Returns an array of the requested size whose slots are all null. The framework fills the
        // slots afterwards.
        public ChuFangInfo[] newArray(int size) {
            return new ChuFangInfo[size];
        }
    };
}
