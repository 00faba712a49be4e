/* Stand-in for the IM library (not served): base of every message body. Carries no getters, so
 * beans built on it serialise to JSON with their own fields only. */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    /** The body as sent on the wire. */
    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }
}
