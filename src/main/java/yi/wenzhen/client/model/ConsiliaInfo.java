/*
 * Carries one shared medical case as a plain holder: identity and publishing fields, the patient's
 * details, the history, diagnosis, examination and outcome sections as text, three counters, three
 * yes/no flags and four lists of pictures. The accessors only store and return values, with no
 * checks or copies. To pass between screens it implements Parcelable. writeToParcel writes the 24
 * strings, then the 6 ints, then the 4 picture lists. The Parcel constructor reads them back in
 * exactly that order and rebuilds each list through PictureInfo.CREATOR.
 */
package yi.wenzhen.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 医案（病例分享）。The counts and flags are ints (1 = yes); price stays text. Parcelable: the
 * detail screen hands it back under "consiliainfo".
 */
public class ConsiliaInfo implements Parcelable {
    private String case_id;   //医案编号
    private String zs;   //主诉
    private String doctor_name;   //医生姓名
    private String ks_name;   //科室
    private String yy_name;   //医院
    private String gen_date;   //发布时间
    private String price;   //价格
    private String case_lable;   //医案标签
    private String user_name;   //患者姓名
    private String user_sex;   //患者性别
    private String user_age;   //患者年龄
    private String jz_date;   //就诊时间
    private String xbs;   //现病史
    private String jws;   //既往史
    private String grs;   //个人史
    private String jzs;   //家族史
    private String hys;   //婚育史
    private String gms;   //过敏史
    private String cbzd;   //初步诊断
    private String czyj;   //处置意见
    private String tgjc;   //体格检查
    private String fzjc;   //辅助检查
    private String zkjc;   //专科检查
    private String zlxg;   //疗效
    /**
     * The counters and flags are primitives, so an object never filled in reads 0 for each one.
     * That means not bought, not collected and not marked, rather than null.
     */
    private int read_cnt;   //阅读数量
    private int mark_cnt;   //点赞数量
    private int buy_cnt;   //购买数量
    private int is_buy;   //是否已购买
    private int is_collection;   //是否已收藏
    private int is_mark;   //是否已点赞
    /**
     * Each picture list may stay null. The parcel round trip keeps null apart from an empty list,
     * so callers reading a list must allow for both.
     */
    private ArrayList<PictureInfo> tg_picture;   //体格检查图片
    private ArrayList<PictureInfo> fz_picture;   //辅助检查图片
    private ArrayList<PictureInfo> zk_picture;   //专科检查图片
    private ArrayList<PictureInfo> xg_picture;   //疗效图片

    /**
     * Leaves every string and list null and every int 0. It is declared explicitly because the
     * protected Parcel constructor below would otherwise remove the implicit no-argument
     * constructor.
     */
    public ConsiliaInfo() {
    }

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public String getZs() {
        return zs;
    }

