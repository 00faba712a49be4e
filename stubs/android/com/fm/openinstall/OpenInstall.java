/* Stand-in for the com.fm.openinstall install-attribution service (not served): no service is
   asked. A wake-up carries the data of the intent's own data URI, if any: its query parameters
   "data" and "channel". An install carries the parameters given by the system property
   openinstall.install (e.g. {"tj_no":"D20003"}), or no data when it is unset. */
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    /**
     * Always calls back, on the main thread: with AppData(channel, data) when the intent's data URI
     * has a "data" query parameter, else with (null, null).
     */
    public static void getWakeUp(Intent intent, final AppWakeUpListener listener) {
        Uri uri = intent == null ? null : intent.getData();
        String data = uri == null || uri.isOpaque() ? null : uri.getQueryParameter("data");
        final AppData appData = data == null ? null : new AppData(uri.getQueryParameter("channel"), data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWakeUpFinish(appData, null);
            }
        });
    }

    /**
     * Calls back once, on the main thread: with AppData(null, parameters) when the system property
     * openinstall.install is set, else with no data.
     */
    public static void getInstall(final AppInstallListener listener) {
        String data = System.getProperty("openinstall.install");
        final AppData appData = data == null ? null : new AppData(null, data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallFinish(appData, null);
            }
        });
    }
}
