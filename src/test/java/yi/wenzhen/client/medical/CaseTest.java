/*
 * Drives the case screens under Robolectric against the test backend. Each test starts the app or
 * signs in and walks from a tile or row into the next screen with next(). It waits for the
 * backend-filled lists before it asserts on rows, titles and counts. Likes, collections and
 * purchases are also checked through backend.call, so a change must be stored and not only drawn.
 * The private helpers open search, run a search, reopen the collected list and read rows for user
 * 10001, the account the seed phone signs in as.
 */
package yi.wenzhen.client.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.ConsiliaDetailActivity;
import yi.wenzhen.client.ui.myactivity.ConsiliaListActivity;
import yi.wenzhen.client.ui.myactivity.DoctorListActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.SearchConsiliaActivity;

/** A doctor's cases, my collected cases, searching, reading, liking, collecting, buying. */
public class CaseTest extends MedicalTestCase {

    @Test
    public void aDoctorsCasesFromTheDoctorList() {
        MainActivity main = startApp();
        // tapTile with tab 0 clicks the home tab first, then finds the tile in the home fragment's
        // view.
        tapTile(main, 0, R.id.zixunwenzhen_layout);
        DoctorListActivity doctors = next(main, DoctorListActivity.class);
        // The list fills asynchronously, so the row is awaited; the click then goes to the row's
        // own case button, not to the row.
        waitUntil(() -> row(doctors, R.id.recyclerview, "陈建国") != null);
        row(doctors, R.id.recyclerview, "陈建国").findViewById(R.id.yian_layout).performClick();

        ConsiliaListActivity cases = next(doctors, ConsiliaListActivity.class);
        // Waiting for exactly two rows, not merely some, shows the list holds this doctor's cases
        // rather than the five the search screen lists.
        waitUntil(() -> rowCount(cases, R.id.recyclerview) == 2);
        // The same ConsiliaListActivity serves a doctor's cases and the collected cases; only its
        // title tells the two modes apart.
        assertEquals("医案展示", text(cases, R.id.tv_title));
        assertNotNull(row(cases, R.id.recyclerview, "反复头晕头痛半年"));
        assertNotNull(row(cases, R.id.recyclerview, "胸闷气短一月"));
    }

    @Test
    public void myCollectedCases() {
        MainActivity main = signedIn(SEED_PHONE);
        // Tab index 2 is the mine tab.
        tapTile(main, 2, R.id.yian_layout);
        ConsiliaListActivity cases = next(main, ConsiliaListActivity.class);
        waitUntil(() -> rowCount(cases, R.id.recyclerview) == 1);
        assertEquals("医案收藏", text(cases, R.id.tv_title));
        assertNotNull(row(cases, R.id.recyclerview, "反复头晕头痛半年"));
    }

