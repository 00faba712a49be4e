/* Stand-in for the IM kit (not served): names the message class a row provider draws, and how. */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showReadState() default false;

    boolean showWarning() default true;

    boolean showProgress() default true;

    /** Draw the row in the middle instead of at the sender's side. */
    boolean centerInHorizontal() default false;

    boolean showPortrait() default true;
}
