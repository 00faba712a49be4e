/*
 * Content for the consultation start and end signal between patient and doctor. On the wire it is
 * UTF-8 JSON with five explicitly named keys, written by encode and read by the byte[]
 * constructor. Between components it goes through writeToParcel and CREATOR as the same five
 * strings in a fixed order. The PERSISTED tag keeps it in the stored history.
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
 * Consultation flow signal between patient and doctor. isStart "1" is sent by the patient when a
 * consultation starts; "0" comes from the doctor when the consultation is over. Not counted as
 * unread, and its row is hidden.
 */
@MessageTag(value = "YWZ:OrderMsg", flag = MessageTag.PERSISTED)
public class OrderMessage extends MessageContent {
    private String user_id;
    private String doctor_id;
    private String flowid;
    private String flow_type;
    /**
     * Kept as a string, not a boolean, so readers compare against "1" or "0".
     */
    private String isStart;

    public static final Parcelable.Creator<OrderMessage> CREATOR = new Parcelable.Creator<OrderMessage>() {
        @Override
        public OrderMessage createFromParcel(Parcel source) {
            return new OrderMessage(source);
        }

        @Override
        public OrderMessage[] newArray(int size) {
            return new OrderMessage[size];
        }
    };

    public OrderMessage() {
    }

    /**
     * A key absent from the JSON leaves its field null, so getIsStart can return null as well as
     * "1" or "0".
     */
    public OrderMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        user_id = json.getString("user_id");
        doctor_id = json.getString("doctor_id");
        flowid = json.getString("flowid");
        flow_type = json.getString("flow_type");
        isStart = json.getString("isStart");
    }

    /**
     * The read order must match writeToParcel exactly, from user_id to isStart.
     */
    private OrderMessage(Parcel in) {
        user_id = in.readString();
        doctor_id = in.readString();
        flowid = in.readString();
        flow_type = in.readString();
        isStart = in.readString();
    }

    @Override
    public byte[] encode() {
        // Keys are named explicitly, so the wire names do not depend on the getter names. They
        // must stay identical to the ones the byte[] constructor reads, or a received message
        // decodes with null fields.
        JSONObject json = new JSONObject();
        json.put("user_id", user_id);
        json.put("doctor_id", doctor_id);
        json.put("flowid", flowid);
        json.put("flow_type", flow_type);
        json.put("isStart", isStart);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(user_id);
        dest.writeString(doctor_id);
        dest.writeString(flowid);
        dest.writeString(flow_type);
        dest.writeString(isStart);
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

    public String getFlowid() {
        return flowid;
    }

    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }

    public String getFlow_type() {
        return flow_type;
    }

    public void setFlow_type(String flow_type) {
        this.flow_type = flow_type;
    }

    public String getIsStart() {
        return isStart;
    }

    public void setIsStart(String isStart) {
        this.isStart = isStart;
    }
}
