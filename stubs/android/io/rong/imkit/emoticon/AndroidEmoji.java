/* Stand-in for the IM kit (not served): emoji handling; text is shown as it is. */
package io.rong.imkit.emoticon;

public class AndroidEmoji {

    public static CharSequence ensure(String input) {
        return input;
    }
}
