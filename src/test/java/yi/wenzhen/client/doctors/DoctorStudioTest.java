/*
 * Opens a doctor's studio from the home grid and checks what it shows and does. studio builds the
 * activity through an ActivityController so a test can pause and resume it, then waits until the
 * scroll view is visible. The tests cover the details, following behind a login, sharing, the QR
 * code image decoded with ZXing, the comment and record lists, and behaviour once the backend is
 * stopped. Backend effects are read through doctorFor, and files are checked where the studio
 * writes them.
 */
package yi.wenzhen.client.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.widget.ShareDialog;
import yi.wenzhen.client.ui.myactivity.CommentListActivity;
import yi.wenzhen.client.ui.myactivity.ConsiliaListActivity;
import yi.wenzhen.client.ui.myactivity.DoctorWorkRoomActivity;
import yi.wenzhen.client.ui.myactivity.LoginActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.NewErWeiMaActivity;
import yi.wenzhen.client.ui.myactivity.RecordListActivity;
import yi.wenzhen.client.utils.FileUtils;

/** A doctor's studio, follow and unfollow, share, QR code, comments, records. */
public class DoctorStudioTest extends DoctorScreens {

    /** Taps the doctor at the position of the home grid and opens the studio once loaded. */
    private static ActivityController<DoctorWorkRoomActivity> studio(MainActivity main, int position) {
        View home = home(main);
        waitUntil(() -> home.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        // tapRow lays the home view out first, so the view holder at the position exists before it
        // is clicked.
        tapRow(home.findViewById(R.id.doctor_recyclerview), position);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The started intent is built into a controller rather than taken with next, so the caller
        // controls the lifecycle, as the follow test does around its login.
        ActivityController<DoctorWorkRoomActivity> room = Robolectric.buildActivity(DoctorWorkRoomActivity.class, open).setup();
        waitUntil(() -> room.get().findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return room;
    }

    @Test
    public void studioShowsTheDoctorsDetailsCasesRecordsAndComments() {
        // Position 0 is the doctor whose consultation 50001 is still open for 10001. The joined
        // texts are asserted with "|" endings so that each piece is a whole visible text.
        DoctorWorkRoomActivity room = studio(loggedIn(), 0).get();
        String shown = texts(room.findViewById(R.id.scrollView));
        assertTrue(shown, shown.contains("陈建国|") && shown.contains("北京协和医院|") && shown.contains("高血压、冠心病|"));
        // 10001's text consultation 50001 is still open; the others show the price.
        assertTrue(shown.contains("[ 未结束 ]|") && shown.contains("[ 50.0元/次 ]|") && shown.contains("[ 200.0元/月 ]|"));
        assertTrue(shown.contains("胸闷气短一月|") && shown.contains("反复头晕头痛半年|"));
        assertTrue(shown.contains("请测量一周早晚血压并记录。|") && shown.contains("医生您好，我最近血压有点高。|"));
        assertTrue(shown.contains("陈医生非常耐心，讲解清楚。|") && shown.contains("谢谢您的信任，按时服药。|"));

        // The cases row opens the doctor's cases, the last screen started (no health records after it).
        click(room, R.id.yian_layout);
        next(room, ConsiliaListActivity.class);
    }

    @Test
    public void followingAsksToLogInFirstThenFollowsAndUnfollows() {
        // Logged out, the studio at position 3 (doctor 20004, according to doctorFor below) shows
        // as not followed.
        ActivityController<DoctorWorkRoomActivity> controller = studio(startApp(), 3);
        DoctorWorkRoomActivity room = controller.get();
        assertEquals("吴静", text(room, R.id.tv_my_username));
        assertEquals("关注我", text(room, R.id.guanzhu_tv));

        click(room, R.id.guanzhu_layout);
        // The studio is paused while the login screen is on top and resumed after passResult.
        // After that, one tap follows and the next unfollows, and is_care in the backend moves
        // from 1 to 0.
        controller.pause();
        LoginActivity login = next(room, LoginActivity.class);
        logIn(login, SEED_PHONE, SEED_PASSWORD);
        waitUntil(login::isFinishing);
        passResult(room, login);
        controller.resume();

        click(room, R.id.guanzhu_layout);
        waitUntil(() -> "已关注".equals(text(room, R.id.guanzhu_tv)));
        assertEquals(1, doctorFor("10001", "20004").getIntValue("is_care"));
        click(room, R.id.guanzhu_layout);
        waitUntil(() -> "关注我".equals(text(room, R.id.guanzhu_tv)));
        assertEquals(0, doctorFor("10001", "20004").getIntValue("is_care"));
    }

    @Test
    public void sharingEndsAsCancelledAndTheStudioStays() {
        DoctorWorkRoomActivity room = studio(startApp(), 0).get();
        click(room, R.id.share_layout);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ViewGroup rows = (ViewGroup) share.findViewById(android.R.id.content);
        // The dialog's content holds three rows whose visible texts must come in this order. The
        // first row's first child is the option tapped next.
        assertEquals("微信好友|QQ好友|取消|", texts(rows));
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        // The thumbnail of the portrait is made on a worker; the share follows with it and is cancelled.
        waitUntil(() -> new File(room.getFilesDir(), "20001.jpg").isFile());
        assertFalse(share.isShowing());
        assertFalse(room.isFinishing());
        assertEquals("陈建国", text(room, R.id.tv_my_username));
    }

    /** Native graphics: the legacy canvas leaves the picture Glide scales to the view blank. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeShowsTheImageTheBackendServesAndSharesIt() throws Exception {
        DoctorWorkRoomActivity room = studio(startApp(), 0).get();
        click(room, R.id.shareer_layout);
        NewErWeiMaActivity qr = next(room, NewErWeiMaActivity.class);
        ImageView image = (ImageView) qr.findViewById(R.id.wxerweima_iv);
        waitUntil(() -> image.getDrawable() != null);
        // Glide wraps the picture it loaded; the bitmap inside is what the screen shows.
        Bitmap bitmap = ((GlideBitmapDrawable) image.getDrawable().getCurrent()).getBitmap();
        // Copies the bitmap's ARGB pixels with a stride equal to its width into the luminance
        // source that QRCodeReader decodes. The text must be the share link carrying doctor_id
        // 20001 and its tj_no.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String says = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("https://www.medconsult.example/YWZ_CHAT/ywz/sp_share_doctor_info?doctor_id=20001&tj_no=D20001", says);

        // By the time the ShareDialog shows, FileUtils must find the saved 20001_er image.
        click(qr, R.id.btn_right);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(FileUtils.getFile(qr, "20001_er").isFile());
    }

    /** Taps the view and checks that the studio asks to refresh, starting nothing. */
    private static void asksToRefresh(DoctorWorkRoomActivity room, View view) {
        // Resetting first means showedToast only sees toasts raised by this one tap.
        ShadowToast.reset();
        view.performClick();
        assertTrue(ShadowToast.showedToast("医生详情未获取，请刷新后查看"));
        // Null means no activity start is pending, so the tap opened nothing.
        assertNull(shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void withTheBackendGoneTheQrCodeAndAStudioWithoutDetailsStayOpen() {
        MainActivity main = loggedIn();
        DoctorWorkRoomActivity loaded = studio(main, 2).get();
        // The backend is stopped after the first studio has loaded. Its details stay on screen,
        // but the QR image and any later studio's details never arrive.
        backend.stop();
        // The QR code's picture never comes; sharing it says so.
        click(loaded, R.id.shareer_layout);
        NewErWeiMaActivity qr = next(loaded, NewErWeiMaActivity.class);
        click(qr, R.id.btn_right);
        // Without the image, the QR screen refuses to share; it toasts and stays open.
        assertTrue(ShadowToast.showedToast("获取验证码失败"));
        assertFalse(qr.isFinishing());

        // Another doctor's studio gets no details: QR code, follow and share ask to refresh.
        tapRow(home(main).findViewById(R.id.doctor_recyclerview), 1);
        // next is used here instead of studio, because studio would wait for a visible scroll view
        // that never comes without details.
        DoctorWorkRoomActivity room = next(main, DoctorWorkRoomActivity.class);
        asksToRefresh(room, room.findViewById(R.id.shareer_layout));
        asksToRefresh(room, room.findViewById(R.id.guanzhu_layout));
        click(room, R.id.share_layout);
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The first option of the share dialog must also ask for a refresh and start nothing.
        asksToRefresh(room, ((ViewGroup) rows.getChildAt(0)).getChildAt(0));
    }

    @Test
    public void commentsListsTheDoctorsComments() {
        // Position 1's comment list must show its own comment and not the one the first doctor's
        // studio shows.
        DoctorWorkRoomActivity room = studio(startApp(), 1).get();
        click(room, R.id.commentLayout);
        CommentListActivity comments = next(room, CommentListActivity.class);
        View list = comments.findViewById(R.id.recyclerview);
        waitUntil(() -> texts(list).contains("建议很实用，血糖控制好多了。|"));
        assertFalse(texts(list).contains("陈医生非常耐心"));
    }

    @Test
    public void recordsListsTheDoctorsConsultationRecords() {
        DoctorWorkRoomActivity room = studio(startApp(), 1).get();
        click(room, R.id.recordLayout);
        RecordListActivity records = next(room, RecordListActivity.class);
        View list = records.findViewById(R.id.recyclerview);
        waitUntil(() -> texts(list).contains("偏高，建议控制饮食并复查糖化血红蛋白。|"));
        // startsWith checks the first row's first visible text, so the records must come in the
        // backend's order, with this question first.
        assertTrue(texts(list).startsWith("空腹血糖8.5正常吗？|"));
    }
}
