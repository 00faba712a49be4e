/* Stand-in for the call kit (not served): what a call screen is opened for. */
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL("outgoing");

    private final String name;

    RongCallAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