    @Test
    public void searchCasesByWordAndNoMatchShowsTheEmptyView() {
        SearchConsiliaActivity search = openSearch(startApp());
        // Before any word is typed, the search screen lists five cases; awaiting them keeps the
        // first load from racing the later count checks.
        waitUntil(() -> rowCount(search, R.id.recyclerview) == 5);
        search("冠心病", search);
        waitUntil(() -> rowCount(search, R.id.recyclerview) == 1);
        assertNotNull(row(search, R.id.recyclerview, "胸闷气短一月"));
        // The empty view stays hidden while the search has results.
        assertEquals(View.GONE, search.findViewById(R.id.nodate_layout).getVisibility());

        search("没有这种病", search);
        waitUntil(() -> rowCount(search, R.id.recyclerview) == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.nodate_layout).getVisibility());
        // Searches are stored in shared preferences newest first and joined by '@', so the second
        // word comes before the first.
        assertEquals("没有这种病@冠心病", prefs().getString("SEARCHHOSTORY_CONSILIA", ""));
    }

    @Test
    public void readLikeCollectAndBuyACase() {
        // Signed in because the purchase is charged to the seed account, whose balance is read
        // from the backend at the end.
        MainActivity main = signedIn(SEED_PHONE);
        SearchConsiliaActivity search = openSearch(main);
        waitUntil(() -> row(search, R.id.recyclerview, "胸闷气短一月") != null);
        tapRow(search, R.id.recyclerview, "胸闷气短一月");
        ConsiliaDetailActivity detail = next(search, ConsiliaDetailActivity.class);
        // The detail shows 86 reads; after returning, the list row reads 87, so this visit is
        // counted once the search list takes the result.
        waitUntil(() -> text(detail, R.id.readcount_tv).equals("86"));
        // Until the case is bought, the diagnosis line holds a fixed text instead of the
        // diagnosis.
        assertEquals("初步诊断：购买后可查看详细报告", text(detail, R.id.cbzd_tv));

        click(detail, R.id.praise_layout);
        waitUntil(() -> text(detail, R.id.praisecount_tv).equals("10"));
        // caseOf reads the backend's row, so mark_cnt of 10 proves the like was stored and not
        // just shown.
        assertEquals(10, caseOf("冠心病").getIntValue("mark_cnt"));

        // The toggle is clicked through the icon's parent view.
        View collect = (View) detail.findViewById(R.id.collect_iv).getParent();
        collect.performClick();
        waitUntil(() -> text(detail, R.id.collect_tv).equals("已收藏"));
        // collected() reopens the mine tab's list, so each flip is checked against what the
        // backend returns.
        assertTrue(collected(main, "胸闷气短一月"));
        collect.performClick();
        waitUntil(() -> text(detail, R.id.collect_tv).equals("收藏"));
        assertFalse(collected(main, "胸闷气短一月"));

        click(detail, R.id.buy_layout);
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.submit_btn) != null);
        // An account that can afford the case gets the balance option preselected, so submitting
        // pays from the balance.
        assertTrue(((RadioButton) dialog().findViewById(R.id.balance_rb)).isChecked());
        dialog().findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> text(detail, R.id.cbzd_tv).equals("初步诊断：稳定型心绞痛"));
        assertEquals("13", text(detail, R.id.buycount_tv));
        // The balance is read back from the backend after paying: 490.10.
        assertEquals("490.10", backend.call("sp_query_user_money", uid()).getJSONObject("data").getString("money"));

        detail.onBackPressed();
        // passResult hands the detail's result to the search screen, which then redraws the row
        // with 87 reads, the bought mark and 13 buyers.
        passResult(search, detail);
        View row = row(search, R.id.recyclerview, "胸闷气短一月");
        assertTrue(shows(row, "87人阅读") && shows(row, "已购买") && shows(row, "13人购买"));
    }

    @Test
    public void aTooSmallBalanceCannotPayFromTheBalance() {
        // A second account whose balance is too small for this case.
        SearchConsiliaActivity search = openSearch(signedIn("13900139000"));
        waitUntil(() -> row(search, R.id.recyclerview, "胸闷气短一月") != null);
        tapRow(search, R.id.recyclerview, "胸闷气短一月");
        ConsiliaDetailActivity detail = next(search, ConsiliaDetailActivity.class);
        waitUntil(() -> text(detail, R.id.readcount_tv).equals("86"));

        click(detail, R.id.buy_layout);
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.submit_btn) != null);
        Dialog pay = dialog();
        assertEquals("(余额不足)", ((android.widget.TextView) pay.findViewById(R.id.balancebuzu_tv)).getText());
        // With the balance too low, its row is made unclickable and the WeChat option is checked
        // instead.
        assertFalse(pay.findViewById(R.id.paybybalance_layout).isClickable());
        assertTrue(((RadioButton) pay.findViewById(R.id.wxselect_rb)).isChecked());
        // Nothing was bought, so the diagnosis line keeps the text shown before purchase.
        assertEquals("初步诊断：购买后可查看详细报告", text(detail, R.id.cbzd_tv));
    }

    private SearchConsiliaActivity openSearch(MainActivity main) {
        tapTile(main, 0, R.id.moreconsilia_layout);
        return next(main, SearchConsiliaActivity.class);
    }

    /**
     * Types the word and presses search; the list reloads asynchronously, so callers wait on the
     * row count.
     */
    private static void search(String word, SearchConsiliaActivity search) {
        ((EditText) search.findViewById(R.id.doctorname_tv)).setText(word);
        click(search, R.id.search_tv);
    }

    /** Opens my collected cases from the mine tab and tells whether the case is listed. */
    private boolean collected(MainActivity main, String text) {
        tapTile(main, 2, R.id.yian_layout);
        ConsiliaListActivity cases = next(main, ConsiliaListActivity.class);
        // The seed collected case is awaited first, so a missing row for the text means not
        // collected rather than not loaded yet.
        waitUntil(() -> row(cases, R.id.recyclerview, "反复头晕头痛半年") != null);
        boolean listed = row(cases, R.id.recyclerview, text) != null;
        // Finishing the list returns to the detail screen for the test's next click.
        cases.finish();
        return listed;
    }

    /** The backend's row of the one case the word finds. */
    private JSONObject caseOf(String word) {
        JSONObject params = uid();
        params.put("str", word);
        // Takes the first row the backend finds for the word; the word must match exactly one
        // case, as the search test shows for this one.
        return backend.call("sp_search_doctor_case_share", params).getJSONArray("data").getJSONObject(0);
    }

    private static JSONObject uid() {
        // A new object on each call, since callers add their own keys to it, as caseOf adds the
        // search word.
        JSONObject params = new JSONObject();
        params.put("user_id", "10001");
        return params;
    }
}
