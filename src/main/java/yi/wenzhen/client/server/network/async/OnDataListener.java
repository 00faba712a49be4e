/*
 * Callbacks for async work: a background method that may throw HttpException, a boolean checkCode,
 * and success and failure callbacks, all taking int what.
 */
package yi.wenzhen.client.server.network.async;

import yi.wenzhen.client.server.network.http.HttpException;

public interface OnDataListener {

    Object doInBackground(int what, String id) throws HttpException;

    boolean checkCode(int what, Object obj);
    /**
     * 成功的回调。
     */
    void onSuccess(int what, Object obj);

    /**
     * 失败的回调。
     */
    void onFailure(int what, int code, Object obj);

}
