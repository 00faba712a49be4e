/*
 * Robolectric tests of the home screen, run against the backend the shared base exposes. One test
 * checks the doctor, case and drug rows on the home tab, and that a pull-to-refresh picks up a
 * follow made straight through the backend. Another checks that tearing MainActivity down ends the
 * threads the home fragment started. The scan helper drives the QR scanner from start to end and
 * hands the scanner's result back to MainActivity. The scan tests then judge that result by the
 * toast and by the backend's follow flag.
 */
package yi.wenzhen.client.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.fragment.HomeFragment;
import yi.wenzhen.client.ui.myactivity.CaptureActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.PrivacyActivity;
import yi.wenzhen.client.ui.myactivity.StartActivity;

/** The home page; following a doctor by scanning the QR code the backend serves. */
public class HomePageTest extends DoctorScreens {

    @Test
    public void homeShowsTheBackendsDoctorsCasesAndDrugsAndRefreshReloads() {
        MainActivity main = startApp();
        View home = home(main);
        // The layout turning visible, plus a further second of idling, gives the loading dialog
        // time to close before its static instance is checked.
        waitUntil(() -> home.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        idleFor(1000);
        assertNull("the loading spinner has closed", LoadDialog.getIntance());
        String shown = texts(home);
        // Each expected run spans several neighbouring texts, so a match also pins their order and
        // the follower count; the full text serves as the failure message.
        assertTrue(shown, shown.contains("陈建国|博士  主任医师|内科|北京协和医院|高血压、冠心病|关注|56|"));
        assertTrue(shown.contains("黄蕾|") && shown.contains("口干多饮三月|刘芳|") && shown.contains("¥19.90元|"));
        assertTrue(shown.contains("硝苯地平缓释片|用于高血压、心绞痛。|"));

        // Someone else follows 陈建国; pulling down shows the new count.
        backend.call("sp_user_careful_doctor", JSONObject.parseObject("{typ:'1',doctor_id:'20001',user_id:'10002'}"));
        ((TwinklingRefreshLayout) home.findViewById(R.id.refresh)).startRefresh();
        // The count moving from 56 to 57 shows that the refresh fetched the doctors again and did
        // not keep the first list.
        idleFor(800);
        waitUntil(() -> texts(home).contains("高血压、冠心病|关注|57|"));
    }

    @Test
    public void leavingTheAppEndsTheBannerTicker() {
        // Threads already tied to HomeFragment are noted first, so only the threads this launch
        // starts are later required to end.
        Set<Thread> before = threadsOf(HomeFragment.class);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        click(privacy, R.id.agreeTv);
        StartActivity start = next(privacy, StartActivity.class);
        click(start, R.id.loginbtn);
        // MainActivity is built from the intent StartActivity actually sent, after the privacy and
        // login screens, as in a real launch.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        waitUntil(() -> threadsOf(HomeFragment.class).size() > before.size());
        Set<Thread> ticker = threadsOf(HomeFragment.class);
        // The threads left are the ones this home page started; after the full pause, stop and
        // destroy sequence, each of them must stop.
        ticker.removeAll(before);
        main.pause().stop().destroy();
        waitUntil(() -> ticker.stream().noneMatch(Thread::isAlive));
    }

    /** Opens the scanner from the home page and picks the picture the backend serves at the path. */
    private CaptureActivity scan(MainActivity main, String path) throws Exception {
        home(main).findViewById(R.id.btn_right).performClick();
        CaptureActivity capture = next(main, CaptureActivity.class);
        // The scanner asks for a picture at once, and that request is answered below with a file
        // in place of a camera frame.
        Intent pick = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The same cache file is overwritten on each call, so a test may scan several times.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (InputStream in = new URL(backend.baseUrl() + path).openStream()) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A finishing scanner has set a result for MainActivity, and passing it on is what makes
        // the app act on the code; a scanner left open has no result to hand over.
        if (capture.isFinishing()) {
            passResult(main, capture);
        }
        return capture;
    }

    @Test
    public void scanningADoctorsQrCodeFollowsTheDoctor() throws Exception {
        MainActivity main = loggedIn();
        assertTrue(scan(main, "/wx/qr.png?param=20004").isFinishing());
        waitUntil(() -> "已关注吴静医生".equals(toast()));
        // The follow is checked in the backend as well as in the toast.
        assertEquals(1, doctorFor("10001", "20004").getIntValue("is_care"));
        // zxing's detector alone misses this clean code; the scanner reads it as a pure code.
        assertTrue(scan(main, "/wx/qr.png?param=20003").isFinishing());
        waitUntil(() -> "已关注周海医生".equals(toast()));
    }

    @Test
    public void otherPicturesFollowNobody() throws Exception {
        MainActivity main = loggedIn();
        // A user's QR code carries no doctor.
        assertTrue(scan(main, "/wx/qr.png?param=10002").isFinishing());
        assertEquals("请扫描正确二维码", toast());
        // A picture without a code keeps the scanner open.
        assertFalse(scan(main, "/img/doctor_20004.png").isFinishing());
        assertEquals("未识别到二维码", toast());
        // Neither picture changed that doctor's follow flag, which is still 0.
        assertEquals(0, doctorFor("10001", "20004").getIntValue("is_care"));
    }
}
