/* Stand-in for the com.zxy.tiny image compressor (not served): result of a compression to a file. */
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile);
}
