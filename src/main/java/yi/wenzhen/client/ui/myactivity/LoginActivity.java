/*
 * Runs the patient login screen, which offers phone-and-password or WeChat login and then signs
 * the user in to RongIM with the token the server returns. Each server reply stores its user data
 * in mPatientUserInfo. dealLoginResult or toWxRegist then calls loadRongI, whose connect callback
 * saves the profile through the shared SharedPreferences editor. It then calls loginSuccess and
 * getUnReadCount, which set the launcher badge and either open MainActivity or finish with
 * RESULT_OK. The editor is created in initDatas, so onCreate must run it before any login path can
 * write preferences.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.yolanda.nohttp.rest.Request;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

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
import yi.wenzhen.client.server.utils.AMUtils;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.ClearWriteEditText;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.SealUserInfoManager;
import yi.wenzhen.client.ui.widget.TipDialog;

/**
 * The LoginResponse type argument ties the inherited request() call made in toLogin to the
 * onSucceed override below.
 */
public class LoginActivity extends NewBaseActivity<LoginResponse> implements View.OnClickListener {

    /**
     * Both fields are prefilled from saved preferences in initViews and read again, trimmed, in
     * toLogin.
     */
    private ClearWriteEditText mPhoneEdit,mPasswordEdit;

    /**
     * Comes from the intent extra with the same name; when true, initViews opens the tip dialog as
     * soon as the screen is built.
     */
    private boolean kickedByOtherClient;
    /**
     * Shared by toLogin, the RongIM connect callback and loginSuccess; writes reach sp only after
     * apply() or commit().
     */
    private SharedPreferences.Editor editor;
    /**
     * Decides where getUnReadCount sends the user: to MainActivity plus a CHANGEINFO broadcast, or
     * back to the caller with RESULT_OK.
     */
    boolean isFromMainActivity;
    /**
     * Holds the most recent user data from phone login, the WeChat unionid check or WeChat
     * registration; loadRongI and its callbacks read it.
     */
    PatientUserInfo mPatientUserInfo;
    String loginName="";
    String loginPwd="";
    /**
     * Copied from mPatientUserInfo before connecting, then saved under "loginToken" when the
     * connection succeeds.
     */
    private String loginToken;
    RelativeLayout changeLoadTypeLayout;
    /**
     * Its visibility is the only record of the current mode: VISIBLE means phone login, INVISIBLE
     * means WeChat login.
     */
    LinearLayout phoneLoadLayout;
    TextView loadTypeTv;
    Button loginBtn;
    ImageView wxLogoIv;
    /**
     * Built lazily on the first showTipDialog call and reused on later calls.
     */
    TipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommentContentView();
        initTitleView();
        // Makes the hardware volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext=this;
        action = new SealAction(mContext);
        // Intent data is read before initViews so that kickedByOtherClient is already set when
        // initViews decides whether to show the tip dialog.
        getIntentData();
        initDatas();
        initViews();
    }
    @Override
    public void initDatas(){
        super.initDatas();
        // The editor comes from sp after the base setup runs, so every later preference write goes
        // through this one instance.
        editor = sp.edit();
    }
    @Override
    public int getContentViewId() {
        return R.layout.activity_wxlogin;
    }

    @Override
    public void getIntentData(){
        // Both flags default to false when the extra is absent, as it is when lunch(Activity)
        // starts the screen.
        kickedByOtherClient = getIntent().getBooleanExtra("kickedByOtherClient", false);
        isFromMainActivity=getIntent().getBooleanExtra("isFromMainActivity",false);

    }

    @Override
    public void initViews(){
        mPhoneEdit = (ClearWriteEditText) findViewById(R.id.de_login_phone);
        mPasswordEdit = (ClearWriteEditText) findViewById(R.id.de_login_password);
        changeLoadTypeLayout=(RelativeLayout)findViewById(R.id.changeLoadTypeLayout);
        phoneLoadLayout=(LinearLayout)findViewById(R.id.phoneLoadLayout);
        loadTypeTv=(TextView)findViewById(R.id.loadTypeTv);
        loginBtn=(Button)findViewById(R.id.loginBtn);
        wxLogoIv=(ImageView)findViewById(R.id.wxLogoIv);
        TextView mForgotTxt =(TextView)findViewById(R.id.de_login_forgot);
        mForgotTxt.setOnClickListener(this);
        changeLoadTypeLayout.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the moment the text is exactly 11 characters long triggers
                // AMUtils.onInactive on the phone field; any other length does nothing.
                if(s.length()==11){
                    AMUtils.onInactive(LoginActivity.this, mPhoneEdit);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        //填入已保存的账号密码
        String phone=sp.getString("loginphone","");
        // Missing keys give empty strings, so a field is filled only when a value was saved; after
        // a successful login the password key is removed, so usually only the phone comes back.
        String password=sp.getString("loginpassword","");
        if(!TextUtils.isEmpty(phone)){
            mPhoneEdit.setText(phone);
        }
        if(!TextUtils.isEmpty(password)){
            mPasswordEdit.setText(password);
        }
        final CheckBox checkBox=(CheckBox) findViewById(R.id.eye_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between a visible and a masked password variation, keeping the text
                // class in both cases, so the typed text stays the same.
                if (isChecked) {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        if (kickedByOtherClient) {
            showTipDialog();
        }
    }

    private void showTipDialog() {
        // The message shows the time on this device when the dialog is first built; because the
        // dialog is reused, later calls keep that first time.
        Date date=new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String loginTime=simpleDateFormat.format(date);
        if(tipDialog==null){
            tipDialog= new TipDialog(LoginActivity.this, new TipDialog.SlectClickListener() {
                @Override
                public void submitClick() {
                    // Confirming simulates a tap on the login button, so onClick runs whichever
                    // login mode is currently shown.
                    findViewById(R.id.loginBtn).performClick();
                }
                @Override
                public void cancelClick() {

                }
            },"您的账号于"+loginTime+"在其他手机上登录。如非本人操作，则密码可能已泄露，建议您重新登录后修改密码。");
        }
        // Checking isShowing avoids calling display a second time on a dialog that is already
        // open.
        if (!tipDialog.isShowing())
            tipDialog.display(false,"稍后再说","重新登录");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.de_login_forgot:
                // Results come back through onActivityResult, which treats request code 2 as the
                // forgot-password return and fills both fields.
                ForgetPasswordActivity.lunch(this,2,0);
                break;
            case R.id.changeLoadTypeLayout:
                // Toggles the mode. The label names the other mode and the button names the
                // current one; for example, leaving phone mode hides the phone fields, shows the
                // WeChat logo and relabels the button for WeChat quick login.
                if(phoneLoadLayout.getVisibility()==View.VISIBLE){
                    phoneLoadLayout.setVisibility(View.INVISIBLE);
                    wxLogoIv.setVisibility(View.VISIBLE);
                    loadTypeTv.setText(" 手机号码登录 ");
                    loginBtn.setText("微信快捷登录");
                }else{
                    phoneLoadLayout.setVisibility(View.VISIBLE);
                    wxLogoIv.setVisibility(View.INVISIBLE);
                    loadTypeTv.setText(" 微信快捷登录 ");
                    loginBtn.setText("手机号码登录");
                }
                break;
            case R.id.loginBtn:
                // The mode is read from phoneLoadLayout visibility rather than from a separate
                // flag.
                if(phoneLoadLayout.getVisibility()==View.VISIBLE){
                    toLogin();
                }else{
                    wxLoad();
                }
                break;
        }
    }

    private void toLogin() {
        loginName=mPhoneEdit.getText().toString().trim();
        loginPwd=mPasswordEdit.getText().toString().trim();
        // The checks run in order: empty phone, then empty password, then spaces; each failure
        // toasts, shakes the field and stops.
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
        //密码不能有空格

        if(loginPwd.contains(" ")){
            NToast.shortToast(this, R.string.password_cannot_contain_spaces);
            mPasswordEdit.setShakeAnimation();
            return;
        }

        editor.apply();
        // These reread the same trimmed text that was checked above, so they equal loginName and
        // loginPwd.
        String phone = mPhoneEdit.getText().toString().trim();
        String password = mPasswordEdit.getText().toString().trim();
        // The loading dialog stays open until loginSuccess dismisses it, or until a WeChat failure
        // path closes it.
        LoadDialog.show(this);
        request(ParameterUtils.getSingleton().getLoginMap(phone,password,LoginResponse.class));
    }

    @Override
    public void onSucceed(int what, LoginResponse responseData) {
        // getData() may be null; dealLoginResult handles that with a toast.
        mPatientUserInfo=responseData.getData();
        dealLoginResult();


    }

    private void dealLoginResult() {
        // Stops with a toast when the server returned no user data, so loadRongI never reads a
        // null mPatientUserInfo.
        if(mPatientUserInfo==null){
            NToast.shortToast(mContext, R.string.nouerlists);
            return;
        }
        loginToken = mPatientUserInfo.getToken();
        loadRongI();
    }

    /**
     * Connects only when the token is non-empty; an empty token makes the call do nothing.
     * onActivityResult also calls it after request code 3 updates the phone number.
     */
    public  void loadRongI(){
        if(!TextUtils.isEmpty(mPatientUserInfo.getToken())){
            loginToken=mPatientUserInfo.getToken();
            RongIM.getInstance().getCurrentConnectionStatus().getValue();
            // The connect outcome arrives in one of three callbacks; only onSuccess goes on to
            // save data and finish the login.
            RongIM.connect(loginToken, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    NLog.e("connect", "onTokenIncorrect");
                    NToast.shortToast(LoginActivity.this, "登录失败");
                }

                /**
                 * 连接融云成功
                 * @param userid 用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    NLog.e("connect", "onSuccess userid:" + userid);
                    final String nickName =mPatientUserInfo.getName();
                    final String portraitUri =mPatientUserInfo.getTouxiang();
                    //保存登录成功用户信息
                    editor.putString("loginToken", loginToken);
                    editor.putBoolean("EXIT", false);
                    editor.putString("loginid", userid);
                    editor.putString("loginnickname", nickName);
                    editor.putString("loginPortrait",portraitUri);
                    editor.putString("loginphone", mPatientUserInfo.getPhone_no());
                    // Removing the stored password means initViews will later refill only the
                    // phone number.
                    editor.remove("loginpassword");
                    //保存用户地址数据
                    editor.putString("COUNTY_CODE",mPatientUserInfo.getCounty());
                    editor.putString("CITY_CODE",mPatientUserInfo.getCity());
                    editor.putString("PROVINCE_CODE",mPatientUserInfo.getProvince());
                    editor.putString("USER_AREA",mPatientUserInfo.getArea());

                    String tj_no=mPatientUserInfo.getTj_no();
                    String firstTj_no=sp.getString("firstinstalltuijian_code","");
                    // The first-install referral code is written only while it is empty. For
                    // example, a first login with tj_no "A" stores A in both keys; a later login
                    // with "B" updates only user_tuijian_code, and toWxRegist keeps sending A.
                    if(TextUtils.isEmpty(firstTj_no)){
                        editor.putString("firstinstalltuijian_code", tj_no);
                    }
                    editor.putString("user_tuijian_code",tj_no);
                    editor.apply();
                    //融云信息处理
                    SealUserInfoManager.getInstance().openDB();
                    // Uri.parse throws on null, so a missing portrait becomes an empty string
                    // first.
                    Uri uri = Uri.parse(null==portraitUri ? "":portraitUri);
                    // The same id, name and portrait are set as the current user and pushed into
                    // RongIM's user-info cache.
                    RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo(userid, nickName, uri));
                    RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(userid, nickName, uri));
                    SealUserInfoManager.getInstance().getAllUserInfo(userid);
                    LoginActivity.this.loginSuccess();

                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    NLog.e("connect", "onError errorcode:" + errorCode.getValue());
                    NToast.shortToast(LoginActivity.this, "登录失败");
                }
            });

        }
    }


    // 用户信息加载成功

    public void loginSuccess() {
        // commit() writes synchronously, so the reset flag is stored before navigation starts.
        editor.putBoolean("hadCheckCompleted", false).commit();
        // When the loading dialog is showing, badge and navigation wait for its dismiss callback;
        // otherwise they run at once.
        if (LoadDialog.getIntance() != null && LoadDialog.getIntance().isShowing())
            LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                @Override
                public void finishCallBack() {
                    LoginActivity.this.getUnReadCount();
                }
            });
        else
            LoginActivity.this.getUnReadCount();
    }

    /**
     * 获取消息数
     */
    private void getUnReadCount() {
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unreadCount) {
                // Clamps the badge. 0 removes it, 1 to 999 shows the exact count, and anything
                // else (1000 or more, or negative) shows 999; for example, 1500 shows 999.
                if (unreadCount == 0) {//删除角标
                    ShortcutBadger.removeCount(LoginActivity.this);
                } else if (unreadCount > 0 && unreadCount < 1000) {
                    ShortcutBadger.applyCount(LoginActivity.this, unreadCount);
                } else {
                    ShortcutBadger.applyCount(LoginActivity.this, 999);

                }
                // The success and error paths navigate in the same way, so a failed unread count
                // never keeps the user on this screen.
                if(isFromMainActivity){
                    BroadcastManager.getInstance(LoginActivity.this)
                            .sendBroadcast("CHANGEINFO");
                    MainActivity.lunch(LoginActivity.this);
                }else{
                    // RESULT_OK reaches a caller only when the screen was started with
                    // lunch(Activity), which uses startActivityForResult.
                    LoginActivity.this.setResult(Activity.RESULT_OK);
                    LoginActivity.this.finish();

                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if(isFromMainActivity){
                    BroadcastManager.getInstance(LoginActivity.this)
                            .sendBroadcast("CHANGEINFO");
                    MainActivity.lunch(LoginActivity.this);
                }else{
                    LoginActivity.this.setResult(Activity.RESULT_OK);
                    LoginActivity.this.finish();
                }
            }
        });
    }


    /**
     * Starts the screen with plain startActivity, so the caller gets no result and
     * isFromMainActivity decides the exit path.
     */
    public static void lunch(Context context,boolean isFromMainActivity){
        Intent intent=new Intent(context,LoginActivity.class);
        intent.putExtra("isFromMainActivity",isFromMainActivity);
        context.startActivity(intent);
    }
    public static void lunch(Context context){
        lunch(context,false);
    }

    /**
     * Java overload rules pick this version whenever the argument's static type is Activity; it
     * always passes false and request code 1000, so getUnReadCount ends with setResult and finish.
     */
    public static void lunch(Activity context) {
        Intent intent=new Intent(context,LoginActivity.class);
        intent.putExtra("isFromMainActivity",false);
        context.startActivityForResult(intent,1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code.
        if(resultCode!=RESULT_OK){
            return;
        }
        // Code 2 copies both extras into the fields as they come, so missing extras set null text.
        if(requestCode==2&&data!=null){//忘记密码
            String phone=data.getStringExtra("phone");
            String password=data.getStringExtra("password");
            mPhoneEdit.setText(phone);
            mPasswordEdit.setText(password);
        }else if(data!=null&&requestCode==1){
            String phone=data.getStringExtra("phone");
            if(!TextUtils.isEmpty(phone)){
                mPhoneEdit.setText(phone);
            }
        }else if(requestCode==3){
            String phone_no=data.getStringExtra("phone_no");
            mPatientUserInfo.setPhone_no(phone_no);
            loadRongI();
        }


    }


    /**
     * Clears any existing WeChat authorization so each attempt re-authorizes, and registers the
     * listener before showUser starts the flow.
     */
    public void wxLoad(){
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        if(platform.isAuthValid()){
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                platform.getDb().exportData();
                // An empty unionid ends the attempt with a toast; otherwise the returned profile
                // map goes to the overload below.
                if(TextUtils.isEmpty(data.get("unionid").toString())){
                    LoadDialog.dismiss(LoginActivity.this);
                    NToast.shortToast(LoginActivity.this, "登录失败");
                }else{
                    wxLoad(data);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // Cancel and error only close the loading dialog, with no toast, leaving the
                // screen ready for another attempt.
                LoadDialog.dismiss(LoginActivity.this);

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.printStackTrace();
                LoadDialog.dismiss(LoginActivity.this);

            }
        });
        LoadDialog.show(this);
        platform.showUser(null);//执行登录，登录后在回调里面获取用户资料

    }

    /**
     * Reads four profile values from the WeChat map and asks the server, under request id 3,
     * whether the unionid already belongs to an account.
     */
    private void wxLoad(HashMap<String, Object> data) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        if(platform.isAuthValid()){
            platform.removeAccount(false);
        }
        final String unionid=data.get("unionid").toString();
        final String openid=data.get("openid").toString();
        final String nickName =data.get("nickname").toString();
        final String headimgurl =data.get("headimgurl").toString();

        Request<LoginResponse> request= ParameterUtils.getSingleton().getCheckUnionid(unionid,LoginResponse.class);
        CallServer.getRequestInstance().add(this, 3, request, new HttpListener<LoginResponse>() {
            @Override
            public void onSucceed(int what, LoginResponse responseData) {
                // User data with an empty token means no account exists yet, so registration
                // follows. Otherwise the data, null or not, goes to dealLoginResult, which toasts
                // on null.
                if(responseData.getData()!=null&&TextUtils.isEmpty(responseData.getData().getToken())){
                    toWxRegist(unionid,nickName,headimgurl,openid);
                }else{
                    mPatientUserInfo=responseData.getData();
                    dealLoginResult();
                }
            }

            @Override
            public void onFailed(int what, int responseCode, String responseMessage) {
                LoadDialog.dismiss(LoginActivity.this);
            }
        });

    }

    /**
     * Registers a new account from the WeChat profile under request id 4, sending the
     * first-install referral code that onSuccess saved earlier, or an empty string; the reply goes
     * straight to loadRongI.
     */
    private void toWxRegist(String unionid, String nickName, String headimgurl, String openid) {
        String firstinstalltuijian_code=sp.getString("firstinstalltuijian_code","");
        Request<LoginResponse> request= ParameterUtils.getSingleton().toWxRegist(unionid,nickName,headimgurl,openid,firstinstalltuijian_code);
        CallServer.getRequestInstance().add(this, 4, request, new HttpListener<LoginResponse>() {
            @Override
            public void onSucceed(int what, LoginResponse responseData) {
                mPatientUserInfo=responseData.getData();
                loadRongI();
            }

            @Override
            public void onFailed(int what, int responseCode, String responseMessage) {
                LoadDialog.dismiss(LoginActivity.this);

            }
        });

    }



    /**
     * Checks the phone binding for the given id under request id 2. "0" opens BindTelActivity with
     * request code 3, "1" continues to dealLoginResult, and any other value shows a toast.
     */
    private void checkUserBindPhone(String tid){
        Request<LoginResponse> request= ParameterUtils.getSingleton().checkUserBindPhoneById(tid);
        CallServer.getRequestInstance().add(this, 2, request, new HttpListener<LoginResponse>() {
            @Override
            public void onSucceed(int what, LoginResponse responseData) {
                String is_bind=responseData.getData().getIs_bind();
                if(TextUtils.equals("0",is_bind)){//跳转绑定电话
                    BindTelActivity.lunch(LoginActivity.this,3,mPatientUserInfo.getTid());
                }else if(TextUtils.equals("1",is_bind)){
                    dealLoginResult();
                }else{
                    NToast.shortToast(LoginActivity.this, "unionid不存在");

                }
            }

            @Override
            public void onFailed(int what, int responseCode, String responseMessage) {
                LoadDialog.dismiss(LoginActivity.this);
            }
        });
    }


}
