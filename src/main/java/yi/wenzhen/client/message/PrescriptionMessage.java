/*
 * Content for a prescription card, holding two strings: the prescription id and the clinical
 * diagnosis. On the wire it is JSON with the keys dzcf_id and dzcf_lczd. In a Parcel it is the
 * same two strings in that order, read back inside CREATOR itself instead of through a private
 * constructor. The COUNTED tag makes the IM store it and count it as unread.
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
 * An electronic prescription the doctor issued: its id (dzcf_id) and clinical diagnosis
 * (dzcf_lczd). A tap on the card opens the prescription.
 */
@MessageTag(value = "YWZ:PrescriptionMsg", flag = MessageTag.COUNTED)
public class PrescriptionMessage extends MessageContent {
    private String dzcf_id;
    private String dzcf_lczd;

    public static final Parcelable.Creator<PrescriptionMessage> CREATOR = new Parcelable.Creator<PrescriptionMessage>() {
        @Override
        public PrescriptionMessage createFromParcel(Parcel source) {
            // Builds an empty message and sets the private fields directly, which CREATOR can do
            // because it is nested in the class. The reads must follow writeToParcel's order: id
            // first, then diagnosis.
            PrescriptionMessage message = new PrescriptionMessage();
            message.dzcf_id = source.readString();
            message.dzcf_lczd = source.readString();
            return message;
        }

        @Override
        public PrescriptionMessage[] newArray(int size) {
            return new PrescriptionMessage[size];
        }
    };

    public PrescriptionMessage() {
    }

    /**
     * A missing key leaves its field null, for example a card received without a diagnosis.
     */
    public PrescriptionMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        dzcf_id = json.getString("dzcf_id");
        dzcf_lczd = json.getString("dzcf_lczd");
    }

    @Override
    public byte[] encode() {
        // The key names here must match the ones the byte[] constructor reads.
        JSONObject json = new JSONObject();
        json.put("dzcf_id", dzcf_id);
        json.put("dzcf_lczd", dzcf_lczd);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as CREATOR reads.
        dest.writeString(dzcf_id);
        dest.writeString(dzcf_lczd);
    }

    public String getDzcf_id() {
        return dzcf_id;
    }

    public void setDzcf_id(String dzcf_id) {
        this.dzcf_id = dzcf_id;
    }

    public String getDzcf_lczd() {
        return dzcf_lczd;
    }

    public void setDzcf_lczd(String dzcf_lczd) {
        this.dzcf_lczd = dzcf_lczd;
    }
}
