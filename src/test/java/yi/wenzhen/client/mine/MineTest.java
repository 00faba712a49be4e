/*
 * Exercises the mine tab and the screens it opens. Logged out, every tile leads to the login
 * screen. Logged in, each tile in TILES opens the activity at the same index of SCREENS. Other
 * tests cover the QR code screen and its share dialog, sharing the app, feedback, the about
 * screen, and the agreement and privacy pages, which load backend URLs into a web view. Waits that
 * need the looper clock to move go through waitFor. started() takes each started intent off the
 * queue, so every tap is checked on its own.
 */
package yi.wenzhen.client.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.widget.ShareDialog;
import yi.wenzhen.client.ui.myactivity.AboutActivity;
import yi.wenzhen.client.ui.myactivity.BindPhoneActivity;
import yi.wenzhen.client.ui.myactivity.ConsiliaListActivity;
import yi.wenzhen.client.ui.myactivity.DoctorListActivity;
import yi.wenzhen.client.ui.myactivity.FeedDetailActivity;
import yi.wenzhen.client.ui.myactivity.ForgetPasswordActivity;
import yi.wenzhen.client.ui.myactivity.HealthRecordManagerActivity;
import yi.wenzhen.client.ui.myactivity.LoginActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.MyAccountActivity;
import yi.wenzhen.client.ui.myactivity.MyGroupListActivity;
import yi.wenzhen.client.ui.myactivity.MyPrescriptionListActivity;
import yi.wenzhen.client.ui.myactivity.MyTransactionActivity;
import yi.wenzhen.client.ui.myactivity.NewErWeiMaActivity;
import yi.wenzhen.client.ui.myactivity.PrivacyActivity;
import yi.wenzhen.client.ui.myactivity.SealWebActivity;
import yi.wenzhen.client.ui.myactivity.Suggestctivity;
import yi.wenzhen.client.ui.myactivity.TuiKuanListActivity;
import yi.wenzhen.client.utils.FileUtils;

/** The mine tab: my QR code, recommending the app, feedback, about, the agreement pages. */
public class MineTest extends MineTestCase {

    /**
     * TILES and SCREENS are parallel: the tile at an index must open the screen at the same index,
     * so an entry added to one needs its partner at the same place in the other.
     */
    private static final int[] TILES = {R.id.start_user_profile, R.id.erweima_iv, R.id.prescription_layout,
            R.id.zixun_liushui_layout, R.id.zixun_tuikuan_layout, R.id.wodezixun_layout, R.id.wodequnzu_layout,
            R.id.health_layout, R.id.yian_layout, R.id.bind_phone_layout, R.id.chongzhimima_layout,
            R.id.suggest_layout};
    private static final Class<?>[] SCREENS = {MyAccountActivity.class, NewErWeiMaActivity.class,
            MyPrescriptionListActivity.class, MyTransactionActivity.class, TuiKuanListActivity.class,
            DoctorListActivity.class, MyGroupListActivity.class, HealthRecordManagerActivity.class,
            ConsiliaListActivity.class, BindPhoneActivity.class, ForgetPasswordActivity.class, Suggestctivity.class};

    @Test
    public void theMineTabShowsTheUserAndEveryTileOpensItsScreenOrTheLogin() {
        MainActivity main = startApp();
        click(main, R.id.tab_mine);
        assertEquals("未登录", text(main, R.id.mine_name));
        // Logged out, the QR icon is invisible, so the loop skips it.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.erweima_iv).getVisibility());
        for (int tile : TILES) {
            if (tile != R.id.erweima_iv) {
                main.findViewById(tile).performClick();
                // started() takes the intent off the queue, so the next tap is not compared with
                // this one.
                assertEquals(LoginActivity.class.getName(), started(main));
            }
        }
        // These tiles are checked only while logged out; share_layout opens a dialog once logged
        // in, as recommendingTheAppEndsCancelled shows.
        for (int tile : new int[]{R.id.share_layout, R.id.dianzichufang_layout, R.id.bingli_layout}) {
            main.findViewById(tile).performClick();
            assertEquals(LoginActivity.class.getName(), started(main));
        }

        main.findViewById(R.id.start_user_profile).performClick();
        logIn(next(main, LoginActivity.class), SEED_PHONE, SEED_PASSWORD);
        // Login writes EXIT false to preferences; the tab then shows its exit button once it has
        // taken the login.
        waitUntil(() -> !prefs().getBoolean("EXIT", true));
        waitFor(() -> main.findViewById(R.id.ac_set_exit).getVisibility() == View.VISIBLE);
        assertEquals("张明", text(main, R.id.mine_name));
        // waitFor moves the clock until the header picture from the network is shown.
        waitFor(() -> loaded(main.findViewById(R.id.mine_header)));
        for (int i = 0; i < TILES.length; i++) {
            tapMine(main, TILES[i]);
            assertEquals(SCREENS[i].getName(), started(main));
        }
        tapMine(main, R.id.about_layout);
        assertEquals(AboutActivity.class.getName(), started(main));
        tapMine(main, R.id.ac_set_exit);
        // Exit asks in a dialog rather than logging out at once.
        assertTrue(dialog().isShowing());
    }

