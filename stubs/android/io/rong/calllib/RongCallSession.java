/* Stand-in for the call library (not served): a voice or video call; none is ever active here. */
package io.rong.calllib;

public class RongCallSession {
    private long activeTime;

    /** When the call was answered, 0 while it is not. */
    public long getActiveTime() {
        return activeTime;
    }
}
