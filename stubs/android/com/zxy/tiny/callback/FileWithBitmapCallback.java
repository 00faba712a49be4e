/* Stand-in for the com.zxy.tiny image compressor (not served): result of a compression to a file,
   with the compressed bitmap. */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {

    void callback(boolean isSuccess, Bitmap bitmap, String outfile);
}
