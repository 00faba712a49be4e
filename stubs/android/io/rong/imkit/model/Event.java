/* Stand-in for the IM kit (not served): events the kit hands to its fragments. */
package io.rong.imkit.model;

public class Event {

    /** The outcome of a connect. */
    public static class ConnectEvent {
    }
}
