/*
 * Robolectric tests of the health-record screens. They cover adding and deleting text notes,
 * stopping the spinner after a failed refresh, and uploading, viewing and deleting record
 * pictures. They also check that a selection survives grid scrolling, and that a picture whose
 * content URI yields no file path ends with a message on three upload screens. Most tests enter
 * through openRecords, and picture uploads go through chooseForUpload, which walks the manage
 * dialog, the type picker and the album request in turn. Results are checked on screen and in the
 * backend through texts() and pictures(), which query with the parameters user() builds.
 */
package yi.wenzhen.client.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.imageshow.ImageShowActivity;
import com.weigan.loopview.LoopView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.R;
import yi.wenzhen.client.model.HealthTextMsgInfo;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.fragment.HealthRecordPicFragment;
import yi.wenzhen.client.ui.fragment.HealthRecordTextFragment;
import yi.wenzhen.client.ui.myactivity.HealthKnowledgeActivity;
import yi.wenzhen.client.ui.myactivity.HealthRecordActivity;
import yi.wenzhen.client.ui.myactivity.HealthRecordManagerActivity;
import yi.wenzhen.client.ui.myactivity.HealthRecordTypeActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.UpdateHealthRecordActivity;

/** Text notes and record pictures; the screens nothing opens. */
public class HealthRecordTest extends AppTestCase {

    @Test
    public void textNotesAreAddedAndDeleted() {
        HealthRecordManagerActivity records = openRecords();
        View view = fragment(records, HealthRecordTextFragment.class).getView();
        RecyclerView list = view.findViewById(R.id.recyclerview);
        // The user starts with two notes, so each later count is that baseline plus or minus one.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // An empty submit only prompts, as the count reaching three after one real submit shows.
        view.findViewById(R.id.submitTv).performClick();
        assertEquals("请输入提交内容", toast());

        ((EditText) view.findViewById(R.id.inputEt)).setText("空腹血糖5.6");
        view.findViewById(R.id.submitTv).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, texts().size());

