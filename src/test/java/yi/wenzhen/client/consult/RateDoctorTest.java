/*
 * Covers the rating screen, which is reached in two ways. One is the logged-in user's list of
 * unrated consultations. The other is the prompt a doctor's room raises when the doctor ends a
 * consultation. end simulates that ending by inserting an incoming OrderMessage with isStart "0"
 * into the Rong private conversation. Only flow type 2 is expected to raise the TipDialog. Ratings
 * are then checked in the backend's comment list for doctor 20002 and in the room's comment rows.
 */
package yi.wenzhen.client.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import yi.wenzhen.client.R;
import yi.wenzhen.client.message.OrderMessage;
import yi.wenzhen.client.ui.myactivity.DoctorWorkRoomActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.MyTransactionActivity;
import yi.wenzhen.client.ui.myactivity.PingJiaActivity;
import yi.wenzhen.client.ui.widget.TipDialog;

/** Rating a doctor after a consultation. */
public class RateDoctorTest extends ConsultTestCase {

    @Test
    public void aRatingFromTheUnratedListShowsInTheDoctorsComments() {
        MainActivity main = loggedIn();
        click(main, R.id.pingjia_layout);
        MyTransactionActivity unrated = next(main, MyTransactionActivity.class);
        RecyclerView list = (RecyclerView) unrated.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        tap(row(list, "刘芳"));

        PingJiaActivity rating = next(unrated, PingJiaActivity.class);
        assertEquals("刘芳", text(rating, R.id.doctorname_tv));
        // yiban_rb and the third star child (index 2) set the degree 2 and service 3 asserted
        // below. Effect is left untouched and is expected as 5.
        click(rating, R.id.yiban_rb);
        tap(((ViewGroup) rating.findViewById(R.id.service_star)).getChildAt(2));
        ((EditText) rating.findViewById(R.id.content_et)).setText("回复及时，讲解清楚");
        click(rating, R.id.submit_btn);
        waitUntil(rating::isFinishing);
        // passResult returns the finished rating screen's result to the list, which must then hold
        // no rows.
        passResult(unrated, rating);
        assertEquals(0, list.getAdapter().getItemCount());

        JSONObject doctor = new JSONObject();
        doctor.put("doctor_id", "20002");
        // The first entry of doctor 20002's comments is read as the rating just submitted.
        JSONObject comment = backend.call("sp_user_get_doctor_pj_list", doctor).getJSONArray("data").getJSONObject(0);
        assertEquals("2", comment.getString("degree"));
        assertEquals("3", comment.getString("service"));
        assertEquals("5", comment.getString("effect"));
        DoctorWorkRoomActivity room = openDoctor(main, "刘芳");
        row((RecyclerView) room.findViewById(R.id.commentRecyclerview), "回复及时，讲解清楚");
    }

    @Test
    public void theDoctorEndingACallAsksForARatingButEndingAChatDoesNot() {
        DoctorWorkRoomActivity room = openDoctor(loggedIn(), "刘芳");
        // Flow type 1 ends with no TipDialog. Flow type 2 raises one, and its submit opens the
        // rating screen for flow 50002.
        end("1", "50001");
        assertFalse(ShadowDialog.getLatestDialog() instanceof TipDialog);

        end("2", "50002");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv));
        PingJiaActivity rating = next(room, PingJiaActivity.class);
        assertEquals("50002", rating.getIntent().getStringExtra("flow_id"));

        // Rated without words: the room reloads its comments, and the new one's row shows none.
        RecyclerView comments = (RecyclerView) room.findViewById(R.id.commentRecyclerview);
        // The comment rows are laid out before submitting. After the room reloads, the count
        // becomes 2: the new, wordless comment first and the existing one second.
        layOut(comments);
        click(rating, R.id.submit_btn);
        waitUntil(rating::isFinishing);
        passResult(room, rating);
        waitUntil(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("", text(row(comments, 0), R.id.pingjia_tv));
        assertEquals("建议很实用，血糖控制好多了。", text(row(comments, 1), R.id.pingjia_tv));
    }

    /** The doctor's side ends the consultation: its order message arrives with isStart "0". */
    private static void end(String flowType, String flowId) {
        OrderMessage order = new OrderMessage();
        order.setDoctor_id("20002");
        order.setFlowid(flowId);
        order.setFlow_type(flowType);
        order.setIsStart("0");
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "20002", "20002", order, null);
        // Idles so the room can react to the inserted message before the caller inspects the
        // latest dialog.
        idleFor(100);
    }
}
