/* Stand-in for the com.fm.openinstall install-attribution service (not served): no service is
   asked. A wake-up carries the data of the intent's own data URI, if any: its query parameters
   "data" and "channel". */
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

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
}
