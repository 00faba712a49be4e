/*
 * Every public method funnels into show, which drops null or empty text before a Toast is built.
 */
package yi.wenzhen.client.server.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast wrappers; an empty message shows nothing. Call them on the main thread.
 */
public class NToast {

    public static void shortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * getString throws for an unknown resId before show runs.
     */
    public static void shortToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void longToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so neither reaches Toast.makeText.
     */
    private static void show(Context context, String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
