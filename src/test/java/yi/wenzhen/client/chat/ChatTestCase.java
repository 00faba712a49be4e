package yi.wenzhen.client.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.fragment.ConversationListFragmentEx;
import yi.wenzhen.client.ui.myactivity.ConversationActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;

/** Helpers for the chat screens: the message tab, list rows, a doctor's message arriving. */
public abstract class ChatTestCase extends AppTestCase {

    protected static final String DOCTOR = "20001";

    /** Taps the message tab and gives its fragment's view. */
    protected static View messageTab(MainActivity main) {
        click(main, R.id.tab_message);
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationListFragmentEx) {
                return ((ConversationListFragmentEx) f).getView();
            }
        }
        throw new AssertionError("no conversation list");
    }

    /** The row at the position, as the list shows it now. */
    protected static View row(View root, int position) {
        ListView list = root.findViewById(R.id.rc_list);
        idleFor(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row at the position. */
    protected static void tapRow(View root, int position) {
        ListView list = root.findViewById(R.id.rc_list);
        list.performItemClick(row(root, position), position, list.getAdapter().getItemId(position));
        idleFor(1);
    }

    protected static int rowCount(View root) {
        idleFor(1);
        return ((ListView) root.findViewById(R.id.rc_list)).getAdapter().getCount();
    }

    /** A message from the doctor arrives in the private chat with this user. */
    protected static void doctorSays(String doctorId, MessageContent content) {
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, doctorId, doctorId,
                content, null);
        idleFor(1);
    }

    /** The doctor writes first; the user opens the chat from the message tab once the input shows. */
    protected ConversationActivity chatWithDoctor(MessageContent first) {
        MainActivity main = loggedIn();
        View tab = messageTab(main);
        doctorSays(DOCTOR, first);
        tapRow(tab, 0);
        ConversationActivity chat = openConversation(main);
        waitUntil(() -> chat.findViewById(R.id.rc_extension).getVisibility() == View.VISIBLE);
        return chat;
    }

    /** Opens the conversation screen that {@code from} started by its rong:// URI. */
    protected static ConversationActivity openConversation(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing handles " + intent.getData(), info);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return launch(ConversationActivity.class, intent);
    }
}
