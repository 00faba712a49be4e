/*
 * Runs the app's start screens under Robolectric. One test launches the consent screen twice, so
 * the second launch sees what the first run stored and takes the later-start path. Another feeds
 * an install referral through a system property around login, and the last checks the refusal
 * button.
 */
package yi.wenzhen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.PrivacyActivity;
import yi.wenzhen.client.ui.myactivity.StartActivity;

/**
 * Consent and guide on the first start only, then the splash on later starts; the
 * install's referral.
 */
public class StartTest extends AppTestCase {

    @Test
    public void firstStartShowsConsentAndGuideLaterStartsTheSplash() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // On a first start the consent screen stays open and shows the policy text.
        assertFalse(privacy.isFinishing());
        assertTrue(text(privacy, R.id.contentTv).contains("《隐私政策》"));
        click(privacy, R.id.agreeTv);

        StartActivity guide = next(privacy, StartActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has four pages, and its login button shows only on the last one, at index 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.loginbtn).getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.loginbtn).getVisibility());
        click(guide, R.id.loginbtn);
        next(guide, MainActivity.class);

        // Built again after the agreement was stored, it finishes at once and goes straight to the
        // splash.
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertTrue(again.isFinishing());
        StartActivity splash = next(again, StartActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splashLayout).getVisibility());
        idleFor(1000);
        next(splash, MainActivity.class);
    }

    @Test
    public void aReferredInstallKeepsTheReferrersCodeThroughLogin() {
        // Set only around login and cleared in finally so no later test sees a referral; the
        // referrer's code and the user's own code end up under separate keys.
        System.setProperty("openinstall.install", "{\"tj_no\":\"D20003\"}");
        try {
            loggedIn();
        } finally {
            System.clearProperty("openinstall.install");
        }
        assertEquals("D20003", prefs().getString("firstinstalltuijian_code", ""));
        assertEquals("U10001", prefs().getString("user_tuijian_code", ""));
    }

    @Test
    public void refusingTheConsentClosesTheApp() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        click(privacy, R.id.refreeTv);
        assertTrue(privacy.isFinishing());
    }
}
