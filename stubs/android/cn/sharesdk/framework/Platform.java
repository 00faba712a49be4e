/* Stand-in for the cn.sharesdk share and sign-in service (not served): a named platform. No
   account is ever authorised; a user-info request (the sign-in) ends as cancelled: the listener's
   onCancel is called on the main thread. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    private static final int ACTION_USER_INFO = 8;

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        // No account is held.
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void showUser(String account) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(Platform.this, ACTION_USER_INFO);
            }
        });
    }

    public PlatformDb getDb() {
        return new PlatformDb();
    }

    public static class ShareParams {
        private String mText;
        private String mTitle;
        private String mTitleUrl;
        private String mImagePath;

        public void setText(String text) {
            mText = text;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }
    }
}
