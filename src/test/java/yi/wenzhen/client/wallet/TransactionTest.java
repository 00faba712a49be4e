/*
 * Covers user 10001's consultation records against the backend: refunds from the history, the list
 * of consultations to rate, one transaction's detail and the refund request list. Rows are found
 * by transaction id through indexOf rather than by position. Outcomes are checked on screen and by
 * querying the backend through detail and money. Each test first waits for its list to reach a
 * known row count, because the lists fill asynchronously.
 */
package yi.wenzhen.client.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.R;
import yi.wenzhen.client.model.TransactionInfo;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.fragment.HomeFragment;
import yi.wenzhen.client.ui.fragment.MineFragment;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.MyTransactionActivity;
import yi.wenzhen.client.ui.myactivity.PingJiaActivity;
import yi.wenzhen.client.ui.myactivity.TransatctionDetailActivity;
import yi.wenzhen.client.ui.myactivity.TuiKuanListActivity;

/** Consultation history and its refund, consultations to rate, a transaction's detail, refund requests. */
public class TransactionTest extends AppTestCase {

    @Test
    public void aConsultationOlderThanADayIsRefundedFromTheHistory() {
        MainActivity main = loggedIn();
        tap(main, MineFragment.class, R.id.zixun_liushui_layout);
        MyTransactionActivity history = next(main, MyTransactionActivity.class);
        RecyclerView historyList = history.findViewById(R.id.recyclerview);
        // Once loaded, this user's history holds six rows.
        waitUntil(() -> rowCount(history, R.id.recyclerview) == 6);
        View row = row(historyList, indexOf(history, "50001"));
        assertEquals("购买冻结", text(row, R.id.status_tv));
        row.performClick();
        // Tapping the row asks for confirmation in a dialog, and confirming sends the refund.
        submitDialog("退款后冻结的金额将返回到您的钱包中，请注意查收！");
        // Status "5" marks the refunded transaction. The row is looked up again because the list
        // reloads after the refund.
        waitUntil(() -> "5".equals(detail("50001").getString("status")));
        waitUntil(() -> "冻结退款".equals(text(row(historyList, indexOf(history, "50001")), R.id.status_tv)));
        // The balance rises from 500.00 to 530.00, so 30.00 came back to the wallet.
        assertEquals("530.00", money());
    }

    @Test
    public void aConsultationUnderADayOldIsNotRefunded() {
        MainActivity main = loggedIn();
        tap(main, MineFragment.class, R.id.zixun_liushui_layout);
        MyTransactionActivity history = next(main, MyTransactionActivity.class);
        RecyclerView historyList = history.findViewById(R.id.recyclerview);
        waitUntil(() -> rowCount(history, R.id.recyclerview) == 6);
        row(historyList, indexOf(history, "50005")).performClick();
        // For 50005 the dialog shows the 24-hour refusal instead, and confirming it sends nothing:
        // the status stays "1" and the balance stays 500.00.
        submitDialog("购买咨询24小时后可申请退款！");
        idleFor(1000);
        assertEquals("1", detail("50005").getString("status"));
        assertEquals("500.00", money());
    }

