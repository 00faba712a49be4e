package yi.wenzhen.client.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import yi.wenzhen.client.R;
import yi.wenzhen.client.server.UpLoadService;
import yi.wenzhen.client.ui.myactivity.AdviceDetailActivity;
import yi.wenzhen.client.ui.myactivity.ConversationActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.utils.DateUtils;

/** Chat with a doctor, an advice notice, a chat text saved to the health record. */
public class ChatTest extends ChatTestCase {

    @Test
    public void aTextSentShowsInTheChatAndInTheList() {
        MainActivity main = loggedIn();
        View tab = messageTab(main);
        doctorSays(DOCTOR, TextMessage.obtain("您好，哪里不舒服？"));
        tapRow(tab, 0);
        ConversationActivity chat = openConversation(main);
        View list = chat.findViewById(R.id.conversation);
        // The doctor's message is drawn by the app's text provider.
        assertEquals("您好，哪里不舒服？", text(row(list, 0), R.id.textmessageTv));
        // The input controls are used only after the extension bar has appeared.
        waitUntil(() -> chat.findViewById(R.id.rc_extension).getVisibility() == View.VISIBLE);

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("头疼三天了");
        click(chat, R.id.rc_send);
        // The sent text becomes row 1, under the doctor's message in row 0.
        assertEquals("头疼三天了", text(row(list, 1), R.id.textmessageTv));
        chat.finish();
        // Back in the list, the row shows the sent text as the last message and no unread badge.
        assertEquals("头疼三天了", text(row(tab, 0), R.id.rc_conversation_content));
        assertEquals(View.GONE, row(tab, 0).findViewById(R.id.rc_unread_message).getVisibility());
    }

    @Test
    public void tenMinutesWithoutAReplyBringTheDoctorBusyTip() {
        loggedIn();
        ConversationActivity chat = boughtChat();
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("医生您好");
        click(chat, R.id.rc_send);
        chat.finish();
        // Reopened, the chat holds only the user's own message, so no reminder row exists yet.
        assertEquals(1, rowCount(boughtChat().findViewById(R.id.conversation)));

        List<Message> messages = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, DOCTOR);
        // Backdates the received time by 11 minutes, past the ten in the test name, so the next
        // opening adds a second row with the reminder.
        messages.get(0).setReceivedTime(System.currentTimeMillis() - 11 * 60 * 1000);
        View list = boughtChat().findViewById(R.id.conversation);
        waitUntil(() -> rowCount(list) == 2);
        assertTrue(((TextView) content(row(list, 1))).getText().toString().startsWith("您好，陈建国医生现在可能在忙"));
    }

    @Test
    public void aPictureSentIsSavedToTheHealthRecords() throws Exception {
        ConversationActivity chat = chatWithDoctor(TextMessage.obtain("请发一张化验单的照片"));
        click(chat, R.id.picTv);
        // The picture button asks for content to be picked; the result handed back is a file URI
        // to a generated PNG.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The picture adds a second row after the doctor's text.
        assertEquals(2, rowCount(chat.findViewById(R.id.conversation)));

        Intent upload = shadowOf(chat).getNextStartedService();
        // Runs the upload service's handler once with the intent the chat started.
        IntentServiceController<UpLoadService> service = Robolectric.buildIntentService(UpLoadService.class, upload).create().handleIntent();
        // The service is started again, for another user, before this user's picture is uploaded.
        service.getIntent().putExtra("userId", "10002");
        service.handleIntent();
        // Waits until the backend's health-record listing contains the quoted J08 value.
        waitUntil(() -> healthPictures().contains("\"J08\""));
    }

    @Test
    public void aLongTextKeepsItsOwnRowWhenTheListIsDrawnAgain() {
        StringBuilder diary = new StringBuilder();
        // Appends numbered entries of 21 characters, 22 from day 10, until the text passes 500:
        // days 1 to 9 give 189, day 23 reaches 497 and day 24 stops the loop at 519.
        for (int day = 1; diary.length() <= 500; day++) {
            diary.append("第").append(day).append("天：早晚各测一次血压，均在正常范围内。");
        }
        ConversationActivity chat = chatWithDoctor(TextMessage.obtain("请把这周的血压记录发给我"));
        doctorSays(DOCTOR, TextMessage.obtain(diary.toString()));
        View list = chat.findViewById(R.id.conversation);
        // Saving the first text to the health record draws the list again.
        row(list, 0).findViewById(R.id.addHealthLayout).performClick();
        waitUntil(() -> "文档加入成功".equals(toast()));
        idleFor(100);
        // After the redraw, row 1 must still show the whole long text rather than content from
        // another row.
        assertEquals(diary.toString(), text(row(list, 1), R.id.textmessageTv));
    }

    @Test
    public void anAdviceNoticeOpensItsDetail() {
        ConversationActivity chat = chatWithDoctor(RichContentMessage.obtain("复诊提醒：", "请于下周一来院复查血常规"));
        // Tapping the rich-content view the provider drew opens the detail screen.
        content(row((View) chat.findViewById(R.id.conversation), 0)).performClick();
        AdviceDetailActivity detail = next(chat, AdviceDetailActivity.class);
        assertEquals("复诊提醒", text(detail, R.id.tv_title));
        assertEquals("请于下周一来院复查血常规", text(detail, R.id.content_tv));
        // The doctor's name is filled in asynchronously, hence the wait.
        waitUntil(() -> "医生工作室(陈建国)".equals(text(detail, R.id.doctorname_tv)));
        long sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, DOCTOR).get(0).getSentTime();
        // The send time shown is the stored message's sent time formatted by the app's own
        // DateUtils.
        assertEquals(DateUtils.formatTpime(sent), text(detail, R.id.sendtime_tv));
    }

    @Test
    public void aDoctorsTextIsSavedToTheHealthRecord() {
        ConversationActivity chat = chatWithDoctor(TextMessage.obtain("建议低脂饮食，每周复查一次血脂"));
        View list = chat.findViewById(R.id.conversation);
        row(list, 0).findViewById(R.id.addHealthLayout).performClick();
        waitUntil(() -> "文档加入成功".equals(toast()));
        // Once saved, the row hides its save control.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.addHealthLayout).getVisibility());
        JSONObject p = new JSONObject();
        p.put("user_id", "10001");
        p.put("str", "");
        p.put("start_nm", 1);
        p.put("end_nm", 20);
        // Queries the first 20 health-record entries with an empty search string.
        assertTrue(backend.call("sp_query_jkda_data_content", p).toString().contains("建议低脂饮食，每周复查一次血脂"));
    }

    /** The chat as BuyZiXunActivity opens it after a text consultation is bought. */
    private static ConversationActivity boughtChat() {
        // Builds the URI with the doctor as target, the title, flow id 50001 and isFromMessagList
        // 0, then opens it as a view intent.
        Uri uri = Uri.parse("rong://yi.wenzhen.client").buildUpon().appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", DOCTOR).appendQueryParameter("title", "陈建国")
                .appendQueryParameter("flowId", "50001").appendQueryParameter("isFromMessagList", "0").build();
        return launch(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, uri));
    }

    /** The view the message's provider drew in the row. */
    private static View content(View row) {
        // The provider's view is the first child of the row's content container.
        return ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0);
    }

    private String healthPictures() {
        JSONObject p = new JSONObject();
        p.put("user_id", "10001");
        p.put("start_nm", 1);
        p.put("end_nm", 20);
        return backend.call("sp_user_query_jkda_data", p).toString();
    }

    private static File picture() throws Exception {
        // A temporary 40 by 40 PNG, at quality 100, gives the picker a real file to return.
        File file = File.createTempFile("lab", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
