/*
 * Robolectric tests that launch SplashActivity with a view intent on the app's own link scheme,
 * whose data query value may hold JSON naming a doctor. With a doctor, the splash opens
 * DoctorWorkRoomActivity, which records the follow, and after back it goes on to MainActivity.
 * Each link without a usable doctor goes straight to MainActivity.
 */
package yi.wenzhen.client.doctors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.DoctorWorkRoomActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.SplashActivity;

/** A wake-up link opens the doctor's studio (and follows the doctor); without a doctor the app goes on. */
public class WakeUpTest extends DoctorScreens {

    private static SplashActivity wakeUp(String link) {
        return launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void aWakeUpWithADoctorOpensTheStudioWhichFollowsTheDoctor() {
        loggedIn();
        // Uri.encode keeps the JSON's quotes and braces intact as one query value.
        SplashActivity splash = wakeUp("yiwenzhen://wake?data=" + Uri.encode("{\"doctor_id\":\"20004\"}"));
        // The splash starts its next screen later, so the test waits for it before taking it.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        DoctorWorkRoomActivity room = next(splash, DoctorWorkRoomActivity.class);
        waitUntil(() -> "已关注".equals(text(room, R.id.guanzhu_tv)));
        assertEquals("吴静", text(room, R.id.tv_my_username));
        assertEquals(1, doctorFor("10001", "20004").getIntValue("is_care"));

        room.onBackPressed();
        // Back from the studio returns a result to the splash, and only then does it go on to the
        // home screen.
        passResult(splash, room);
        next(splash, MainActivity.class);
    }

    @Test
    public void aWakeUpWithoutADoctorGoesOnToTheHomeScreen() {
        // Four links without a doctor: no data parameter, an empty value, text that is not JSON,
        // and JSON whose only field is empty.
        SplashActivity plain = wakeUp("yiwenzhen://wake");
        waitUntil(() -> shadowOf(plain).peekNextStartedActivity() != null);
        next(plain, MainActivity.class);

        SplashActivity empty = wakeUp("yiwenzhen://wake?data=");
        waitUntil(() -> shadowOf(empty).peekNextStartedActivity() != null);
        next(empty, MainActivity.class);

        SplashActivity notJson = wakeUp("yiwenzhen://wake?data=" + Uri.encode("doctor 20004"));
        waitUntil(() -> shadowOf(notJson).peekNextStartedActivity() != null);
        next(notJson, MainActivity.class);

        SplashActivity oldEmpty = wakeUp("yiwenzhen://wake?data=" + Uri.encode("{\"inParameter\":\"\"}"));
        waitUntil(() -> shadowOf(oldEmpty).peekNextStartedActivity() != null);
        next(oldEmpty, MainActivity.class);
    }
}
