/* Stand-in for the cn.sharesdk share and sign-in service (not served): base of the activity WeChat
   calls back into. No WeChat request ever arrives here, so it closes at once; the two hooks are
   for subclasses. */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
