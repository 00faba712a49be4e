/*
 * Covers the actions offered inside a running chat: an illness description with a photo, the same
 * screen when its profile request fails and a picked picture has no file path, and switching to
 * one of the doctor's assistants. Every test enters through openChat, which continues the seed
 * user's still-open text consultation, so the purchase screen starts the chat without any payment.
 * Photos are fed in by answering the picker's activity-for-result with a file URI or a content
 * URI.
 */
package yi.wenzhen.client.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import yi.wenzhen.client.R;
import yi.wenzhen.client.health.HealthRecordTest.NoPathProvider;
import yi.wenzhen.client.message.IllnessMessage;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.myactivity.BuyZiXunActivity;
import yi.wenzhen.client.ui.myactivity.ConversationActivity;
import yi.wenzhen.client.ui.myactivity.DoctorListActivity;
import yi.wenzhen.client.ui.myactivity.IllnessDesActivity;

/** The chat's actions, an illness description with photos and the doctor's assistants. */
public class ChatActionsTest extends ConsultTestCase {

    @Test
    public void anIllnessDescriptionWithAPhotoIsSentToTheDoctor() throws Exception {
        ConversationActivity chat = openChat();
        click(chat, R.id.illnessDesTv);
        IllnessDesActivity des = next(chat, IllnessDesActivity.class);
        waitUntil(() -> "张明".equals(text(des, R.id.nameTv)));

        RecyclerView pictures = (RecyclerView) des.findViewById(R.id.pictursRv);
        // The picture rows exist only after layOut. The single initial item opens a dialog whose
        // select_3_tv entry starts a picker for result.
        layOut(pictures);
        tap(pictures.getChildAt(0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_3_tv));
        Intent pick = shadowOf(des).getNextStartedActivityForResult().intent;
        // The result carries a file URI to a real JPEG written by photo. Once the screen adds it,
        // the adapter grows from one item to two.
        shadowOf(des).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        waitUntil(() -> pictures.getAdapter().getItemCount() == 2);

        ((EditText) des.findViewById(R.id.descEt)).setText("头痛三天，夜里低烧");
        click(des, R.id.btn_right);
        waitUntil(des::isFinishing);
        assertEquals("发送成功", toast());

        // The last message in the private conversation with 20001 must be the IllnessMessage
        // carrying the typed text and the profile name. Its image URL is then opened, and an HTTP
        // 200 proves the photo was uploaded.
        List<Message> messages = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "20001");
        IllnessMessage sent = (IllnessMessage) messages.get(messages.size() - 1).getContent();
        assertEquals("头痛三天，夜里低烧", sent.getContent());
        assertEquals("张明", sent.getUserName());
        HttpURLConnection picture = (HttpURLConnection) new URL(sent.getDescriptImgUrls()).openConnection();
        assertEquals(200, picture.getResponseCode());
    }

    @Test
    public void anIllnessDescriptionWaitsForTheProfileAndRefusesAPictureWithoutAPath() {
        ConversationActivity chat = openChat();
        // The description screen's profile request finds no server.
        System.setProperty("yi.wenzhen.server", "http://127.0.0.1:1");
        click(chat, R.id.illnessDesTv);
        IllnessDesActivity des = next(chat, IllnessDesActivity.class);
        waitUntil(() -> "网络问题请稍后重试".equals(toast()));
        // The server property is restored as soon as the failure toast shows, so the picture step
        // below reaches the backend. The profile still stays unloaded, so sending is refused and
        // the screen stays open.
        System.setProperty("yi.wenzhen.server", backend.baseUrl());
        ((EditText) des.findViewById(R.id.descEt)).setText("头痛三天，夜里低烧");
        click(des, R.id.btn_right);
        assertEquals("正在获取个人信息，请稍后再试", toast());
        assertFalse(des.isFinishing());

        // The provider registered here answers the content URI below with no usable path. The
        // screen must toast a failure, close its LoadDialog, and keep only its one initial item.
        Robolectric.setupContentProvider(NoPathProvider.class, NoPathProvider.AUTHORITY);
        RecyclerView pictures = (RecyclerView) des.findViewById(R.id.pictursRv);
        layOut(pictures);
        tap(pictures.getChildAt(0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_3_tv));
        Intent pick = shadowOf(des).getNextStartedActivityForResult().intent;
        shadowOf(des).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + NoPathProvider.AUTHORITY + "/image/1")));
        waitUntil(() -> "图片获取失败".equals(toast()) && LoadDialog.getIntance() == null);
        assertEquals(1, pictures.getAdapter().getItemCount());
    }

    @Test
    public void choosingAnAssistantOpensAChatWithTheAssistant() {
        ConversationActivity chat = openChat();
        click(chat, R.id.assitantTv);
        DoctorListActivity assistants = next(chat, DoctorListActivity.class);
        RecyclerView list = (RecyclerView) assistants.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The list must hold exactly two assistants before one is chosen. Choosing one finishes
        // both the list and the chat, and the started URI targets 30002 with isAssitant set to
        // true.
        tap(row(list, "小林助理"));

        assertTrue(assistants.isFinishing());
        assertTrue(chat.isFinishing());
        Uri uri = shadowOf(assistants).getNextStartedActivity().getData();
        assertEquals("30002", uri.getQueryParameter("targetId"));
        assertEquals("true", uri.getQueryParameter("isAssitant"));
    }

    /** The open text consultation of the seed user with 陈建国 is continued from the doctor's room. */
    private ConversationActivity openChat() {
        // With an open consultation, the buy button reads "continue" rather than "pay". Clicking
        // it starts the conversation intent, which is launched directly.
        BuyZiXunActivity buy = buy(openDoctor(loggedIn(), "陈建国"), R.id.tuwenBtn);
        assertEquals("继续咨询", text(buy, R.id.buy_btn));
        click(buy, R.id.buy_btn);
        return launch(ConversationActivity.class, shadowOf(buy).getNextStartedActivity());
    }

    /**
     * Writes a 64 by 48 ARGB bitmap as a JPEG at quality 90 to a temp file, so the picker result
     * points at a decodable image.
     */
    private static File photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