    @Test
    public void myQrCodeShowsTheServedImageAndSharesIt() {
        MainActivity main = signedIn();
        tapMine(main, R.id.erweima_iv);
        // peek leaves the intent queued, so next() can still build the QR screen from it.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        // The QR screen gets the seed user's id as its extra.
        assertEquals("10001", intent.getStringExtra("id"));
        NewErWeiMaActivity qr = next(main, NewErWeiMaActivity.class);
        waitFor(() -> loaded(qr.findViewById(R.id.wxerweima_iv)));
        click(qr, R.id.btn_right);
        waitFor(() -> dialog() instanceof ShareDialog && dialog().isShowing());
        // Sharing also saves the picture as a file named from the user id with "_er".
        assertTrue(FileUtils.getFile(qr, "10001_er").isFile());
    }

    @Test
    public void recommendingTheAppEndsCancelled() {
        MainActivity main = signedIn();
        tapMine(main, R.id.share_layout);
        Dialog share = dialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        ViewGroup rows = (ViewGroup) share.findViewById(android.R.id.content);
        ViewGroup list = (ViewGroup) rows.getChildAt(0);
        // The first option in the share dialog's list is the WeChat friends row.
        assertEquals("微信好友", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        idleFor(1000);
        // After the tap and a second of clock, the dialog has closed and the mine tab still shows
        // the logged-in user.
        assertFalse(share.isShowing());
        assertEquals("张明", text(main, R.id.mine_name));
    }

    @Test
    public void anEmptyFeedbackIsRefusedASentOneIsListedAndOpens() {
        MainActivity main = signedIn();
        tapMine(main, R.id.suggest_layout);
        Suggestctivity suggest = next(main, Suggestctivity.class);
        // Two feedback items are seeded.
        waitFor(() -> rowCount(suggest, R.id.recyclerview) == 2);
        EditText input = (EditText) suggest.findViewById(R.id.suggest_tv);
        // The send control is the second child of the input's parent.
        View send = ((ViewGroup) input.getParent()).getChildAt(1);

        send.performClick();
        // Empty input is refused with a toast before anything is sent.
        assertEquals("请输入您的反馈内容", toast());

        input.setText("希望能按科室筛选医生。");
        send.performClick();
        waitFor(() -> rowCount(suggest, R.id.recyclerview) == 3);
        // After sending, the list holds three items and the field is cleared.
        assertEquals("", input.getText().toString());
        RecyclerView list = (RecyclerView) suggest.findViewById(R.id.recyclerview);
        // The list is laid out by hand so its children exist; the new feedback comes first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View first = list.getChildAt(0);
        assertEquals("希望能按科室筛选医生。", ((TextView) first.findViewById(R.id.feed_tv)).getText().toString());
        first.performClick();
        FeedDetailActivity detail = next(suggest, FeedDetailActivity.class);
        waitFor(() -> text(detail, R.id.feed_tv).equals("希望能按科室筛选医生。"));
        // A feedback item with no answer shows the no-reply text in its detail.
        assertEquals("暂无回复内容。", text(detail, R.id.reply_tv));
    }

    @Test
    public void aboutShowsTheVersionAndCheckingForUpdatesLeavesItUsable() {
        MainActivity main = startApp();
        tapMine(main, R.id.about_layout);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("当前版本: 1.0", text(about, R.id.versionname_tv));
        click(about, R.id.checkversion_btn);
        // Two seconds of clock pass, so the update check can answer.
        idleFor(2000);
        assertFalse(about.isFinishing());
        // Checking twice neither closes the screen nor starts another activity, and the version
        // text stays.
        assertNull(shadowOf(about).getNextStartedActivity());
        click(about, R.id.checkversion_btn);
        assertEquals("当前版本: 1.0", text(about, R.id.versionname_tv));
    }

    @Test
    public void theAgreementAndPrivacyPagesOpenWithTheirTitles() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView content = (TextView) privacy.findViewById(R.id.contentTv);
        // The privacy page's text carries clickable spans: the first opens the service agreement
        // (typ=1), the second the privacy policy (typ=5).
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        page(privacy, "服务协议", "read_agreement?typ=1");
        links[1].onClick(content);
        page(privacy, "隐私政策", "read_agreement?typ=5");

        MainActivity main = startApp();
        click(main, R.id.tab_mine);
        main.findViewById(R.id.serviceTv).performClick();
        // The mine tab's own links open the same two pages with the same URLs.
        page(main, "服务协议", "read_agreement?typ=1");
        main.findViewById(R.id.privacyTv).performClick();
        page(main, "隐私政策", "read_agreement?typ=5");
    }

    /**
     * Takes the next started web screen and checks its title, and checks that the web view loaded
     * the backend's /chat/ path followed by the given query.
     */
    private void page(Activity from, String title, String url) {
        SealWebActivity web = next(from, SealWebActivity.class);
        assertEquals(title, text(web, R.id.tv_title));
        assertEquals(backend.baseUrl() + "/chat/" + url,
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when no activity was started since the last call.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
