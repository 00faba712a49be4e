/* Stand-in for the IM kit (not served): locating is a device service that is not here, so the
 * listener is kept and never told of a location. */
package io.rong.imkit.plugin.location;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class LocationManager {
    private static final LocationManager sInstance = new LocationManager();

    private IMyLocationChangedListener listener;

    public static LocationManager getInstance() {
        return sInstance;
    }

    public void bindConversation(Context context, Conversation.ConversationType type, String targetId) {
    }

    public void setMyLocationChangedListener(IMyLocationChangedListener listener) {
        this.listener = listener;
    }
}
