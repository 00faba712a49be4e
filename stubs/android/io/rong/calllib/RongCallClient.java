/* Stand-in for the call library (not served): calls need a device and a server, so there is never
 * a call in progress and the session is null. */
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient sInstance = new RongCallClient();

    public static RongCallClient getInstance() {
        return sInstance;
    }

    /** The call in progress, or null. */
    public RongCallSession getCallSession() {
        return null;
    }
}
