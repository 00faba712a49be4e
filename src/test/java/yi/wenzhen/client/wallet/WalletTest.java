/*
 * Tests user 10001's wallet against backend state: the balance screen and its loading spinner,
 * top-ups through both payment channels, the top-up and withdrawal records, and a withdrawal
 * guarded by an SMS code. wallet() opens the wallet from the home tab and waits for the balance.
 * topUp builds on it to create a pending recharge order. recharges and money read the backend
 * directly, so results are checked apart from the screens. Neither payment app runs, so the test
 * delivers each payment answer itself.
 */
package yi.wenzhen.client.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.R;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.fragment.HomeFragment;
import yi.wenzhen.client.ui.myactivity.ChongZhiRecordActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.MyWalletActivity;
import yi.wenzhen.client.ui.myactivity.PayActivity;
import yi.wenzhen.client.ui.myactivity.TiXianActivity;
import yi.wenzhen.client.ui.myactivity.TixianRecordActivity;
import yi.wenzhen.client.ui.myactivity.ZfbPayResultActivity;
import yi.wenzhen.client.wxapi.WXPayEntryActivity;

/** The wallet, top-ups, withdrawals and their records. */
public class WalletTest extends AppTestCase {

    @Test
    public void theWalletShowsTheBalanceTheBackendHolds() {
        MyWalletActivity wallet = wallet();
        // The screen adds currency text around the backend's 500.00 balance and its 30.00
        // yuyinmoney value.
        assertEquals("¥ 500.00元", text(wallet, R.id.balance_tv));
        assertEquals("30.00元", text(wallet, R.id.yuyinmoney_tv));
        // The loading spinner closes once the answer is in.
        idleFor(1000);
        assertNull(LoadDialog.getIntance());
    }

    @Test
    public void backLeavesTheLoadingSpinnerUp() {
        MainActivity main = loggedIn();
        tap(main, HomeFragment.class, R.id.qianbao_layout);
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        // A back press does not dismiss the spinner while the balance request runs. It goes only
        // after the answer is in and a further second has passed.
        LoadDialog.getIntance().onBackPressed();
        assertTrue(LoadDialog.getIntance().isShowing());
        waitUntil(() -> text(wallet, R.id.balance_tv).contains("元"));
        idleFor(1000);
        assertNull(LoadDialog.getIntance());
    }

    @Test
    public void aWeChatTopUpEndsUnpaid() {
        PayActivity pay = topUp(false);
        // The new order is first in the recharge list, so its trade number is read from index 0.
        String order = recharges().getJSONObject(0).getString("out_trade_no");
        // WeChat is not installed, so sendReq finds no app; its answer comes as WeChat's would.
        WXPayEntryActivity result = launch(WXPayEntryActivity.class, new Intent(pay, WXPayEntryActivity.class));
        RecyclerView resultList = result.findViewById(R.id.recyclerview);
        PayResp resp = new PayResp();
        // The answer carries errCode 0 and the order number in extData. The result screen still
        // lists the order as unpaid, the state the backend holds for it.
        resp.errCode = 0;
        resp.extData = "{\"orderNum\":\"" + order + "\"}";
        result.onResp(resp);
        waitUntil(() -> rowCount(result, R.id.recyclerview) == 7);
        assertEquals("未支付", text(row(resultList, 0), R.id.payresult_tv));
        click(result, R.id.btn_left);
        MyWalletActivity wallet = next(result, MyWalletActivity.class);
        // Leaving the result screen opens the wallet with the balance unchanged, because nothing
        // was paid.
        waitUntil(() -> text(wallet, R.id.balance_tv).equals("¥ 500.00元"));
    }

    @Test
    public void anAlipayTopUpEndsUnpaid() {
        PayActivity pay = topUp(true);
        waitUntil(() -> "支付失败".equals(toast()));
        // Only a paid answer ("9000") opens the result screen; it is opened here as then.
        ZfbPayResultActivity.lunch(pay, recharges().getJSONObject(0).getString("out_trade_no"), "");
        ZfbPayResultActivity result = next(pay, ZfbPayResultActivity.class);
        RecyclerView resultList = result.findViewById(R.id.recyclerview);
        waitUntil(() -> rowCount(result, R.id.recyclerview) == 7 && "等待买家付款".equals(
                text(row(resultList, 0), R.id.payresult_tv)));
        // The balance stays at 500.00, because the order was never paid.
        assertEquals("500.00", money());
    }

