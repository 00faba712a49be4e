/*
 * Reads screen sizes from the display metrics of the context's resources, and the status bar
 * height from the platform's status_bar_height dimension.
 */
package yi.wenzhen.client.utils;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class CommonUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 0 when the system declares no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource does not exist, hence the resId > 0 check.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }
}
