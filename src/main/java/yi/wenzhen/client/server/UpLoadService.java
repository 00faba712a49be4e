/*
 * Background uploader for the pending pictures of the user named by the intent's userId extra. For
 * each stored record it compresses the picture with Tiny, base64-encodes the compressed copy,
 * deletes that copy and queues an upload through CallServer. On success it takes the file name
 * from the returned URL and queues a second request that registers the name for the owner under
 * type code J08. These steps chain through asynchronous callbacks, so onHandleIntent can return
 * before any upload finishes.
 */
package yi.wenzhen.client.server;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import com.yolanda.nohttp.rest.Request;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.List;

import yi.wenzhen.client.db.WaitUploadPic;
import yi.wenzhen.client.https.CallServer;
import yi.wenzhen.client.https.HttpListener;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.UpdatePicResponse;
import yi.wenzhen.client.ui.SealUserInfoManager;

public class UpLoadService extends IntentService {

    public UpLoadService() {
        super("UpLoadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.e("UpLoadService", "onHandleIntent----" + this);

        // The async callbacks name and register each photo under its own owner, so a later intent
        // for another user does not change them.
        String userId = intent.getStringExtra("userId");

        // Each pending record for the user is handled on its own; an empty list ends the intent
        // with nothing sent.
        List<WaitUploadPic> list = SealUserInfoManager.getInstance().getAllWaitUploadPic(userId);
        for (WaitUploadPic item : list) {
            zoomPic(item);
        }
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("UpLoadService", "onStart--------" + this);
    }

    /**
     * Compression runs with default options and reports through a callback. A failed compression
     * skips the record, which stays pending.
     */
    private void zoomPic(final WaitUploadPic item) {
        final String path = item.getPicPath();
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                if (isSuccess) {
                    startUpload(item, outfile);
                }
            }
        });
    }

    private void startUpload(final WaitUploadPic wp, String path) {
        try {
            // Encoding must finish before the compressed copy is deleted, because after the delete
            // the content exists only in encodeFile.
            String encodeFile = encodeBase64File(path);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            upLoadPic(wp, encodeFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将指定路径的文件进行base64编码
     * <p>
     * 返回编码后的字符串
     */
    public String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        // Base64.DEFAULT wraps its output into lines, so the returned string contains newlines.
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }


    private void upLoadPic(final WaitUploadPic wp, String data) {
        Calendar c = Calendar.getInstance();
        // Name is the owner's id followed by the current epoch milliseconds, e.g. "u1" +
        // 1234567890123 gives "u11234567890123".
        String photoName = wp.getOwener() + c.getTimeInMillis();
        Request<UpdatePicResponse> request = ParameterUtils.getSingleton().upLoadPic(photoName, data, "5");
        // Request id 1 marks the picture upload; the registration step uses id 2.
        CallServer.getRequestInstance().add(this, 1, request, new HttpListener<UpdatePicResponse>() {
            @Override
            public void onSucceed(int what, UpdatePicResponse response) {
                String url = response.getUrl();
                Log.e("UpLoadService", "url=" + url);
                // Keeps only the text after the last slash, so "x/y/abc.png" gives "abc.png". A
                // URL with no slash is kept whole, because index is -1 and the substring starts at
                // 0.
                int index = url.lastIndexOf("/");
                Log.e("UpLoadService", "index=" + index);
                String headFileName = url.substring(index + 1, url.length());

                upLoadHeadthPic(wp, headFileName);
            }

            @Override
            public void onFailed(int what, int responseCode, String errorMsg) {

            }
        });
    }

    private void upLoadHeadthPic(final WaitUploadPic wp, String fileName) {
        Log.e("UpLoadService", "fileName=" + fileName);
        Request<BaseResponse> request = ParameterUtils.getSingleton().upLoadHeadthPic(wp.getOwener(), "J08", fileName);
        CallServer.getRequestInstance().add(this, 2, request, new HttpListener<BaseResponse>() {
            @Override
            public void onSucceed(int what, BaseResponse response) {
                // The pending record is removed only here, after both the upload and the
                // registration succeed; a failure at any step before this leaves it stored.
                SealUserInfoManager.getInstance().delWaitUploadPic(wp);
            }

            @Override
            public void onFailed(int what, int responseCode, String errorMsg) {

            }
        });
    }
}