    @Test
    public void theTopUpRecordsShow() {
        MyWalletActivity wallet = wallet();
        click(wallet, R.id.chongzhijilu_alyout);
        ChongZhiRecordActivity records = next(wallet, ChongZhiRecordActivity.class);
        RecyclerView recordsList = records.findViewById(R.id.recyclerview);
        // Two top-up records exist: row 0 is checked by its order number, row 1 by a successful
        // 300.00 amount.
        waitUntil(() -> rowCount(records, R.id.recyclerview) == 2);
        assertEquals("ZFB202401200002", text(row(recordsList, 0), R.id.orderform_tv));
        assertEquals("¥300.00", text(row(recordsList, 1), R.id.money_tv));
        assertEquals("成功", text(row(recordsList, 1), R.id.status_tv));

        // A pull-to-refresh that fails stops its spinner.
        refreshFailsAndStops(records.findViewById(R.id.refresh));
    }

    @Test
    public void aWithdrawalNeedsTheIssuedCodeAndIsRecorded() {
        MyWalletActivity wallet = wallet();
        click(wallet, R.id.tixian_button);
        TiXianActivity tixian = next(wallet, TiXianActivity.class);
        waitUntil(() -> text(tixian, R.id.kaihuhang_tv).equals("中国工商银行"));
        click(tixian, R.id.getcode_btn);
        // The code button makes the backend issue an SMS code for the seeded phone. The test waits
        // for both that code and the sent toast.
        waitUntil(() -> backend.lastSmsCode(SEED_PHONE) != null && "验证码已发送".equals(toast()));
        ((EditText) tixian.findViewById(R.id.monkey_et)).setText("100");
        ((EditText) tixian.findViewById(R.id.code_et)).setText("000000");
        click(tixian, R.id.submit_btn);
        waitUntil(() -> "验证码错误".equals(toast()));
        // The wrong code "000000" is refused, and the balance stays at 500.00.
        assertEquals("500.00", money());

        ((EditText) tixian.findViewById(R.id.code_et)).setText(backend.lastSmsCode(SEED_PHONE));
        click(tixian, R.id.submit_btn);
        // With the issued code, withdrawing 100 takes the balance from 500.00 to 400.00.
        waitUntil(() -> "400.00".equals(money()));
        // The tip shows for 1.5 s, then the wallet opens.
        waitUntil(() -> shadowOf(tixian).peekNextStartedActivity() != null);
        MyWalletActivity back = next(tixian, MyWalletActivity.class);
        waitUntil(() -> text(back, R.id.balance_tv).equals("¥ 400.00元"));
        click(back, R.id.tixianjilu_alyout);
        TixianRecordActivity records = next(back, TixianRecordActivity.class);
        RecyclerView recordsList = records.findViewById(R.id.recyclerview);
        // Three withdrawal records now exist. The new one, for 100, comes first and is still in
        // the applied state.
        waitUntil(() -> rowCount(records, R.id.recyclerview) == 3);
        assertEquals("¥100.0", text(row(recordsList, 0), R.id.tixiancount_tv));
        assertEquals("申请提现", text(row(recordsList, 0), R.id.status_tv));
    }

    /**
     * Opens the pay screen from the wallet and selects Alipay only when asked; otherwise the
     * screen's default channel is kept. It submits a top-up of 50 and waits until the backend
     * holds three recharges, with the new order first at status "1".
     */
    private PayActivity topUp(boolean alipay) {
        MyWalletActivity wallet = wallet();
        click(wallet, R.id.reg_button);
        PayActivity pay = next(wallet, PayActivity.class);
        if (alipay) {
            click(pay, R.id.zhifubaopay_layout);
        }
        ((EditText) pay.findViewById(R.id.monkey_et)).setText("50");
        click(pay, R.id.submit_btn);
        idleFor(1000);
        waitUntil(() -> recharges().size() == 3);
        assertEquals("1", recharges().getJSONObject(0).getString("status"));
        return pay;
    }

    /**
     * Returns user 10001's recharge list from the backend, rows 1 to 20.
     */
    private JSONArray recharges() {
        return backend.call("sp_query_user_recharge_list", JSONObject.parseObject(
                "{\"user_id\":\"10001\",\"start_nm\":1,\"end_nm\":20}")).getJSONArray("data");
    }

    private String money() {
        return backend.call("sp_query_user_money", JSONObject.parseObject("{\"user_id\":\"10001\"}"))
                .getJSONObject("data").getString("money");
    }

    /**
     * Opens the wallet from the home tab and returns once the balance label shows the unit,
     * meaning the balance answer has been rendered.
     */
    private MyWalletActivity wallet() {
        MainActivity main = loggedIn();
        tap(main, HomeFragment.class, R.id.qianbao_layout);
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        waitUntil(() -> text(wallet, R.id.balance_tv).contains("元"));
        return wallet;
    }

}
