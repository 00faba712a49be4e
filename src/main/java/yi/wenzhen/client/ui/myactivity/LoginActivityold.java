/*
 * Signs a user in by phone and password or through WeChat, connects the RongIM client with the
 * token the server returns, and then leaves the screen. Password login checks the fields in
 * toLogin and sends a request whose LoginResponse arrives in onSucceed. WeChat login runs through
 * otherLoad, which fetches the WeChat profile, and wxLoad, which asks the server whether that
 * unionid is already registered. Both paths meet in dealLoginResult, which saves the user JSON and
 * calls loadRongI. When the connection succeeds, the profile is written to preferences and
 * loginSuccess sets the launcher badge before opening MainActivity or finishing with RESULT_OK.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.yolanda.nohttp.rest.Request;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.CallServer;
import yi.wenzhen.client.https.HttpListener;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.PatientUserInfo;
import yi.wenzhen.client.server.SealAction;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.myresponse.LoginResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.AMUtils;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.json.JsonMananger;
import yi.wenzhen.client.server.widget.ClearWriteEditText;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.SealUserInfoManager;
import yi.wenzhen.client.ui.widget.TipDialog;

public class LoginActivityold extends NewBaseActivity<LoginResponse> implements View.OnClickListener {
    /**
     * Trimmed contents of the two input fields, refreshed by toLogin each time sign-in is pressed.
     */
    String loginName;
    String loginPwd;
    /**
     * Single editor shared by every preference write in this class, so staged puts wait until the
     * next apply or commit made anywhere here. It stays null until initDatas runs.
     */
    private SharedPreferences.Editor editor;


    /**
     * 登录账号编辑框
     */
    private ClearWriteEditText mPhoneEdit;
    /**
     * 登录密码编辑框
     */
    private ClearWriteEditText mPasswordEdit;


    /**
     * 标示是从哪个界面
     */
    boolean isFromMainActivity;
    /**
     * Taken from the intent extra. When true, initViews shows the dialog saying the account was
     * signed in on another phone.
     */
    private boolean kickedByOtherClient;
    /**
     * Token from the latest login data. loadRongI connects RongIM with it and stores it under
     * "loginToken".
     */
    private String loginToken;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommentContentView();
        initTitleView();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext = this;
        action = new SealAction(mContext);
        // getIntentData must run before initViews, which reads kickedByOtherClient. initDatas must
        // run before any login step so that editor is not null.
        getIntentData();
        initDatas();
        initViews();

    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Every later put in this class goes through this one editor.
        editor = sp.edit();

    }

    @Override
    public void getIntentData() {
        kickedByOtherClient = getIntent().getBooleanExtra("kickedByOtherClient", false);
        isFromMainActivity = getIntent().getBooleanExtra("isFromMainActivity", false);
    }

    @Override
    public void initViews() {


        mPhoneEdit = (ClearWriteEditText) findViewById(R.id.de_login_phone);
        mPasswordEdit = (ClearWriteEditText) findViewById(R.id.de_login_password);
        View mSignTxt = findViewById(R.id.de_login_sign);
        TextView mRegisterTxt = (TextView) findViewById(R.id.de_login_register);
        TextView mForgotTxt = (TextView) findViewById(R.id.de_login_forgot);
        mForgotTxt.setOnClickListener(this);

        mSignTxt.setOnClickListener(this);
        mRegisterTxt.setOnClickListener(this);

        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the phone field holds exactly 11 characters; with 10 or 12
                // characters AMUtils.onInactive is not called.
                if (s.length() == 11) {
                    AMUtils.onInactive(LoginActivityold.this, mPhoneEdit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills from saved values. A successful RongIM connect rewrites "loginphone" and
        // removes "loginpassword", so after such a login only the phone is restored here.
        String phone = sp.getString("loginphone", "");
        String password = sp.getString("loginpassword", "");
        if (!TextUtils.isEmpty(phone))
            mPhoneEdit.setText(phone);
        if (!TextUtils.isEmpty(password))
            mPasswordEdit.setText(password);

        CheckBox eye_checkbox = (CheckBox) findViewById(R.id.eye_checkbox);
        // Checking the eye box switches the password field to visible text; unchecking masks it
        // again.
        eye_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

            // This runs after the fields are prefilled, so the dialog's re-login button signs in
            // with the restored values.
            if (kickedByOtherClient) {//判断是否是其他设备登录
                showTipDialog();
            }

    }

    TipDialog tipDialog;

    /**
     * The dialog is built only on the first call and kept in tipDialog, so its message keeps the
     * time of that first call. Later calls only show it again if it is hidden.
     */
    private void showTipDialog() {
        //获取系统时间
        Date date = new Date();
        // Local time to the minute, with the four-digit year first.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = format.format(date);
        if (tipDialog == null) {
            tipDialog = new TipDialog(this, new TipDialog.SlectClickListener() {
                @Override
                public void submitClick() {
                // 模拟点击登录
                findViewById(R.id.de_login_sign).performClick();
                }
                @Override
                public void cancelClick() {}
            }, "您的账号于" + time + "在其他手机上登录。如非本人操作，则密码可能已泄露，建议您重新登录后修改密码。");
        }
        if (!tipDialog.isShowing())
            tipDialog.display(false,"稍后再说","重新登录");
    }
    @Override
    public void onClick(View v) {
        // The sign-in button starts password login, while the register and forgot-password links
        // open their own screens.
        switch (v.getId()) {
            case R.id.de_login_sign:
                toLogin();
                break;
            // onActivityResult treats request code 1 as returning a phone number and code 2 as
            // returning a phone number and password.
            case R.id.de_login_register:
                RegisterActivity.lunch(this,1);
                break;
            case R.id.de_login_forgot:
                ForgetPasswordActivity.lunch(this,2,0);
                break;
        }
    }


    /**
     * Checks run in order: empty phone, empty password, then a space in the password. Each failure
     * shows a toast, shakes the field and sends nothing. Because the value is trimmed first, only
     * an inner space fails the third check: " abcd " passes, "ab cd" does not.
     */
    private void toLogin() {
        loginName = mPhoneEdit.getText().toString().trim();
        loginPwd = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            NToast.shortToast(this, R.string.phone_number_is_null);
            mPhoneEdit.setShakeAnimation();
            return;
        }
        if (TextUtils.isEmpty(loginPwd)) {
            NToast.shortToast(this, R.string.password_is_null);
            mPasswordEdit.setShakeAnimation();
            return;
        }
        if (loginPwd.contains(" ")) {
            NToast.shortToast(this, R.string.password_cannot_contain_spaces);
            mPasswordEdit.setShakeAnimation();
            return;
        }
        // Writes out any changes still staged on the shared editor; this method stages none
        // itself.
        editor.apply();
        String phone = mPhoneEdit.getText().toString().trim();
        String pwd = mPasswordEdit.getText().toString().trim();


        // The loading dialog stays up until loginSuccess dismisses it.
        LoadDialog.show(LoginActivityold.this);

        // The base class sends the request, and the parsed LoginResponse comes back through
        // onSucceed.
        request(ParameterUtils.getSingleton().getLoginMap(phone, pwd, LoginResponse.class));

    }

    @Override
    public void onSucceed(int requestCode, LoginResponse loginResponse) {
        // Only the data payload is handed on; dealLoginResult deals with a null payload.
        dealLoginResult(loginResponse.getData());
    }

    /**
     * Shared by password login, the WeChat check in wxLoad and request code 3 in onActivityResult.
     * Null data ends the flow with a toast. If serializing the data fails, the error is only
     * printed and the token is still used.
     */
    private void dealLoginResult(PatientUserInfo data) {
        if (data == null) {
            NToast.shortToast(mContext, R.string.nouerlists);
            return;
        }
        try {
            String userListJson = JsonMananger.beanToJson(data);
            editor.putString("userlistjson", userListJson).apply();
            NLog.i("dealLoginResult", "userListJson saved");
        } catch (HttpException e) {
            e.printStackTrace();
        }
        // loadRongI does nothing at all when this token is null or empty.
        loginToken = data.getToken();

        loadRongI(data);
    }


    /**
     * 连接融云，连接成功后将 token、用户昵称、头像等信息保存到本地，
     * 并刷新融云的当前用户信息
     */
    public void loadRongI(PatientUserInfo data) {

        if (!TextUtils.isEmpty(data.getToken())) {
            loginToken = data.getToken();
            RongIM.getInstance().getCurrentConnectionStatus().getValue();
            // The callbacks below run asynchronously; the profile is stored only after the
            // connection succeeds.
            RongIM.connect(loginToken, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String userid) {
                    NLog.e("connect", "onSuccess userid:" + userid);

                    String nickname = data.getName();
                    String portrait = data.getTouxiang();
                    // Profile fields are staged one by one and written together by the single
                    // apply below.
                    editor.putString("loginToken", loginToken);
                    editor.putBoolean("EXIT", false);
                    editor.putString("loginid", userid);
                    editor.putString("loginnickname", nickname);

                    editor.putString("loginPortrait", portrait);
                    editor.putString("loginphone", data.getPhone_no());
                    // The stored password is dropped on success, so the next visit prefills only
                    // the phone.
                    editor.remove("loginpassword");
                    editor.putString("COUNTY_CODE", data.getCounty());
                    editor.putString("CITY_CODE", data.getCity());
                    editor.putString("PROVINCE_CODE", data.getProvince());
                    editor.putString("USER_AREA", data.getArea());
                    String user_tuijian_code = data.getTj_no();
                    // The first-install code is written only while it is empty, so it keeps the
                    // first account's code on this install. "user_tuijian_code" always follows the
                    // current account.
                    if (TextUtils.isEmpty(sp.getString("firstinstalltuijian_code", "")))
                        editor.putString("firstinstalltuijian_code", user_tuijian_code);//保存在本地
                    editor.putString("user_tuijian_code", user_tuijian_code);

                    editor.apply();

                    // Opened before getAllUserInfo is called with the new user id below.
                    SealUserInfoManager.getInstance().openDB();

                    // Uri.parse throws on null, so a missing avatar becomes an empty Uri.
                    if (portrait == null) {
                        portrait = "";
                    }
                    Uri imageUri = Uri.parse(portrait);
                    // The same id, nickname and avatar are set as the current user and pushed into
                    // the RongIM user cache.
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid, nickname, imageUri));
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, nickname, imageUri));
                    SealUserInfoManager.getInstance().getAllUserInfo(userid);
                    loginSuccess();

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // On either connect failure the error is logged and the user sees a toast; no
                    // preferences are written.
                    NLog.e("connect", "onError errorcode:" + errorCode.getValue());
                    NToast.shortToast(LoginActivityold.this, "登录失败");
                }

                @Override
                public void onTokenIncorrect() {
                    NLog.e("connect", "onTokenIncorrect");
                    NToast.shortToast(LoginActivityold.this, "登录失败");
                }
            });
        }
    }


    /**
     * 关闭加载框后获取未读消息数
     */
    public void loginSuccess() {
        // This flag is written with commit, which saves before returning, unlike the apply calls
        // elsewhere.
        editor.putBoolean("hadCheckCompleted", false).commit();
        // If the loading dialog is showing, the unread count is fetched only after it has finished
        // dismissing; otherwise it is fetched at once.
        if (LoadDialog.getIntance() != null && LoadDialog.getIntance().isShowing()) {
            LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                @Override
                public void finishCallBack() {
                    getUnReadCount();
                }
            });
        } else {
            getUnReadCount();
        }
    }

    /**
     * Sets the launcher badge from the RongIM total and then navigates. 0 clears the badge, 1 to
     * 999 shows the count, and anything else shows 999 (for example, 1500 becomes 999). The error
     * callback skips the badge but navigates the same way.
     */
    private void getUnReadCount() {
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unreadCount) {
                if (unreadCount == 0) {
                    ShortcutBadger.removeCount(LoginActivityold.this);
                } else if (unreadCount > 0 && unreadCount < 1000) {
                    ShortcutBadger.applyCount(LoginActivityold.this, unreadCount);
                } else {
                    ShortcutBadger.applyCount(LoginActivityold.this, 999);
                }
                // When opened from MainActivity, this sends "CHANGEINFO" and launches MainActivity
                // without finishing. Otherwise it returns RESULT_OK to whoever started it.
                if (isFromMainActivity) {
                    BroadcastManager.getInstance(LoginActivityold.this).sendBroadcast("CHANGEINFO");
                    MainActivity.lunch(LoginActivityold.this);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (isFromMainActivity) {
                    BroadcastManager.getInstance(LoginActivityold.this).sendBroadcast("CHANGEINFO");
                    MainActivity.lunch(LoginActivityold.this);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Uses plain startActivity, so no result goes back to the caller.
     */
    public static void lunch(Context context, boolean isFromMainActivity) {
        Intent intent = new Intent(context, LoginActivityold.class);
        intent.putExtra("isFromMainActivity", isFromMainActivity);
        context.startActivity(intent);
    }
    public static void lunch(Context context) {
        lunch(context,false);
    }

    /**
     * Starts this screen for a result with request code 1000 and isFromMainActivity false, so a
     * successful login finishes with RESULT_OK for the caller. An Activity argument picks this
     * overload over the Context one.
     */
    public static void lunch(Activity activity) {
        Intent intent = new Intent(activity, LoginActivityold.class);
        intent.putExtra("isFromMainActivity",false);
        activity.startActivityForResult(intent,1000);
    }


    /**
     * Results other than RESULT_OK are ignored. Code 2 fills both fields, even with null extras.
     * Code 1 fills the phone only when it is non-empty. Code 3 carries a PatientUserInfo under
     * "userinfo" and continues the login through dealLoginResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 2 && data != null) {
            String phone = data.getStringExtra("phone");
            String password = data.getStringExtra("password");
            mPhoneEdit.setText(phone);
            mPasswordEdit.setText(password);
        }else if (data != null && requestCode == 1) {
            String phone = data.getStringExtra("phone");
            if (!TextUtils.isEmpty(phone))
                mPhoneEdit.setText(phone);
        }else if (requestCode == 3) {
            PatientUserInfo loginInfo = data.getParcelableExtra("userinfo");
            dealLoginResult(loginInfo);
        }
    }


    /**
     * 微信三方登录
     */
    public void otherLoad(View v) {
        // Any existing WeChat authorization is removed first so showUser authorizes again. When it
        // completes, an empty unionid ends with a toast; otherwise wxLoad continues. Cancel only
        // dismisses the loading dialog, and an error only prints the stack trace.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                platform.getDb().exportData();
                String unionId = hashMap.get("unionid").toString();
                if (TextUtils.isEmpty(unionId)) {
                    LoadDialog.dismiss(LoginActivityold.this);
                    NToast.shortToast(LoginActivityold.this, "登录失败");
                    return;
                }
                wxLoad(hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LoadDialog.dismiss(LoginActivityold.this);
            }
        });
        // The dialog is shown before the WeChat request, so each exit path above has to dismiss
        // it.
        LoadDialog.show(this);
        wechat.showUser(null);
    }

    /**
     * 向服务器发送 unionid，检验该微信用户在后台是否已注册：
     * 已注册则返回用户信息并直接登录，未注册则去绑定手机号
     */
    private void wxLoad(HashMap<String, Object> hashMap) {
        // Clears the WeChat authorization again, then sends the profile's unionid to the server
        // with request code 3.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat.isAuthValid()) {
            wechat.removeAccount(false);
        }
        final String unionid = hashMap.get("unionid").toString();
        final String nickname = hashMap.get("nickname").toString();
        final String headimgurl = hashMap.get("headimgurl").toString();

        Request request = ParameterUtils.getSingleton().getCheckUnionid(unionid, LoginResponse.class);
        CallServer.getRequestInstance().add(this, 3, request, new HttpListener<LoginResponse>() {
            @Override
            public void onSucceed(int what, LoginResponse loginResponse) {
                // Non-null data with an empty token means the WeChat account has no phone number
                // bound yet, so the bind-phone screen opens with request code 3 and the profile
                // fields. Anything else, including null data, goes to dealLoginResult.
                if (loginResponse.getData() != null && TextUtils.isEmpty(loginResponse.getData().getToken())) {
                    //进入绑定手机号页面
                    LoadDialog.dismiss(LoginActivityold.this);
                    BindTelActivity.lunch(LoginActivityold.this, 3, unionid, nickname, headimgurl);
                } else {
                    dealLoginResult(loginResponse.getData());
                }
            }

            @Override
            public void onFailed(int what, int responseCode, String message) {
                // A failed check only closes the loading dialog, with no message to the user.
                LoadDialog.dismiss(LoginActivityold.this);
            }
        });


    }

}