    @Test
    public void aRatedConsultationLeavesTheListToRate() {
        MainActivity main = loggedIn();
        tap(main, HomeFragment.class, R.id.pingjia_layout);
        MyTransactionActivity toRate = next(main, MyTransactionActivity.class);
        RecyclerView toRateList = toRate.findViewById(R.id.recyclerview);
        // Opened from the home tab, the same activity lists only the one consultation awaiting a
        // rating, 50002.
        waitUntil(() -> rowCount(toRate, R.id.recyclerview) == 1);
        assertEquals("待评价", text(row(toRateList, 0), R.id.status_tv));
        row(toRateList, 0).performClick();
        // The rating screen is started for a result with the flow id. Returning RESULT_OK with
        // that id removes the row at once, with no wait.
        Intent rating = shadowOf(toRate).getNextStartedActivityForResult().intent;
        assertEquals(PingJiaActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("50002", rating.getStringExtra("flow_id"));
        shadowOf(toRate).receiveResult(rating, Activity.RESULT_OK, new Intent().putExtra("flow_id", "50002"));
        assertEquals(0, rowCount(toRate, R.id.recyclerview));
    }

    @Test
    public void aTransactionsDetailShowsTheBackendsData() {
        MainActivity main = loggedIn();
        TransatctionDetailActivity.lunch(main, "50002", 1);
        TransatctionDetailActivity detail = next(main, TransatctionDetailActivity.class);
        // The doctor label stays empty until the backend's answer for 50002 is shown.
        waitUntil(() -> !text(detail, R.id.doctor_tv).isEmpty());
        assertEquals("刘芳", text(detail, R.id.doctor_tv));
        assertEquals("正常结束", text(detail, R.id.status_tv));
        assertEquals("语音", text(detail, R.id.zixuntype_tv));
        assertEquals("¥40", text(detail, R.id.shishou_tv));
        // For this finished consultation, the action button opens the rating screen.
        click(detail, R.id.zhifu_btn);
        assertEquals(PingJiaActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefundRequestRemovesTheRowAndIsRecorded() {
        MainActivity main = loggedIn();
        tap(main, MineFragment.class, R.id.zixun_tuikuan_layout);
        TuiKuanListActivity refunds = next(main, TuiKuanListActivity.class);
        RecyclerView refundsList = refunds.findViewById(R.id.recyclerview);
        waitUntil(() -> rowCount(refunds, R.id.recyclerview) == 2);
        // Row 1 is transaction 50001, as the status check at the end shows. Its refund button
        // sends the request with no confirmation dialog.
        assertEquals("医生：陈建国", text(row(refundsList, 1), R.id.doctorNameTv));
        row(refundsList, 1).findViewById(R.id.tuikuanTv).performClick();
        waitUntil(() -> rowCount(refunds, R.id.recyclerview) == 1);
        assertEquals("退款申请发起成功，等待医生处理...", toast());
        assertEquals("5", detail("50001").getString("status"));
    }

    @Test
    public void aRefundTheBackendRefusesKeepsTheRow() {
        MainActivity main = loggedIn();
        tap(main, MineFragment.class, R.id.zixun_tuikuan_layout);
        TuiKuanListActivity refunds = next(main, TuiKuanListActivity.class);
        RecyclerView refundsList = refunds.findViewById(R.id.recyclerview);
        waitUntil(() -> rowCount(refunds, R.id.recyclerview) == 2);
        // Refunding 50001 through the backend first changes the order's state, so the app's own
        // request for it is refused and the row stays.
        backend.call("sp_user_apply_refund", JSONObject.parseObject("{\"t_id\":\"50001\",\"typ\":\"APP\"}"));
        row(refundsList, 1).findViewById(R.id.tuikuanTv).performClick();
        waitUntil(() -> "当前订单状态发生变化, 不能退款，请刷新页面".equals(toast()));
        assertEquals(2, rowCount(refunds, R.id.recyclerview));
    }

    /**
     * Walks the adapter's list in order and returns the position of the first row whose
     * transaction id equals tid. No match fails the test with an AssertionError.
     */
    private static int indexOf(Activity list, String tid) {
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        int i = 0;
        for (Object o : ((NewBaseRecyclerAdapter<?>) rv.getAdapter()).getmList()) {
            if (tid.equals(((TransactionInfo) o).getT_id())) {
                return i;
            }
            i++;
        }
        throw new AssertionError("no row " + tid);
    }

    /**
     * Checks the message of the most recent dialog and confirms it. idleFor(0) then lets work
     * posted by the click run before the caller checks.
     */
    private static void submitDialog(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tipmessage_tv)).getText().toString());
        dialog.findViewById(R.id.submit_tv).performClick();
        idleFor(0);
    }

    /**
     * Returns the data object of one transaction's backend record, looked up by t_id.
     */
    private JSONObject detail(String tid) {
        return backend.call("sp_query_wallet_detail", JSONObject.parseObject("{\"t_id\":\"" + tid + "\"}")).getJSONObject("data");
    }

    /**
     * Returns user 10001's balance from the backend as a two-decimal string such as 500.00.
     */
    private String money() {
        return backend.call("sp_query_user_money", JSONObject.parseObject("{\"user_id\":\"10001\"}"))
                .getJSONObject("data").getString("money");
    }
}
