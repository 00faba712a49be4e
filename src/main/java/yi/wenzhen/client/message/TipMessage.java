/*
 * Content for a one-line notice, holding a single content string. The static obtain method builds
 * one, and CREATOR goes through it too when reading a Parcel. On the wire the content is the JSON
 * key "content". The PERSISTED tag keeps the notice in the stored history.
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
 * A grey line in the middle of the chat, such as the "doctor may be busy" notice the conversation
 * screen inserts locally.
 */
@MessageTag(value = "YWZ:TipMsg", flag = MessageTag.PERSISTED)
public class TipMessage extends MessageContent {
    private String content;

    public static final Parcelable.Creator<TipMessage> CREATOR = new Parcelable.Creator<TipMessage>() {
        @Override
        public TipMessage createFromParcel(Parcel source) {
            return obtain(source.readString());
        }

        @Override
        public TipMessage[] newArray(int size) {
            return new TipMessage[size];
        }
    };

    public TipMessage() {
    }

    /**
     * Builds the notice from received wire bytes; a missing "content" key leaves the text null.
     */
    public TipMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        content = json.getString("content");
    }

    /**
     * The only way outside decoding to set content, since the class has no setter.
     */
    public static TipMessage obtain(String content) {
        TipMessage message = new TipMessage();
        message.content = content;
        return message;
    }

    @Override
    public byte[] encode() {
        // Writes the same key, "content", that the byte[] constructor reads.
        JSONObject json = new JSONObject();
        json.put("content", content);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    public String getContent() {
        return content;
    }
}
