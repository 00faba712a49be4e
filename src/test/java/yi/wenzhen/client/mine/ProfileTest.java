/*
 * Drives the signed-in user's profile screens and checks each change against the user record that
 * user() reads from the backend. Saves finish asynchronously, so the tests poll with the base
 * class's wait helpers. Most tests reach the profile through openProfile and change a field in a
 * picker dialog or a child screen. saved then waits for the column to hold the expected text.
 * Picker values are chosen by zero-based wheel index through turn and committed with confirm.
 * Child screens hand their result back to the profile through passResult before it is checked
 * again.
 */
package yi.wenzhen.client.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.weigan.loopview.LoopView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.MinZuListActivity;
import yi.wenzhen.client.ui.myactivity.MyAccountActivity;
import yi.wenzhen.client.ui.myactivity.MyAddressActivity;
import yi.wenzhen.client.ui.myactivity.UpdateInfoActivity;

/** My profile, my name, my address. */
public class ProfileTest extends MineTestCase {

    @Test
    public void changeSexWeightBirthdayEthnicGroupAndPortrait() throws Exception {
        MainActivity main = signedIn();
        MyAccountActivity account = openProfile(main);

        // Tapping the sex icon saves a new value at once, with no picker to confirm.
        click(account, R.id.sex_iv);
        saved("sex", "女");

        click(account, R.id.weight_layout);
        // The weight wheel's first row is 30, as the no-weight test below shows, so index 42
        // selects 72.
        turn(R.id.first_lv, 72 - 30);
        confirm();
        saved("weight", "72");

        click(account, R.id.age_layout);
        // The year wheel's first row is the current year minus 100, so in year Y the index of 1985
        // is 1985 - (Y - 100). The month and day wheels count from zero, so indices 2 and 20 give
        // March 21st.
        turn(R.id.first_lv, 1985 - (Calendar.getInstance().get(Calendar.YEAR) - 100));
        turn(R.id.second_lv, 2);
        turn(R.id.third_lv, 20);
        confirm();
        saved("birthday", "1985-03-21");

        click(account, R.id.naition_layout);
        // This value is picked on its own screen, not in a dialog, so its wheel is read from that
        // activity and the result is passed back by hand.
        MinZuListActivity minzu = next(account, MinZuListActivity.class);
        ((LoopView) minzu.findViewById(R.id.first_lv)).setCurrentPosition(2);
        click(minzu, R.id.submit_tv);
        passResult(account, minzu);
        saved("minzu", "回族");

        // The third option in the portrait dialog starts an activity for a result. The test
        // answers it itself with an 8x8 PNG written to the cache directory and returned as a file
        // Uri.
        click(account, R.id.img_my_portrait);
        dialog().findViewById(R.id.select_3_tv).performClick();
        File picture = new File(account.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is done when the stored portrait path holds the upload folder for user 10001;
        // the locally kept portrait must then equal it.
        waitFor(() -> user().getString("touxiang").contains("/uploads/10001"));
        waitFor(() -> prefs().getString("loginPortrait", "").equals(user().getString("touxiang")));

        // Reopening the profile shows that every saved value is read back and displayed in its
        // screen form, such as the kg suffix and the R.drawable.nv icon.
        account.finish();
        MyAccountActivity again = openProfile(main);
        assertEquals("72kg", text(again, R.id.weight_tv));
        assertEquals("1985-03-21", text(again, R.id.age_tv));
        assertEquals("回族", text(again, R.id.naition_tv));
        assertEquals(R.drawable.nv, shadowOf(((ImageView) again.findViewById(R.id.sex_iv)).getDrawable())
                .getCreatedFromResId());
        waitFor(() -> loaded(again.findViewById(R.id.img_my_portrait)));
    }

    @Test
    public void aChangeRightAfterTheProfileLoadsKeepsTheSpinnerUpUntilItsAnswer() {
        MainActivity main = signedIn();
        tapMine(main, R.id.start_user_profile);
        MyAccountActivity account = next(main, MyAccountActivity.class);
        // Waiting a second and then for the weight label lets the profile's own load finish before
        // the change is made.
        idleFor(1000);
        waitUntil(() -> text(account, R.id.weight_tv).endsWith("kg"));
        // The profile's spinner is closing (800 ms) when the sex is changed; that request goes 1 s later.
        click(account, R.id.sex_iv);
        // By 900 ms the profile's own spinner has closed, so a spinner still showing must belong
        // to the sex change's request.
        idleFor(900);
        assertNotNull(LoadDialog.getIntance());
        assertTrue(LoadDialog.getIntance().isShowing());
        saved("sex", "女");
        waitFor(() -> LoadDialog.getIntance() == null);
    }

    @Test
    public void theSexRowAProfileWithoutWeightAndADayPastTheMonthsEnd() {
        // Blanking the weight column through the backend gives a profile with no weight, the case
        // the weight wheel must start from.
        backend.call("sp_tab_update_single_info", new JSONObject().fluentPut("tid", "10001")
                .fluentPut("colname", "weight").fluentPut("colvalue", ""));
        MainActivity main = signedIn();
        MyAccountActivity account = openProfile(main);

        // The whole sex row saves the change, not only its icon.
        click(account, R.id.sex_layout);
        saved("sex", "女");

        // No weight yet: the wheel starts at its first row.
        click(account, R.id.weight_layout);
        confirm();
        saved("weight", "30");

        // The 31st, then February: the day moves to the month's last day.
        click(account, R.id.age_layout);
        // Order matters: the day is set to index 30 (the 31st) before the month moves to index 1
        // (February), which forces the clamp to the 28th. The year wheel is left alone, so the
        // year stays 1990.
        turn(R.id.third_lv, 30);
        turn(R.id.second_lv, 1);
        confirm();
        saved("birthday", "1990-02-28");
    }

    @Test
    public void aNameThatIsNotChineseIsRefused() {
        MainActivity main = signedIn();
        MyAccountActivity account = openProfile(main);
        click(account, R.id.nameedit_iv);
        UpdateInfoActivity edit = next(account, UpdateInfoActivity.class);
        assertEquals("张明", text(edit, R.id.update_name));

        ((EditText) edit.findViewById(R.id.update_name)).setText("Tom");
        click(edit, R.id.submit_tv);
        assertEquals("请输入中文姓名", toast());
        // After a second the refused name has neither closed the screen nor reached the user
        // record.
        idleFor(1000);
        assertFalse(edit.isFinishing());
        assertEquals("张明", user().getString("name"));

        ((EditText) edit.findViewById(R.id.update_name)).setText("李华");
        click(edit, R.id.submit_tv);
        // A valid name is stored locally as the login nickname, and the edit screen closes once
        // that save is answered.
        answered(() -> "李华".equals(prefs().getString("loginnickname", "")));
        assertTrue(edit.isFinishing());
        // Once the result is passed back, the new name must show in the user record, on the
        // profile and on the main screen's mine tab.
        passResult(account, edit);
        assertEquals("李华", user().getString("name"));
        assertEquals("李华", text(account, R.id.tv_my_username));
        assertEquals("李华", text(main, R.id.mine_name));
    }

    @Test
    public void setMyAddressByProvinceCityAndCounty() {
        MainActivity main = signedIn();
        MyAccountActivity account = openProfile(main);
        click(account, R.id.chengshi_layout);
        MyAddressActivity address = next(account, MyAddressActivity.class);
        // Nothing is changed until the stored address has loaded into the labels.
        answered(() -> text(address, R.id.shengfen_lv).equals("北京市"));

        // The pickers are chained: province index 2, then city index 1, with the county left on
        // its first row, give the three labels checked below.
        click(address, R.id.shengfen_layout);
        turn(R.id.first_lv, 2);
        confirm();
        click(address, R.id.chengshi_layout);
        turn(R.id.first_lv, 1);
        confirm();
        click(address, R.id.quxian_layout);
        confirm();
        assertEquals("广东省深圳市南山区", text(address, R.id.shengfen_lv) + text(address, R.id.chengshi_lv)
                + text(address, R.id.quxian_tv));
        ((EditText) address.findViewById(R.id.xiaoqu_tv)).setText("科技园1号");
        click(address, R.id.save_layout);
        answered(() -> "地址修改成功".equals(toast()));
        assertTrue(address.isFinishing());
        assertEquals("地址修改成功", toast());
        // The backend keeps region codes for province, city and county and the street text in
        // area. The county code is also kept locally under COUNTY_CODE.
        assertEquals("440000 440300 440305 科技园1号", String.join(" ", user().getString("province"),
                user().getString("city"), user().getString("county"), user().getString("area")));
        assertEquals("440305", prefs().getString("COUNTY_CODE", ""));
        passResult(account, address);
        waitFor(() -> text(account, R.id.address_lv).endsWith("科技园1号"));
    }

    /**
     * Polls until the column equals value. Because the check is value.equals, a missing column
     * never matches.
     */
    private void saved(String column, String value) {
        waitFor(() -> value.equals(user().getString(column)));
    }

    /**
     * Moves the wheel with that id, in the dialog that dialog() returns, to a zero-based row.
     */
    private static void turn(int wheel, int index) {
        ((LoopView) dialog().findViewById(wheel)).setCurrentPosition(index);
    }

    /**
     * Commits the picker through the same dialog's submit button.
     */
    private static void confirm() {
        dialog().findViewById(R.id.submit_tv).performClick();
    }

    /**
     * Opens the profile from the mine tab and returns once the weight label ends in kg, the sign
     * that the profile answer has been rendered.
     */
    private MyAccountActivity openProfile(MainActivity main) {
        tapMine(main, R.id.start_user_profile);
        MyAccountActivity account = next(main, MyAccountActivity.class);
        answered(() -> text(account, R.id.weight_tv).endsWith("kg"));
        return account;
    }
}
