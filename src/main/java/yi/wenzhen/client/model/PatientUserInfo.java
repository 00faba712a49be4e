/*
 * Holds the signed-in patient's profile as 21 strings: ids, messaging token, name and avatar,
 * phone, personal details, region codes, addresses, ID number, balance, referral code and the
 * phone-binding flag. The accessors store and return values unchanged. For handing between screens
 * it is Parcelable: writeToParcel writes the 21 strings in field declaration order and the Parcel
 * constructor reads them back in the same order.
 */
package yi.wenzhen.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 患者用户信息。Parcelable: the profile screens pass it under "userInfo"/"userinfo".
 */
public class PatientUserInfo implements Parcelable {
    /**
     * user_id and tid are separate fields, each set, returned and parcelled on its own; nothing
     * here keeps them equal.
     */
    private String user_id;   //用户编号
    private String tid;   //用户编号
    private String token;   //即时通讯token
    private String name;   //昵称
    private String touxiang;   //头像地址
    private String tx_hz;   //头像文件名
    private String phone_no;   //手机号
    private String sex;   //性别
    /**
     * Age and birthday are stored independently; neither is derived from or checked against the
     * other.
     */
    private String age;   //年龄
    private String birthday;   //生日
    private String weight;   //体重
    private String minzu;   //民族
    /**
     * Province, city and county hold codes as text; no lookup or check against a list happens
     * here.
     */
    private String province;   //省编码
    private String city;   //市编码
    private String county;   //区县编码
    private String area;   //详细地址
    private String address;   //收货地址
    private String card_id;   //身份证号
    /**
     * The balance is kept as text, so no rounding or number format is applied here; it must be
     * parsed before any arithmetic.
     */
    private String money;   //余额
    private String tj_no;   //推荐码
    /**
     * A string flag, so a check compares against "1" as text.
     */
    private String is_bind;   //是否绑定手机（1 是）

    /**
     * Leaves all 21 strings null. It is declared because the protected Parcel constructor would
     * otherwise remove the implicit no-argument constructor.
     */
    public PatientUserInfo() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getTx_hz() {
        return tx_hz;
    }

    public void setTx_hz(String tx_hz) {
        this.tx_hz = tx_hz;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getMinzu() {
        return minzu;
    }

    public void setMinzu(String minzu) {
        this.minzu = minzu;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTj_no() {
        return tj_no;
    }

    public void setTj_no(String tj_no) {
        this.tj_no = tj_no;
    }

    public String getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(String is_bind) {
        this.is_bind = is_bind;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    /**
     * Writes every field; PatientUserInfo(Parcel) reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the 21 strings in declaration order; a null field is written with a marker and
        // comes back null.
        dest.writeString(this.user_id);
        dest.writeString(this.tid);
        dest.writeString(this.token);
        dest.writeString(this.name);
        dest.writeString(this.touxiang);
        dest.writeString(this.tx_hz);
        dest.writeString(this.phone_no);
        dest.writeString(this.sex);
        dest.writeString(this.age);
        dest.writeString(this.birthday);
        dest.writeString(this.weight);
        dest.writeString(this.minzu);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.area);
        dest.writeString(this.address);
        dest.writeString(this.card_id);
        dest.writeString(this.money);
        dest.writeString(this.tj_no);
        dest.writeString(this.is_bind);
    }

    /**
     * Must mirror the write order exactly. If a string is written after phone_no but not read
     * here, sex receives it, age receives sex, and so on, until is_bind holds tj_no's value.
     */
    protected PatientUserInfo(Parcel in) {
        this.user_id = in.readString();
        this.tid = in.readString();
        this.token = in.readString();
        this.name = in.readString();
        this.touxiang = in.readString();
        this.tx_hz = in.readString();
        this.phone_no = in.readString();
        this.sex = in.readString();
        this.age = in.readString();
        this.birthday = in.readString();
        this.weight = in.readString();
        this.minzu = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.area = in.readString();
        this.address = in.readString();
        this.card_id = in.readString();
        this.money = in.readString();
        this.tj_no = in.readString();
        this.is_bind = in.readString();
    }

    /**
     * Parcelable requires a public static field with this exact name; createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Creator<PatientUserInfo> CREATOR = new Creator<PatientUserInfo>() {
        @Override
        public PatientUserInfo createFromParcel(Parcel source) {
            return new PatientUserInfo(source);
        }

        @Override
        public PatientUserInfo[] newArray(int size) {
            // Gives an array of the requested size filled with nulls.
            return new PatientUserInfo[size];
        }
    };
}
