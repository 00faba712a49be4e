/* Stand-in for the cn.sharesdk share and sign-in service (not served): collects the share
   content; show() hands it, on the main thread, to the customize callback with the chosen
   platform, and the share then ends as cancelled (nothing is sent). */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mUrl;
    private String mExecuteUrl;
    private String mImagePath;
    private String mImageUrl;
    private String mPlatform;
    private ShareContentCustomizeCallback mCustomizeCallback;

    public void disableSSOWhenAuthorize() {
        // There is no single sign-on to disable.
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setExecuteUrl(String executeUrl) {
        mExecuteUrl = executeUrl;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCustomizeCallback = callback;
    }

    public void show(Context context) {
        final ShareContentCustomizeCallback callback = mCustomizeCallback;
        if (callback == null || mPlatform == null) {
            return;
        }
        final Platform platform = ShareSDK.getPlatform(mPlatform);
        final Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(mTitle);
        params.setTitleUrl(mTitleUrl);
        params.setText(mText);
        params.setImagePath(mImagePath);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onShare(platform, params);
            }
        });
    }
}
