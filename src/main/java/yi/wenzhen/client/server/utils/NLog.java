/*
 * Pass-throughs to android.util.Log at info and error level, tag and message unchanged.
 */
package yi.wenzhen.client.server.utils;

import android.util.Log;

/**
 * Log wrappers.
 */
public class NLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