        // rowOf finds the new note by its text, so the test does not depend on where the list
        // places it.
        row(list, rowOf(list, "空腹血糖5.6")).findViewById(R.id.delTv).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, texts().size());
        assertFalse(texts().toJSONString().contains("空腹血糖5.6"));
    }

    @Test
    public void aPullToRefreshThatFailsStopsItsSpinner() {
        HealthRecordManagerActivity records = openRecords();
        View view = fragment(records, HealthRecordTextFragment.class).getView();
        waitUntil(() -> ((RecyclerView) view.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        refreshFailsAndStops(view.findViewById(R.id.refresh));
    }

    @Test
    public void recordPicturesAreUploadedShownAndDeleted() throws Exception {
        HealthRecordManagerActivity records = openRecords();
        // The right tab shows the pictures fragment, which starts with two records.
        click(records, R.id.rightRb);
        RecyclerView grid = fragment(records, HealthRecordPicFragment.class).getView().findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);

        Intent pick = chooseForUpload(records, R.id.btn_fragment_light);
        // A real 40 by 30 PNG is written to a temporary file and handed back to the pick request
        // as a file URI.
        File png = File.createTempFile("record", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(records).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        // chooseForUpload picks position 2, the third type. The new picture therefore appears
        // first, labelled 病历, and the backend stores it with code J03.
        assertEquals("病历", text(row(grid, 0), R.id.type_tv));
        assertEquals("J03", pictures().getJSONObject(0).getString("code"));

        row(grid, 0).performClick();
        ImageShowActivity viewer = next(records, ImageShowActivity.class);
        // The viewer's pager is the first child of its content view. It holds all three pictures
        // and opens at the tapped one, index 0.
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Choosing 删除 from the manage dialog puts the grid into selection mode, and the manage
        // button then reads 取消.
        click(records, R.id.btn_fragment_light);
        choose(R.id.select_3_tv); // 删除
        assertEquals("取消", text(records, R.id.btn_fragment_light));
        row(grid, 0).findViewById(R.id.check_layout).performClick();
        row(grid, 2).findViewById(R.id.check_layout).performClick();
        assertEquals("删除（2）", text(records, R.id.delcount_tv));
        click(records, R.id.del_tv);
        // Two of the three pictures are deleted, so one remains, and the backend keeps the record
        // with t_id 73002.
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, pictures().size());
        assertEquals("73002", pictures().getJSONObject(0).getString("t_id"));
    }

    @Test
    public void aSelectionStaysWithItsRecordWhileTheGridScrolls() {
        // Ten more J01 pictures bring the grid to twelve, enough for scrolling to rebind the row
        // views; twelve still fits in user()'s range of 1 to 20.
        for (int i = 0; i < 10; i++) {
            backend.call("sp_user_insert_jkda_data", new JSONObject().fluentPut("user_id", "10001")
                    .fluentPut("type_code", "J01").fluentPut("picture_name", "scan" + i + ".png"));
        }
        HealthRecordManagerActivity records = openRecords();
        click(records, R.id.rightRb);
        RecyclerView grid = fragment(records, HealthRecordPicFragment.class).getView().findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter().getItemCount() == 12);
        click(records, R.id.btn_fragment_light);
        choose(R.id.select_3_tv); // 删除
        // A short idle lets the grid lay out and bind its rows before a view holder is asked for.
        idleFor(10);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_layout).performClick();
        assertEquals("删除（1）", text(records, R.id.delcount_tv));

        // The first row's views are bound to records further down, then back.
        grid.scrollBy(0, 5000);
        idleFor(10);
        grid.scrollBy(0, -5000);
        idleFor(10);
        // After the round trip, the count is still one and row 0's box is still checked, so the
        // selection follows the record and not the reused view.
        assertEquals("删除（1）", text(records, R.id.delcount_tv));
        assertTrue(((CheckBox) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void aPictureWithoutAFilePathEndsWithAMessage() {
        // The provider is registered for this test only. A query on the document URI yields one
        // row named 1.png, with no path column.
        Robolectric.setupContentProvider(NoPathProvider.class, NoPathProvider.AUTHORITY);
        Intent document = new Intent().setData(Uri.parse("content://" + NoPathProvider.AUTHORITY + "/image/1"));
        HealthRecordManagerActivity records = openRecords();
        click(records, R.id.rightRb);
        RecyclerView grid = fragment(records, HealthRecordPicFragment.class).getView().findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        // Each screen must both show the failure message and close its loading dialog.
        shadowOf(records).receiveResult(chooseForUpload(records, R.id.btn_fragment_light), Activity.RESULT_OK, document);
        waitUntil(() -> "图片获取失败".equals(toast()) && LoadDialog.getIntance() == null);

        // Clearing the toasts stops the earlier message from satisfying the next wait.
        ShadowToast.reset();
        HealthRecordActivity twin = launch(HealthRecordActivity.class, new Intent());
        shadowOf(twin).receiveResult(chooseForUpload(twin, R.id.btn_right), Activity.RESULT_OK, document);
        waitUntil(() -> "图片获取失败".equals(toast()) && LoadDialog.getIntance() == null);
        // None of the failed picks reached the backend, which still holds the first two pictures.
        assertEquals(2, pictures().size());

        ShadowToast.reset();
        UpdateHealthRecordActivity upload = launch(UpdateHealthRecordActivity.class,
                new Intent().putExtra("typeName", "体检报告").putExtra("typeCode", "J01"));
        // This screen takes its picture from its own bottom menu and uploads only when 上传 is
        // pressed. After the failure, it stays open.
        click(upload, R.id.add_iv);
        menuItem(1).performClick(); // 从相册选择
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, document);
        click(upload, R.id.btn_right); // 上传
        waitUntil(() -> "图片获取失败".equals(toast()) && LoadDialog.getIntance() == null);
        assertFalse(upload.isFinishing());
    }

    @Test
    public void theScreensNothingOpensStillOpen() {
        loggedIn();
        // Launched straight from an intent; the grid loads the user's two records.
        HealthRecordActivity grid = launch(HealthRecordActivity.class, new Intent());
        RecyclerView list = grid.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        UpdateHealthRecordActivity upload = launch(UpdateHealthRecordActivity.class,
                new Intent().putExtra("typeName", "体检报告").putExtra("typeCode", "J01"));
        assertEquals("体检报告", text(upload, R.id.tv_title));
        // Camera permission is granted before 拍照 is tapped, and the next started activity must be
        // the capture request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(upload, R.id.add_iv);
        menuItem(0).performClick(); // 拍照
        Intent camera = shadowOf(upload).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the picture's URI and hands back no data.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        // The button still reads 上传, so the screen took the null data without closing.
        assertEquals("上传", text(upload, R.id.btn_right));

        HealthKnowledgeActivity knowledge = launch(HealthKnowledgeActivity.class, new Intent());
        assertEquals("健康知识", text(knowledge, R.id.tv_title));
    }

    private HealthRecordManagerActivity openRecords() {
        MainActivity main = loggedIn();
        click(main, R.id.tab_mine);
        click(main, R.id.health_layout);
        return next(main, HealthRecordManagerActivity.class);
    }

    /** 管理, 上传, the third record type, then 从相册选择; gives the picker's intent. */
    private static Intent chooseForUpload(Activity screen, int manageButton) {
        // The steps follow the dialogs in order. 上传 in the manage dialog opens the type picker,
        // and the picker's result must reach the screen before the album item is chosen in the
        // next dialog.
        click(screen, manageButton);
        choose(R.id.select_2_tv); // 上传
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        HealthRecordTypeActivity picker = next(screen, HealthRecordTypeActivity.class);
        ((LoopView) picker.findViewById(R.id.first_lv)).setCurrentPosition(2);
        click(picker, R.id.submit_tv);
        passResult(screen, picker);

        choose(R.id.select_3_tv); // 从相册选择
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The album request is a pick intent, which the caller answers with a picture.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    /** An item of the upload screen's bottom menu: 拍照, 从相册选择, 取消. */
    private static View menuItem(int index) {
        // The latest dialog's content holds one container whose children are the menu items in
        // order, so index 0 is 拍照 and 1 is 从相册选择.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    private static <T extends Fragment> T fragment(HealthRecordManagerActivity records, Class<T> type) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test when the activity holds no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void choose(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing before its item is clicked.
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    private static int rowOf(RecyclerView list, String content) {
        // Reads the adapter's backing list and matches each note's content, failing when no note
        // has that text.
        List<?> items = ((NewBaseRecyclerAdapter<?>) list.getAdapter()).getmList();
        for (int i = 0; i < items.size(); i++) {
            if (content.equals(((HealthTextMsgInfo) items.get(i)).getContent())) {
                return i;
            }
        }
        throw new AssertionError("no row " + content);
    }

    private JSONArray texts() {
        return backend.call("sp_query_jkda_data_content", user()).getJSONArray("data");
    }

    private JSONArray pictures() {
        return backend.call("sp_user_query_jkda_data", user()).getJSONArray("data");
    }

    /** A provider such as a document or file provider: its rows carry no file path column. */
    public static class NoPathProvider extends ContentProvider {
        public static final String AUTHORITY = "yi.wenzhen.client.test.documents";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The query ignores projection and selection and returns a single row holding only a
            // display name: the URI's last segment plus .png.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment() + ".png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Queries for user 10001, with an empty filter text and results 1 to 20.
     */
    private static JSONObject user() {
        JSONObject p = new JSONObject();
        p.put("user_id", "10001");
        p.put("str", "");
        p.put("start_nm", 1);
        p.put("end_nm", 20);
        return p;
    }
}
