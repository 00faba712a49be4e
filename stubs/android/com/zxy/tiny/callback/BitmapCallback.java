/* Stand-in for the com.zxy.tiny image compressor (not served): result of a decode to a bitmap. */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void callback(boolean isSuccess, Bitmap bitmap);
}
