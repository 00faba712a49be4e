/* Stand-in for the IM kit (not served): told of a tap on a link in a message; true means handled. */
package io.rong.imkit.widget;

public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
