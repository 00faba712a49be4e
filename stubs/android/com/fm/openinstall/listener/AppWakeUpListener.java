/* Stand-in for the com.fm.openinstall install-attribution service (not served): wake-up result. */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

public interface AppWakeUpListener {

    void onWakeUpFinish(AppData appData, Error error);
}
