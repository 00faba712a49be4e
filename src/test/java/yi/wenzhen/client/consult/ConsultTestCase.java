package yi.wenzhen.client.consult;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.BuyZiXunActivity;
import yi.wenzhen.client.ui.myactivity.DoctorWorkRoomActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;

/** Helpers of the consultation tests: the doctor's room from the home page's doctor grid, list rows. */
abstract class ConsultTestCase extends AppTestCase {

    /** Taps the doctor's tile on the home page and waits for the doctor's room to load. */
    protected static DoctorWorkRoomActivity openDoctor(MainActivity main, String name) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.doctor_recyclerview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        tap(row(grid, name));
        DoctorWorkRoomActivity room = next(main, DoctorWorkRoomActivity.class);
        waitUntil(() -> room.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return room;
    }

    /** Taps a consultation button of the doctor's room, which opens the purchase screen. */
    protected static BuyZiXunActivity buy(DoctorWorkRoomActivity room, int button) {
        click(room, button);
        waitUntil(() -> shadowOf(room).peekNextStartedActivity() != null);
        return next(room, BuyZiXunActivity.class);
    }

    /** The user's wallet balance as the backend holds it. */
    protected String money(String userId) {
        JSONObject user = new JSONObject();
        user.put("user_id", userId);
        return backend.call("sp_query_user_money", user).getJSONObject("data").getString("money");
    }

    /** The row of a list that shows the text. */
    protected static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Lays out a list so its rows exist as views. */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    protected static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        idleFor(1);
    }
}
