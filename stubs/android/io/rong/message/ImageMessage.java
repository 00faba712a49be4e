/* Stand-in for the IM library (not served): a picture picked on this device, kept by its local URI. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "IM:Image", flag = MessageTag.COUNTED)
public class ImageMessage extends MessageContent {
    /**
     * This stub keeps no thumbnail or remote URI, and its obtain takes only the local URI, while
     * the library's obtain also takes a thumbnail URI.
     */
    private String localUri;
    private boolean full;

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return obtain(Uri.parse(source.readString()), source.readInt() == 1);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    /** @param isFull sent as the original picture, not a reduced one */
    public static ImageMessage obtain(Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.localUri = localUri.toString();
        message.full = isFull;
        return message;
    }

    public Uri getLocalUri() {
        return Uri.parse(localUri);
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("localUri", localUri).put("full", full).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localUri);
        dest.writeInt(full ? 1 : 0);
    }
}
