/*
 * Drives account flows through the real screens and checks the results in the UI and also by
 * calling the backend procedures directly. Most steps click and then wait on a toast, a finishing
 * activity or a preference, because the answers arrive off the main thread. The EXIT preference,
 * read with a default of true, marks being logged out. The chat client's current user shows
 * whether the chat connection followed a login.
 */
package yi.wenzhen.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.R;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.fragment.ConversationListFragmentEx;
import yi.wenzhen.client.ui.fragment.MineFragment;
import yi.wenzhen.client.ui.myactivity.BindPhoneActivity;
import yi.wenzhen.client.ui.myactivity.BindTelActivity;
import yi.wenzhen.client.ui.myactivity.ForgetPasswordActivity;
import yi.wenzhen.client.ui.myactivity.LoginActivity;
import yi.wenzhen.client.ui.myactivity.LoginActivityold;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.RegisterActivity;

/** Logging in, WeChat sign-in, password reset and change, phones, logout, kick-off, register. */
public class AccountTest extends AppTestCase {

    /**
     * A phone the tests bind or register, and the password they set for it or for the seed
     * account.
     */
    private static final String NEW_PHONE = "13700137000";
    private static final String NEW_PASSWORD = "654321";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clears the recorded toasts first so one left by an earlier step cannot end the wait early.
     */
    private static void clickUntilToast(Activity activity, int id, String message) {
        ShadowToast.reset();
        click(activity, id);
        waitUntil(() -> ShadowToast.showedToast(message));
    }

    /** Types the phone, asks for a code and types the code the backend issued. */
    private void getCode(Activity screen, int phoneId, int getCodeId, int codeId, String phone) {
        type(screen, phoneId, phone);
        clickUntilToast(screen, getCodeId, "验证码已发送");
        // Types the code the backend last issued to that phone rather than a fixed one.
        type(screen, codeId, backend.lastSmsCode(phone));
    }

    private boolean backendLogsIn(String phone, String password) {
        JSONObject p = new JSONObject();
        p.put("phone_no", phone);
        p.put("passwd", password);
        // Logs in on the backend alone, bypassing the app, so a password can be checked without
        // the UI; a code of 0 counts as success.
        return backend.call("sp_tab_user_login", p).getIntValue("code") == 0;
    }

    @Test
    public void wrongPasswordStaysTheRightOneReturnsToTheCaller() {
        MainActivity main = startApp();
        click(main, R.id.tab_message);
        tap(main, ConversationListFragmentEx.class, R.id.tologin_tv);
        LoginActivity login = next(main, LoginActivity.class);
        logIn(login, SEED_PHONE, "111111");
        waitUntil(() -> "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // Still logged out after the failed attempt.
        assertTrue(prefs().getBoolean("EXIT", true));

        logIn(login, SEED_PHONE, SEED_PASSWORD);
        waitUntil(login::isFinishing);
        // The login screen returns RESULT_OK to its caller, the chat client is connected as the
        // seed user and the tab's logged-out layout is hidden.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", RongIMClient.getInstance().getCurrentUserId());
        assertEquals(View.GONE, tabView(main, ConversationListFragmentEx.class, R.id.noload_layout).getVisibility());
    }

    @Test
    public void weChatSignInCancelledStaysOnTheLoginScreen() {
        MainActivity main = startApp();
        tap(main, MineFragment.class, R.id.start_user_profile);
        LoginActivity login = next(main, LoginActivity.class);
        // Switching the login type turns the main button into the WeChat quick sign-in button.
        click(login, R.id.changeLoadTypeLayout);
        assertEquals("微信快捷登录", text(login, R.id.loginBtn));
        click(login, R.id.loginBtn);
        // After idling, the loading dialog is gone and the screen still offers the same button, so
        // the attempt ended without logging in.
        idleFor(1000);
        assertNull(LoadDialog.getIntance());
        assertFalse(login.isFinishing());
        assertEquals("微信快捷登录", text(login, R.id.loginBtn));
        assertTrue(prefs().getBoolean("EXIT", true));
    }

    @Test
    public void forgottenPasswordIsResetWithTheIssuedCodeOnly() {
        MainActivity main = startApp();
        tap(main, MineFragment.class, R.id.start_user_profile);
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.de_login_forgot);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        getCode(forget, R.id.forget_phone, R.id.forget_getcode, R.id.forget_code, SEED_PHONE);
        // Replaces the issued code with a wrong one; the reset must be refused and the old
        // password must still work on the backend.
        type(forget, R.id.forget_code, "000000");
        type(forget, R.id.forget_password, NEW_PASSWORD);
        clickUntilToast(forget, R.id.forget_button, "验证码错误");
        assertTrue(backendLogsIn(SEED_PHONE, SEED_PASSWORD));

        // Idles long before asking for a second code for the same phone; the reset then uses that
        // newer code.
        idleFor(60000);
        getCode(forget, R.id.forget_phone, R.id.forget_getcode, R.id.forget_code, SEED_PHONE);
        clickUntilToast(forget, R.id.forget_button, "密码修改成功");
        waitUntil(forget::isFinishing);
        assertEquals("密码设置成功", toast());
        // Passes the reset screen's result to the login screen, which fills in the new password
        // for the next login.
        passResult(login, forget);
        assertEquals(NEW_PASSWORD, text(login, R.id.de_login_password));
        click(login, R.id.loginBtn);
        waitUntil(() -> !prefs().getBoolean("EXIT", true));
        // The successful login above used the new password, and the old one is now refused.
        assertFalse(backendLogsIn(SEED_PHONE, SEED_PASSWORD));
    }

