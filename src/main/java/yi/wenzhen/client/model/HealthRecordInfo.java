/*
 * Holds one health-record row with its type code and name, upload time, picture address and record
 * id. It also serves as a bare named option built with the one-argument constructor. The selected
 * flag starts false and is changed only by setSelected. For passing between screens it is
 * Parcelable: six strings and the flag are written in a fixed order and read back in that same
 * order, so a row keeps its selection after the trip.
 */
package yi.wenzhen.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 健康档案：档案图片记录，也用作档案类型和禁言时长的选项（only name set）。
 * selected only marks rows picked for deletion. Parcelable: the type picker returns it under
 * "selecttype".
 */
public class HealthRecordInfo implements Parcelable {
    private String name;   //名称
    private String code;   //类型编码
    private String code_name;   //类型名称
    private String gen_date;   //上传时间
    private String picture_name;   //图片地址
    private String t_id;   //记录编号
    /**
     * Defaults to false; setting it on one row has no effect on other rows.
     */
    private boolean selected;

    public HealthRecordInfo() {
    }

    /**
     * Sets only the name; code, code_name, gen_date, picture_name and t_id stay null.
     */
    public HealthRecordInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode_name() {
        return code_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public String getGen_date() {
        return gen_date;
    }

    public void setGen_date(String gen_date) {
        this.gen_date = gen_date;
    }

    public String getPicture_name() {
        return picture_name;
    }

    public void setPicture_name(String picture_name) {
        this.picture_name = picture_name;
    }

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and a byte are written, with no file descriptors.
        return 0;
    }

    /**
     * Writes every field; HealthRecordInfo(Parcel) reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.code_name);
        dest.writeString(this.gen_date);
        dest.writeString(this.picture_name);
        dest.writeString(this.t_id);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order writeToParcel writes; a field added or moved on one side only shifts
     * every later value into the wrong field.
     */
    protected HealthRecordInfo(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.code_name = in.readString();
        this.gen_date = in.readString();
        this.picture_name = in.readString();
        this.t_id = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true comes back true and 0 comes
        // back false.
        this.selected = in.readByte() != 0;
    }

    /**
     * Parcelable requires a public static field with this exact name; createFromParcel delegates
     * to the protected constructor.
     */
    public static final Creator<HealthRecordInfo> CREATOR = new Creator<HealthRecordInfo>() {
        @Override
        public HealthRecordInfo createFromParcel(Parcel source) {
            return new HealthRecordInfo(source);
        }

        @Override
        public HealthRecordInfo[] newArray(int size) {
            return new HealthRecordInfo[size];
        }
    };
}
