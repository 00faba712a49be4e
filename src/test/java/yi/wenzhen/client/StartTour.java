/*
 * Walks the first-start path once against a BackendServer started here and prints the visible text
 * of each screen, asserting nothing. The server's base URL goes into a system property before any
 * screen is built, and the server is stopped in finally even if a screen fails. open() settles the
 * main looper, reads the intent the previous screen started and builds that activity; print()
 * gathers text depth-first through collect().
 */
package yi.wenzhen.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.BackendServer;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.PrivacyActivity;
import yi.wenzhen.client.ui.myactivity.StartActivity;

/**
 * The README's start: runs the backend stand-in, launches the manifest's launcher under
 * Robolectric, follows the app's own start (consent, guide, MainActivity) and prints what each
 * screen shows. Not a test of the suite (its name is not a test name); run with
 * {@code mvn -q test-compile exec:exec}.
 */
@RunWith(AppTestRunner.class)
public class StartTour {

    @Test
    public void tour() throws Exception {
        BackendServer backend = BackendServer.start(0);
        System.setProperty("yi.wenzhen.server", backend.baseUrl());
        System.out.println("backend stand-in at " + backend.baseUrl());
        try {
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
            print(privacy);
            privacy.findViewById(R.id.agreeTv).performClick();
            StartActivity start = open(privacy, StartActivity.class);
            ((ViewPager) start.findViewById(R.id.viewpager)).setCurrentItem(3);
            print(start);
            start.findViewById(R.id.loginbtn).performClick();
            MainActivity main = open(start, MainActivity.class);
            // One hundred 20 ms sleeps, each followed by an idle, give background threads about
            // two seconds of real time to post their results to the main looper.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            print(main);
        } finally {
            backend.stop();
        }
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Idling a second first lets delayed posts run, so a start scheduled with a delay has
        // happened before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getName() + "\n" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden pages and gone
        // layouts print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views, buttons included, are left out; each non-empty text gets its own
        // indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
