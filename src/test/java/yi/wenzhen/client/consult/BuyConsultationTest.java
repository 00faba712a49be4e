/*
 * Buys consultations from a doctor's room and pays for them. Each test opens the purchase screen
 * through buy and raises the payment dialog with payDialog. It then submits and checks both the
 * screens and the backend: the wallet through money, and the consultation state through
 * sp_check_zx_status. A balance payment finishes the purchase screen and starts a rong chat URI. A
 * balance drained in the meantime is refused. With an empty wallet, both WeChat and the other
 * payment row end unpaid, and nothing is opened in the backend.
 */
package yi.wenzhen.client.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.widget.PayDialog;
import yi.wenzhen.client.ui.myactivity.BuyZiXunActivity;
import yi.wenzhen.client.ui.myactivity.ConversationActivity;
import yi.wenzhen.client.ui.myactivity.DoctorWorkRoomActivity;
import yi.wenzhen.client.ui.myactivity.LoginActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.wxapi.WXPayEntryActivity;

/** Buying a consultation or a monthly package and paying for it. */
public class BuyConsultationTest extends ConsultTestCase {

    @Test
    public void aTextConsultationPaidFromTheBalanceOpensTheChat() {
        DoctorWorkRoomActivity room = openDoctor(loggedIn(), "黄蕾");
        BuyZiXunActivity buy = buy(room, R.id.tuwenBtn);
        assertEquals("立即支付", text(buy, R.id.buy_btn));
        PayDialog pay = payDialog(buy);
        assertTrue(((RadioButton) pay.findViewById(R.id.balance_rb)).isChecked());
        tap(pay.findViewById(R.id.submit_btn));
        waitUntil(buy::isFinishing);

        // The balance of user 10001 after the text consultation's price is taken.
        assertEquals("475.00", money("10001"));
        JSONObject user = new JSONObject();
        user.put("user_id", "10001");
        user.put("doctor_id", "20006");
        user.put("typ", "1");
        // The flow id the backend reports for this user, doctor and type 1 must equal the flowId
        // in the chat URI. This ties the opened chat to the consultation that was just paid.
        String flowId = backend.call("sp_check_zx_status", user).getJSONObject("data").getString("flow_id");
        Intent chat = shadowOf(buy).getNextStartedActivity();
        Uri uri = chat.getData();
        assertEquals("rong", uri.getScheme());
        assertEquals("20006", uri.getQueryParameter("targetId"));
        assertEquals(flowId, uri.getQueryParameter("flowId"));
        ConversationActivity conversation = launch(ConversationActivity.class, chat);
        assertEquals("黄蕾", text(conversation, R.id.tv_title));
    }

    @Test
    public void aBalanceSpentMeanwhileIsRefusedWithTheBackendsMessage() {
        BuyZiXunActivity buy = buy(openDoctor(loggedIn(), "黄蕾"), R.id.tuwenBtn);
        PayDialog pay = payDialog(buy);
        JSONObject cash = new JSONObject();
        cash.put("pers_id", "10001");
        cash.put("pay_fee", "490");
        cash.put("bank_acct", "6222021001122334458");
        cash.put("bank_typ", "B01");
        // The withdrawal goes straight to the backend after the dialog has already offered the
        // balance. The shortfall therefore only surfaces on submit. 490 withdrawn leaves the
        // asserted 10.00, which cannot cover the 25.00 the first test's payment takes from a
        // wallet that ends at 475.00.
        backend.call("sp_insert_withdraw_cash", cash);
        tap(pay.findViewById(R.id.submit_btn));
        waitUntil(() -> "余额不足".equals(toast()));
        assertFalse(buy.isFinishing());
        assertEquals("10.00", money("10001"));
    }

    @Test
    public void withTooSmallABalanceWeChatAndAlipayEndUnpaid() {
        MainActivity main = startApp();
        // Logs in as a second account, 10002, whose balance is asserted below as 0.00. The dialog
        // therefore marks the balance as short, makes its row unclickable and preselects WeChat.
        logIn(launch(LoginActivity.class, new Intent(main, LoginActivity.class).putExtra("isFromMainActivity", true)),
                "13900139000", "123456");
        waitUntil(() -> !prefs().getBoolean("EXIT", true));
        BuyZiXunActivity buy = buy(openDoctor(main, "黄蕾"), R.id.tuwenBtn);
        PayDialog pay = payDialog(buy);
        assertEquals("(余额不足)", ((TextView) pay.findViewById(R.id.balancebuzu_tv)).getText().toString());
        assertFalse(pay.findViewById(R.id.paybybalance_layout).isClickable());
        assertTrue(((RadioButton) pay.findViewById(R.id.wxselect_rb)).isChecked());

        tap(pay.findViewById(R.id.submit_btn));
        // The preference flag turns true once the WeChat order has been signed. Only then does the
        // test play the SDK callback by launching WXPayEntryActivity and handing it a user-cancel
        // PayResp directly.
        waitUntil(() -> prefs().getBoolean("SIGN_WX_PAY_STATUS", false));
        WXPayEntryActivity wx = launch(WXPayEntryActivity.class, new Intent());
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx.onResp(cancelled);
        assertEquals("您取消了订单支付", toast());
        assertTrue(wx.isFinishing());

        // A fresh dialog is raised for the second attempt, and the second payment row is chosen
        // before submitting.
        pay = payDialog(buy);
        tap(pay.findViewById(R.id.paybyzfb_layout));
        tap(pay.findViewById(R.id.submit_btn));
        waitUntil(() -> "支付失败".equals(toast()));

        assertFalse(buy.isFinishing());
        Intent last = shadowOf(buy).peekNextStartedActivity();
        // No chat may have started. Either nothing is pending, or the pending start's data scheme
        // is not rong.
        assertFalse(last != null && "rong".equals(last.getScheme()));
        JSONObject query = new JSONObject();
        query.put("user_id", "10002");
        query.put("doctor_id", "20006");
        query.put("typ", "1");
        // After both failed attempts, the backend must still report check_result 0 for this user,
        // doctor and type. The wallet must still hold 0.00.
        assertEquals(0, backend.call("sp_check_zx_status", query).getJSONObject("data").getIntValue("check_result"));
        assertEquals("0.00", money("10002"));
    }

    @Test
    public void aMonthlyPackagePaidFromTheBalance() {
        DoctorWorkRoomActivity room = openDoctor(loggedIn(), "陈建国");
        BuyZiXunActivity buy = buy(room, R.id.baoyueBtn);
        assertEquals("立即包月", text(buy, R.id.buy_btn));
        tap(payDialog(buy).findViewById(R.id.submit_btn));
        waitUntil(buy::isFinishing);
        assertEquals("包月成功", toast());

        // passResult hands the finished purchase screen's result back to the room. The room then
        // shows the package end date and marks the text fee as covered. 300.00 is 10001's balance
        // after the package, whose price the studio test shows as 200.0 per month.
        passResult(room, buy);
        waitUntil(() -> room.findViewById(R.id.baoyueenddate_layout).getVisibility() == View.VISIBLE);
        assertEquals("[ 已包月 ]", text(room, R.id.tuwenfee_tv));
        assertEquals("300.00", money("10001"));
    }

    /**
     * Clicks the buy button and polls until the latest dialog is a PayDialog that is showing.
     * Callers therefore always receive a dialog that is already on screen.
     */
    private static PayDialog payDialog(BuyZiXunActivity buy) {
        click(buy, R.id.buy_btn);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
        return (PayDialog) ShadowDialog.getLatestDialog();
    }
}
