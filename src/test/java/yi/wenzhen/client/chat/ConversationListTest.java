/*
 * Drives the main screen's message tab in two states. Logged out, it shows a prompt whose login
 * link opens the login screen. Logged in, two text messages from the doctor must end up as a
 * single conversation row.
 */
package yi.wenzhen.client.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import io.rong.message.TextMessage;
import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.LoginActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;

/** The message tab's conversation list. */
public class ConversationListTest extends ChatTestCase {

    @Test
    public void loggedOutTheTabAsksToLogIn() {
        MainActivity main = startApp();
        View tab = messageTab(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noload_layout).getVisibility());
        tab.findViewById(R.id.tologin_tv).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void loggedInItListsTheDoctorsMessages() {
        MainActivity main = loggedIn();
        View tab = messageTab(main);
        assertEquals(View.GONE, tab.findViewById(R.id.noload_layout).getVisibility());
        doctorSays(DOCTOR, TextMessage.obtain("您好"));
        doctorSays(DOCTOR, TextMessage.obtain("请把检查单发给我"));
        // The title is polled because the messages arrive asynchronously. Once the title appears,
        // the row must show the newer message as its content and an unread count of 2, one per
        // message sent.
        waitUntil(() -> "陈建国".equals(text(row(tab, 0), R.id.rc_conversation_title)));
        assertEquals("请把检查单发给我", text(row(tab, 0), R.id.rc_conversation_content));
        assertEquals("2", text(row(tab, 0), R.id.rc_unread_message));
    }
}
