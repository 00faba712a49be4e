/* Stand-in for the IM library (not served): a file picked on this device, kept by its local URI. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "IM:File", flag = MessageTag.COUNTED)
public class FileMessage extends MessageContent {
    /**
     * The library's FileMessage also holds the file's size, type and remote URL; this stub keeps
     * only the local path and a name cut from it.
     */
    private String localPath;
    private String name;

    public static final Parcelable.Creator<FileMessage> CREATOR = new Parcelable.Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return obtain(Uri.parse(source.readString()));
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };

    /** The name is the URI's last path segment. */
    public static FileMessage obtain(Uri localPath) {
        FileMessage message = new FileMessage();
        message.localPath = localPath.toString();
        message.name = localPath.getLastPathSegment();
        return message;
    }

    public String getName() {
        return name;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("localPath", localPath).put("name", name).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
    }
}
