/*
 * Starts the app, then launches the two WeChat callback screens directly and feeds them what
 * WeChat would send: a failed payment answer and an incoming message.
 */
package yi.wenzhen.client.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import cn.sharesdk.wechat.utils.WXMediaMessage;
import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.ui.myactivity.PrivacyActivity;

/** The screens WeChat calls back into while the app runs. */
public class WeChatCallbackTest extends AppTestCase {

    @Test
    public void anUnpaidAnswerIsShownAndAMessageOpensTheApp() {
        startApp();
        WXPayEntryActivity pay = launch(WXPayEntryActivity.class, new Intent());
        PayResp failed = new PayResp();
        // A common error code makes the pay screen show a toast and finish.
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        pay.onResp(failed);
        assertEquals("未知错误", toast());
        assertTrue(pay.isFinishing());

        WXEntryActivity entry = launch(WXEntryActivity.class, new Intent());
        // The entry screen finishes as soon as it is launched, yet it still handles a message by
        // opening the privacy screen.
        assertTrue(entry.isFinishing());
        entry.onGetMessageFromWXReq(new WXMediaMessage());
        assertEquals(PrivacyActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