    @Test
    public void changingThePasswordLogsOut() {
        MainActivity main = loggedIn();
        tap(main, MineFragment.class, R.id.chongzhimima_layout);
        ForgetPasswordActivity change = next(main, ForgetPasswordActivity.class);
        // When logged in, the change screen fills in the phone itself, so only the code and the
        // new password are typed.
        assertEquals(SEED_PHONE, text(change, R.id.forget_phone));
        clickUntilToast(change, R.id.forget_getcode, "验证码已发送");
        type(change, R.id.forget_code, backend.lastSmsCode(SEED_PHONE));
        type(change, R.id.forget_password, NEW_PASSWORD);
        clickUntilToast(change, R.id.forget_button, "密码修改成功");
        // A password change ends the session: EXIT turns true and the profile tab shows the
        // logged-out name, while the new password works on the backend.
        waitUntil(() -> prefs().getBoolean("EXIT", true));
        assertEquals("密码设置成功", toast());
        assertEquals("未登录", ((TextView) tabView(main, MineFragment.class, R.id.mine_name)).getText().toString());
        assertTrue(backendLogsIn(SEED_PHONE, NEW_PASSWORD));
    }

    @Test
    public void bindingAPhoneNumber() {
        MainActivity main = loggedIn();
        tap(main, MineFragment.class, R.id.bind_phone_layout);
        BindPhoneActivity bind = next(main, BindPhoneActivity.class);
        getCode(bind, R.id.reg_phone, R.id.reg_getcode, R.id.reg_code, NEW_PHONE);
        type(bind, R.id.reg_password, NEW_PASSWORD);
        clickUntilToast(bind, R.id.reg_button, "绑定成功");
        waitUntil(bind::isFinishing);
        JSONObject p = new JSONObject();
        p.put("user_id", "10001");
        // Reads user 10001 back from the backend to confirm the new phone was stored.
        assertEquals(NEW_PHONE, backend.call("sp_tab_query_user_info", p).getJSONObject("data").getString("phone_no"));
    }

    @Test
    public void loggingOutShowsTheLoggedOutTabs() {
        MainActivity main = loggedIn();
        tap(main, MineFragment.class, R.id.ac_set_exit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms the logout dialog; the short idle lets the posted UI updates run before the
        // tabs are checked.
        confirm.findViewById(R.id.submit_tv).performClick();
        idleFor(1);
        assertEquals("未登录", ((TextView) tabView(main, MineFragment.class, R.id.mine_name)).getText().toString());
        assertEquals(View.VISIBLE, tabView(main, ConversationListFragmentEx.class, R.id.noload_layout).getVisibility());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void kickedOffShowsTheNoticeAndConfirmLogsInAgain() {
        loggedIn();
        // Another device takes over the session through the chat client's connection status; the
        // app then marks itself logged out and starts the login screen from the application
        // context.
        RongIMClient.getInstance().changeConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        idleFor(1);
        assertTrue(prefs().getBoolean("EXIT", true));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records the started intent, so the login screen is built from it here.
        LoginActivity login = launch(LoginActivity.class, intent);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.tipmessage_tv)).getText().toString().contains("在其他手机上登录"));
        assertEquals(SEED_PHONE, text(login, R.id.de_login_phone));
        type(login, R.id.de_login_password, SEED_PASSWORD);
        // Confirming the notice logs in again with the prefilled phone and the typed password.
        notice.findViewById(R.id.submit_tv).performClick();
        waitUntil(login::isFinishing);
        assertEquals("10001", RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void registeredAccountLogsInOnTheOldLoginScreen() {
        MainActivity main = startApp();
        // The old login screen is launched directly with an explicit intent.
        LoginActivityold old = launch(LoginActivityold.class, new Intent(main, LoginActivityold.class));
        click(old, R.id.de_login_register);
        RegisterActivity register = next(old, RegisterActivity.class);
        getCode(register, R.id.reg_phone, R.id.reg_getcode, R.id.reg_code, NEW_PHONE);
        type(register, R.id.reg_password, NEW_PASSWORD);
        clickUntilToast(register, R.id.reg_button, "注册成功");
        waitUntil(register::isFinishing);
        // The register screen's result fills the old screen's phone field with the new number.
        passResult(old, register);
        assertEquals(NEW_PHONE, text(old, R.id.de_login_phone));
        type(old, R.id.de_login_password, NEW_PASSWORD);
        click(old, R.id.de_login_sign);
        waitUntil(old::isFinishing);
        // The new account logs in as 10006, the id the backend gave it.
        assertEquals("10006", prefs().getString("loginid", ""));
    }

    @Test
    public void bindingAPhoneAfterWeChatSignIn() {
        JSONObject p = new JSONObject();
        p.put("unionid", "union_new");
        p.put("name", "微信用户");
        // Creates a user known only by its union id on the backend and passes the returned id to
        // the bind screen as the userId extra.
        String userId = backend.call("sp_unionid_bind_phone", p).getJSONObject("data").getString("user_id");
        MainActivity main = startApp();
        BindTelActivity bind = launch(BindTelActivity.class,
                new Intent(main, BindTelActivity.class).putExtra("userId", userId));
        getCode(bind, R.id.reg_phone, R.id.reg_getcode, R.id.reg_code, NEW_PHONE);
        type(bind, R.id.reg_password, NEW_PASSWORD);
        ((CheckBox) bind.findViewById(R.id.checkbox)).setChecked(true);
        clickUntilToast(bind, R.id.submit_btn, "绑定成功");
        waitUntil(bind::isFinishing);
        // The bound phone comes back in the result intent, and the new phone and password log in
        // on the backend.
        assertEquals(NEW_PHONE, shadowOf(bind).getResultIntent().getStringExtra("phone_no"));
        assertTrue(backendLogsIn(NEW_PHONE, NEW_PASSWORD));
    }
}