    public void setZs(String zs) {
        this.zs = zs;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getKs_name() {
        return ks_name;
    }

    public void setKs_name(String ks_name) {
        this.ks_name = ks_name;
    }

    public String getYy_name() {
        return yy_name;
    }

    public void setYy_name(String yy_name) {
        this.yy_name = yy_name;
    }

    public String getGen_date() {
        return gen_date;
    }

    public void setGen_date(String gen_date) {
        this.gen_date = gen_date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCase_lable() {
        return case_lable;
    }

    public void setCase_lable(String case_lable) {
        this.case_lable = case_lable;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_age() {
        return user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getJz_date() {
        return jz_date;
    }

    public void setJz_date(String jz_date) {
        this.jz_date = jz_date;
    }

    public String getXbs() {
        return xbs;
    }

    public void setXbs(String xbs) {
        this.xbs = xbs;
    }

    public String getJws() {
        return jws;
    }

    public void setJws(String jws) {
        this.jws = jws;
    }

    public String getGrs() {
        return grs;
    }

    public void setGrs(String grs) {
        this.grs = grs;
    }

    public String getJzs() {
        return jzs;
    }

    public void setJzs(String jzs) {
        this.jzs = jzs;
    }

    public String getHys() {
        return hys;
    }

    public void setHys(String hys) {
        this.hys = hys;
    }

    public String getGms() {
        return gms;
    }

    public void setGms(String gms) {
        this.gms = gms;
    }

    public String getCbzd() {
        return cbzd;
    }

    public void setCbzd(String cbzd) {
        this.cbzd = cbzd;
    }

    public String getCzyj() {
        return czyj;
    }

    public void setCzyj(String czyj) {
        this.czyj = czyj;
    }

    public String getTgjc() {
        return tgjc;
    }

    public void setTgjc(String tgjc) {
        this.tgjc = tgjc;
    }

    public String getFzjc() {
        return fzjc;
    }

    public void setFzjc(String fzjc) {
        this.fzjc = fzjc;
    }

    public String getZkjc() {
        return zkjc;
    }

    public void setZkjc(String zkjc) {
        this.zkjc = zkjc;
    }

    public String getZlxg() {
        return zlxg;
    }

    public void setZlxg(String zlxg) {
        this.zlxg = zlxg;
    }

    public int getRead_cnt() {
        return read_cnt;
    }

    /**
     * Nothing limits the range here; a negative or any other int is stored as given.
     */
    public void setRead_cnt(int read_cnt) {
        this.read_cnt = read_cnt;
    }

    public int getMark_cnt() {
        return mark_cnt;
    }

    public void setMark_cnt(int mark_cnt) {
        this.mark_cnt = mark_cnt;
    }

    public int getBuy_cnt() {
        return buy_cnt;
    }

    public void setBuy_cnt(int buy_cnt) {
        this.buy_cnt = buy_cnt;
    }

    public int getIs_buy() {
        return is_buy;
    }

    /**
     * Any int is accepted, not only 0 or 1; the Parcel round trip carries whatever value is
     * stored.
     */
    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public int getIs_mark() {
        return is_mark;
    }

    public void setIs_mark(int is_mark) {
        this.is_mark = is_mark;
    }

    /**
     * Returns the stored list itself, so adding or removing pictures through the result changes
     * this object's list too.
     */
    public ArrayList<PictureInfo> getTg_picture() {
        return tg_picture;
    }

    /**
     * Keeps the caller's list by reference; later changes the caller makes to it show up here and
     * in the next parcel write.
     */
    public void setTg_picture(ArrayList<PictureInfo> tg_picture) {
        this.tg_picture = tg_picture;
    }

    public ArrayList<PictureInfo> getFz_picture() {
        return fz_picture;
    }

    public void setFz_picture(ArrayList<PictureInfo> fz_picture) {
        this.fz_picture = fz_picture;
    }

    public ArrayList<PictureInfo> getZk_picture() {
        return zk_picture;
    }

    public void setZk_picture(ArrayList<PictureInfo> zk_picture) {
        this.zk_picture = zk_picture;
    }

    public ArrayList<PictureInfo> getXg_picture() {
        return xg_picture;
    }

    public void setXg_picture(ArrayList<PictureInfo> xg_picture) {
        this.xg_picture = xg_picture;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel; the other picture
        // lists hold only strings.
        return 0;
    }

    /**
     * Writes every field; ConsiliaInfo(Parcel) reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first, in field declaration order. A null string is written with a marker and
        // read back as null, so unset sections survive the trip unchanged.
        dest.writeString(this.case_id);
        dest.writeString(this.zs);
        dest.writeString(this.doctor_name);
        dest.writeString(this.ks_name);
        dest.writeString(this.yy_name);
        dest.writeString(this.gen_date);
        dest.writeString(this.price);
        dest.writeString(this.case_lable);
        dest.writeString(this.user_name);
        dest.writeString(this.user_sex);
        dest.writeString(this.user_age);
        dest.writeString(this.jz_date);
        dest.writeString(this.xbs);
        dest.writeString(this.jws);
        dest.writeString(this.grs);
        dest.writeString(this.jzs);
        dest.writeString(this.hys);
        dest.writeString(this.gms);
        dest.writeString(this.cbzd);
        dest.writeString(this.czyj);
        dest.writeString(this.tgjc);
        dest.writeString(this.fzjc);
        dest.writeString(this.zkjc);
        dest.writeString(this.zlxg);
        // The six ints follow the 24 strings. Their order here is the order in which the
        // constructor below must read them.
        dest.writeInt(this.read_cnt);
        dest.writeInt(this.mark_cnt);
        dest.writeInt(this.buy_cnt);
        dest.writeInt(this.is_buy);
        dest.writeInt(this.is_collection);
        dest.writeInt(this.is_mark);
        // writeTypedList writes the item count and then each PictureInfo through its own
        // writeToParcel. A null list is written as a count of -1. For example, tg_picture with two
        // pictures and the other three lists null produce 2, picture, picture, -1, -1, -1.
        dest.writeTypedList(this.tg_picture);
        dest.writeTypedList(this.fz_picture);
        dest.writeTypedList(this.zk_picture);
        dest.writeTypedList(this.xg_picture);
    }

    /**
     * Must read in the same order writeToParcel writes. If a string is added after price on one
     * side only, case_lable and every later field take their neighbour's value and the ints and
     * lists are misread.
     */
    protected ConsiliaInfo(Parcel in) {
        this.case_id = in.readString();
        this.zs = in.readString();
        this.doctor_name = in.readString();
        this.ks_name = in.readString();
        this.yy_name = in.readString();
        this.gen_date = in.readString();
        this.price = in.readString();
        this.case_lable = in.readString();
        this.user_name = in.readString();
        this.user_sex = in.readString();
        this.user_age = in.readString();
        this.jz_date = in.readString();
        this.xbs = in.readString();
        this.jws = in.readString();
        this.grs = in.readString();
        this.jzs = in.readString();
        this.hys = in.readString();
        this.gms = in.readString();
        this.cbzd = in.readString();
        this.czyj = in.readString();
        this.tgjc = in.readString();
        this.fzjc = in.readString();
        this.zkjc = in.readString();
        this.zlxg = in.readString();
        // Ints are read right after the 24th string; reading one more or one fewer string above
        // would shift these into string data.
        this.read_cnt = in.readInt();
        this.mark_cnt = in.readInt();
        this.buy_cnt = in.readInt();
        this.is_buy = in.readInt();
        this.is_collection = in.readInt();
        this.is_mark = in.readInt();
        // createTypedArrayList returns null for a count of -1, otherwise a new ArrayList of new
        // PictureInfo objects built by PictureInfo.CREATOR. In the example above this gives a list
        // of two and three nulls.
        this.tg_picture = in.createTypedArrayList(PictureInfo.CREATOR);
        this.fz_picture = in.createTypedArrayList(PictureInfo.CREATOR);
        this.zk_picture = in.createTypedArrayList(PictureInfo.CREATOR);
        this.xg_picture = in.createTypedArrayList(PictureInfo.CREATOR);
    }

    /**
     * Parcelable requires a public static field with exactly this name. createFromParcel hands the
     * parcel to the protected constructor, so read order lives in one place.
     */
    public static final Creator<ConsiliaInfo> CREATOR = new Creator<ConsiliaInfo>() {
        @Override
        public ConsiliaInfo createFromParcel(Parcel source) {
            return new ConsiliaInfo(source);
        }

        @Override
        public ConsiliaInfo[] newArray(int size) {
            // Gives an array of the requested size filled with nulls, for parcels that carry an
            // array of cases.
            return new ConsiliaInfo[size];
        }
    };
}
