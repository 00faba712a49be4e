/* Stand-in for the IM library (not served): the message-type annotation: its wire name, and whether a message of the type is kept (PERSISTED) and also counted as unread when it arrives (COUNTED); a type with neither is not kept. */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Kept in the conversation's message list. */
    int PERSISTED = 1;
    /** Kept and counted as unread when it arrives from a peer. */
    int COUNTED = 3;

    /** Type name on the wire. */
    String value();

    int flag() default COUNTED;
}
