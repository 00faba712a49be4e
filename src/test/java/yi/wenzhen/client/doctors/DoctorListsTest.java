/*
 * Checks the doctor lists reached from the home page and the mine tab: name search, the department
 * picker, followed doctors and consulted doctors. Rows are read as the visible texts joined by
 * texts, each followed by "|". A check such as name followed by title therefore matches adjacent
 * fields of one row in order. Each step waits for the backend's data before asserting, since the
 * lists load asynchronously.
 */
package yi.wenzhen.client.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.DoctorListActivity;
import yi.wenzhen.client.ui.myactivity.DoctorWorkRoomActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.SearchDoctorActivity;

/** Doctor lists: search, by department, my followed doctors, doctors I consulted. */
public class DoctorListsTest extends DoctorScreens {

    /**
     * Reads every visible text of the list screen's recycler view.
     */
    private static String rows(DoctorListActivity list) {
        return texts(list.findViewById(R.id.recyclerview));
    }

    @Test
    public void searchingByNameListsOnlyMatchingDoctorsOrTheEmptyView() {
        MainActivity main = startApp();
        home(main).findViewById(R.id.search_layout).performClick();
        SearchDoctorActivity search = next(main, SearchDoctorActivity.class);
        View list = search.findViewById(R.id.recyclerview);
        // Waits until the unfiltered list has loaded before typing. Otherwise the later wait for a
        // doctor's row to disappear could pass before any results arrived.
        waitUntil(() -> texts(list).contains("黄蕾|"));

        ((EditText) search.findViewById(R.id.doctorname_tv)).setText("刘芳");
        click(search, R.id.search_tv);
        waitUntil(() -> !texts(list).contains("黄蕾|"));
        assertTrue(texts(list).contains("刘芳|副主任医师|"));
        assertFalse(texts(list).contains("陈建国|"));
        assertEquals(View.GONE, search.findViewById(R.id.nodate_layout).getVisibility());

        ((EditText) search.findViewById(R.id.doctorname_tv)).setText("没有这个医生");
        click(search, R.id.search_tv);
        // A name with no match shows nodate_layout, and the earlier search result must be gone
        // from the list.
        waitUntil(() -> search.findViewById(R.id.nodate_layout).getVisibility() == View.VISIBLE);
        assertFalse(texts(list).contains("刘芳|"));
    }

    @Test
    public void choosingADepartmentListsItsDoctorsWithTotalAndFreeCounts() {
        MainActivity main = startApp();
        home(main).findViewById(R.id.zixunwenzhen_layout).performClick();
        DoctorListActivity list = next(main, DoctorListActivity.class);
        waitUntil(() -> rows(list).contains("黄蕾|"));
        // Unfiltered, the list counts 6 doctors, 2 of them free. After the cell at position 5 is
        // chosen, the count drops to a single doctor, who is also free, and the department label
        // changes.
        assertEquals("6", text(list, R.id.totalcount_tv));
        assertEquals("2", text(list, R.id.freecount_tv));

        click(list, R.id.showdialog_layout);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView departments = (GridView) dialog.findViewById(R.id.dialog_gv);
        // texts is called on the dialog's root only for its layout pass, so the grid's cells exist
        // as children before getChildAt reads them.
        texts(departments.getRootView());
        assertEquals("中医科|", texts(departments.getChildAt(5)));
        // performItemClick with position 5 and id 5 stands in for the user tapping that cell.
        departments.performItemClick(departments.getChildAt(5), 5, 5);

        waitUntil(() -> !rows(list).contains("黄蕾|"));
        assertTrue(rows(list).startsWith("郑华|"));
        assertFalse(rows(list).contains("陈建国|"));
        assertEquals("1", text(list, R.id.totalcount_tv));
        assertEquals("1", text(list, R.id.freecount_tv));
        assertEquals("中医科", text(list, R.id.doctortype_tv));
    }

    @Test
    public void myDoctorsListsTheFollowedAndDropsOneUnfollowedInTheStudio() {
        MainActivity main = loggedIn();
        home(main).findViewById(R.id.erweima_layout).performClick();
        DoctorListActivity list = next(main, DoctorListActivity.class);
        waitUntil(() -> rows(list).contains("刘芳|"));
        assertTrue(rows(list).startsWith("陈建国|"));

        // The first row is the followed doctor who is unfollowed in the studio. After back and
        // passResult, the list must drop that row and start with the next followed doctor.
        tapRow(list.findViewById(R.id.recyclerview), 0);
        DoctorWorkRoomActivity room = next(list, DoctorWorkRoomActivity.class);
        waitUntil(() -> "已关注".equals(text(room, R.id.guanzhu_tv)));
        click(room, R.id.guanzhu_layout);
        waitUntil(() -> "关注我".equals(text(room, R.id.guanzhu_tv)));
        room.onBackPressed();
        passResult(list, room);
        assertFalse(rows(list).contains("陈建国|"));
        assertTrue(rows(list).startsWith("刘芳|"));
    }

    @Test
    public void myConsultationsListsTheDoctorsIConsulted() {
        MainActivity main = loggedIn();
        click(main, R.id.tab_mine);
        // The mine tab's fragment sits at index 2 of the manager's fragments, and its
        // consultations row opens the list.
        main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.wodezixun_layout).performClick();
        DoctorListActivity list = next(main, DoctorListActivity.class);
        // 周海 is not followed, only consulted (flows 50003, 50005).
        waitUntil(() -> rows(list).contains("周海|"));
        // The doctor at home position 3, whom this user does not follow, must not appear among the
        // consulted doctors.
        assertFalse(rows(list).contains("吴静|"));
    }
}
