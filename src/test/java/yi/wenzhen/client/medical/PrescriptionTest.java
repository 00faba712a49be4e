/*
 * Covers the seed user's prescriptions: the list of four with their states, the detail with its
 * drugs, and a buy button shown only for an approved one. Paying that one from the balance is
 * checked past the screen, in the backend's saved ID number, balance and prescription status. A
 * WeChat success answer for another order is replayed first, and this payment must not be
 * completed by it. Results are handed back by hand from pay to detail to list, and each screen's
 * state label must update.
 */
package yi.wenzhen.client.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.ElectronicPrescriptionDetailActivity;
import yi.wenzhen.client.ui.myactivity.ElectronicPrescriptionPayActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.MyPrescriptionListActivity;
import yi.wenzhen.client.wxapi.WXPayEntryActivity;

/** My prescriptions, a prescription's details, paying an approved one from the balance. */
public class PrescriptionTest extends MedicalTestCase {

    @Test
    public void myPrescriptionsWithTheirStates() {
        MyPrescriptionListActivity list = myPrescriptions();
        assertEquals("我的处方", text(list, R.id.tv_title));
        // Each row is found by its diagnosis, or by other text it shows, and must show its own
        // state label.
        assertTrue(shows(row(list, R.id.recyclerview, "原发性高血压"), "审核通过"));
        assertTrue(shows(row(list, R.id.recyclerview, "2型糖尿病"), "正常开具"));
        assertTrue(shows(row(list, R.id.recyclerview, "急性支气管炎"), "已经付款"));
        assertTrue(shows(row(list, R.id.recyclerview, "皮肤科"), "审核不通过"));
    }

    @Test
    public void aPrescriptionShowsItsDrugsAndOnlyAnApprovedOneCanBeBought() {
        MyPrescriptionListActivity list = myPrescriptions();
        ElectronicPrescriptionDetailActivity approved = open(list, "原发性高血压");
        assertEquals(2, rowCount(approved, R.id.drugRv));
        assertTrue(shows(row(approved, R.id.drugRv, "硝苯地平缓释片"), "口服，一次1片，一日1次"));
        // The line total is unit price times count: 12.5 x 2 = 25.0.
        assertTrue(shows(row(approved, R.id.drugRv, "硝苯地平缓释片"), "12.5/盒 x 2 = ￥25.0"));
        assertEquals("张明", text(approved, R.id.user_nameEt));
        assertEquals("内科", text(approved, R.id.dzcf_kbTv));
        assertEquals("审核通过", text(approved, R.id.statusTv));
        assertEquals(View.VISIBLE, approved.findViewById(R.id.buyTv).getVisibility());

        ElectronicPrescriptionDetailActivity issued = open(list, "2型糖尿病");
        assertEquals("正常开具", text(issued, R.id.statusTv));
        // The issued state hides the buy button; assertNotEquals allows it to be either gone or
        // invisible.
        assertNotEquals(View.VISIBLE, issued.findViewById(R.id.buyTv).getVisibility());
    }

    @Test
    public void payAnApprovedPrescriptionFromTheBalance() {
        MyPrescriptionListActivity list = myPrescriptions();
        // An earlier WeChat payment ended paid; its answer comes as WeChat's would.
        PayResp paid = new PayResp();
        // errCode 0 is WeChat's success code; extData names an order other than this
        // prescription's.
        paid.errCode = 0;
        paid.extData = "{\"orderNum\":\"WX0001\",\"donothing\":true}";
        launch(WXPayEntryActivity.class, new Intent(list, WXPayEntryActivity.class)).onResp(paid);
        // idleFor lets the handling the entry activity posted run.
        idleFor(200);
        ElectronicPrescriptionDetailActivity detail = open(list, "原发性高血压");
        click(detail, R.id.buyTv);
        ElectronicPrescriptionPayActivity pay = next(detail, ElectronicPrescriptionPayActivity.class);
        // The ID field is filled from the backend, so text there means the pay screen has loaded.
        waitUntil(() -> text(pay, R.id.idCardEt).length() > 0);
        // That payment's result does not pay this prescription.
        assertFalse(pay.isFinishing());
        assertEquals("¥56.0", text(pay, R.id.moneyTv));

        // The stored number has a wrong check digit: refused before anything is sent.
        click(pay, R.id.buyTv);
        assertEquals("身份证号码格式不正确", toastDialog());
        // The refusal happens on the device: the backend still holds the old number.
        assertEquals("110105199005120011", user().getString("card_id"));
        idleFor(1000);

        ((EditText) pay.findViewById(R.id.idCardEt)).setText("110105199005120014");
        click(pay, R.id.buyTv);
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.submit_btn) != null);
        dialog().findViewById(R.id.submit_btn).performClick();
        waitUntil(pay::isFinishing);
        assertEquals("支付成功", toast());
        // The pay screen finishes with RESULT_OK after the success toast.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("110105199005120014", user().getString("card_id"));
        // The new ID number is saved, and the balance reads 444.00 after the ¥56.0 payment.
        assertEquals("444.00", user().getString("money"));
        JSONObject cf = new JSONObject();
        cf.put("dzcf_no", "CF0001");
        // Status 3 for this prescription is what the list later shows as paid.
        assertEquals("3", backend.call("sp_query_dzcf_flow_detail", cf).getJSONObject("data").getString("status"));

        passResult(detail, pay);
        assertEquals("已经付款", text(detail, R.id.statusTv));
        assertNotEquals(View.VISIBLE, detail.findViewById(R.id.buyTv).getVisibility());
        detail.onBackPressed();
        // Results are passed by hand: pay to detail, then detail to list, and the list row then
        // reloads to paid.
        passResult(list, detail);
        waitUntil(() -> shows(row(list, R.id.recyclerview, "原发性高血压"), "已经付款"));
    }

    private MyPrescriptionListActivity myPrescriptions() {
        MainActivity main = signedIn(SEED_PHONE);
        tapTile(main, 2, R.id.prescription_layout);
        MyPrescriptionListActivity list = next(main, MyPrescriptionListActivity.class);
        // Four prescriptions are seeded; awaiting the full count means the list has loaded.
        waitUntil(() -> rowCount(list, R.id.recyclerview) == 4);
        return list;
    }

    private static ElectronicPrescriptionDetailActivity open(MyPrescriptionListActivity list, String diagnosis) {
        tapRow(list, R.id.recyclerview, diagnosis);
        ElectronicPrescriptionDetailActivity detail = next(list, ElectronicPrescriptionDetailActivity.class);
        // Waits until the detail's diagnosis field matches the tapped row, so the right
        // prescription has loaded.
        waitUntil(() -> text(detail, R.id.dzcf_lczdEt).equals(diagnosis));
        return detail;
    }

    private JSONObject user() {
        JSONObject params = new JSONObject();
        params.put("user_id", "10001");
        // Read fresh from the backend on each call, so it shows values saved after payment.
        return backend.call("sp_tab_query_user_info", params).getJSONObject("data");
    }
}
