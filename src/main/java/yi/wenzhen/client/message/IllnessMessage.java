/*
 * IM content that carries a patient's illness description to a doctor. It has two formats. For the
 * wire, encode writes UTF-8 JSON and the byte[] constructor reads it back. Between Android
 * components, writeToParcel and CREATOR carry the eight strings in one fixed order. The COUNTED
 * tag makes the IM store the message and count it as unread.
 */
package yi.wenzhen.client.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The patient's illness description for the doctor: the text, the patient's name, sex, age and
 * phone, and the uploaded picture URLs joined by commas.
 */
@MessageTag(value = "YWZ:IllnessMsg", flag = MessageTag.COUNTED)
public class IllnessMessage extends MessageContent {
    private String user_id;
    private String doctor_id;
    private String content;
    private String userName;
    private String userSex;
    private String userAge;
    private String userPhone;
    private String descriptImgUrls;

    /**
     * Android uses this to rebuild the message from a Parcel; it hands off to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<IllnessMessage> CREATOR = new Parcelable.Creator<IllnessMessage>() {
        @Override
        public IllnessMessage createFromParcel(Parcel source) {
            return new IllnessMessage(source);
        }

        @Override
        public IllnessMessage[] newArray(int size) {
            return new IllnessMessage[size];
        }
    };

    /**
     * Used when composing a message to send; the fields are then filled through the setters.
     */
    public IllnessMessage() {
    }

    /**
     * Each field is read by its JSON key, so a key missing from the received JSON leaves that
     * field null.
     */
    public IllnessMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        user_id = json.getString("user_id");
        doctor_id = json.getString("doctor_id");
        content = json.getString("content");
        userName = json.getString("userName");
        userSex = json.getString("userSex");
        userAge = json.getString("userAge");
        userPhone = json.getString("userPhone");
        descriptImgUrls = json.getString("descriptImgUrls");
    }

    /**
     * Must read in exactly the order writeToParcel writes, from user_id to descriptImgUrls;
     * changing the order on one side only shifts every later field into the wrong place.
     */
    private IllnessMessage(Parcel in) {
        user_id = in.readString();
        doctor_id = in.readString();
        content = in.readString();
        userName = in.readString();
        userSex = in.readString();
        userAge = in.readString();
        userPhone = in.readString();
        descriptImgUrls = in.readString();
    }

    @Override
    public byte[] encode() {
        // Unlike the other message types, this serialises the whole object through its getters.
        // fastjson drops "get" and lowercases the next letter, so getUser_id gives the key user_id
        // and getUserName gives userName, which match the keys the byte[] constructor reads.
        // Renaming a getter therefore renames a wire key, and any new getter adds one.
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(user_id);
        dest.writeString(doctor_id);
        dest.writeString(content);
        dest.writeString(userName);
        dest.writeString(userSex);
        dest.writeString(userAge);
        dest.writeString(userPhone);
        dest.writeString(descriptImgUrls);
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getDescriptImgUrls() {
        return descriptImgUrls;
    }

    public void setDescriptImgUrls(String descriptImgUrls) {
        this.descriptImgUrls = descriptImgUrls;
    }
}
