/*
 * Runs a phone-based password reset or change: the user requests an SMS code, then submits that
 * code with a new password, and the server first verifies the code and then sets the password.
 * Every request goes through the inherited request method tagged with SEND_CODE, VERIFY_CODE or
 * CHANGE_PASSWORD, and replies arrive in onSucceed, which chains a successful verification into
 * the reset call. The operate type from the intent selects reset mode (the phone and password go
 * back to the caller) or change mode (the stored login phone is prefilled, and on success the
 * saved password is cleared and EXIT is broadcast). mPhone, mSessionId and isRequestCode are set
 * by earlier steps and read by later ones, and a 60-second countdown keeps the code button
 * disabled between sends.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.SendCodeResponse;
import yi.wenzhen.client.server.utils.AMUtils;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.downtime.DownTimer;
import yi.wenzhen.client.server.utils.downtime.DownTimerListener;
import yi.wenzhen.client.server.widget.LoadDialog;

public class ForgetPasswordActivity extends NewBaseActivity<BaseResponse> implements View.OnClickListener, DownTimerListener {

    /**
     * Request tags passed to request and matched again in onSucceed to tell the three replies
     * apart.
     */
    private static final int SEND_CODE = 32;
    private static final int CHANGE_PASSWORD = 33;
    private static final int VERIFY_CODE = 34;
    private EditText mPhoneEdit, mPasswordEdit, mCodeEdit;
    private Button mGetCode;
    View mSubmitBtn;
    /**
     * 0 selects reset mode and any other value selects change mode; initViews and the
     * CHANGE_PASSWORD reply both branch on it.
     */
    private int mOperateType;
    boolean isBright=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommentContentView();
        initTitleView();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext=this;
        getIntentData();
        initDatas();
        initViews();
    }

    @Override
    public void getIntentData() {
        // A missing extra falls back to 0, so a plain launch opens in reset mode.
        mOperateType=getIntent().getIntExtra("operatetype",0);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_forget;
    }

    @Override
    public void initViews() {
        Button left = (Button) findViewById(R.id.btn_left);
        TextView title = (TextView) findViewById(R.id.title_tv);
        mPhoneEdit = (EditText) findViewById(R.id.forget_phone);
        mPasswordEdit = (EditText) findViewById(R.id.forget_password);
        if (mOperateType==0){
            title.setText(R.string.resetpassword);
        }else {
            // Change mode takes the number from the inherited preferences and makes the field
            // unfocusable, so the user cannot edit it.
            mPhone=sp.getString("loginphone","");
            if (!TextUtils.isEmpty(mPhone)) {
                mPhoneEdit.setTextColor(getResources().getColor(R.color.black_gray));
                mPhoneEdit.setText(mPhone);
                mPhoneEdit.setFocusable(false);
                mPhoneEdit.setFocusableInTouchMode(false);
            }
            title.setText(R.string.change_password);
        }
        mCodeEdit = (EditText) findViewById(R.id.forget_code);
        mGetCode = (Button) findViewById(R.id.forget_getcode);
        mSubmitBtn = findViewById(R.id.forget_button);
        mGetCode.setOnClickListener(this);
        mSubmitBtn.setOnClickListener( this);
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence content, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence content, int start, int before, int count) {
                // Checks the number only once the field holds exactly 11 characters. A valid
                // number is passed to AMUtils.onInactive; an invalid one only shows a toast.
                if (content.length() == 11&&isBright) {
                    if (AMUtils.isMobile(content.toString().trim())) {
                        AMUtils.onInactive(ForgetPasswordActivity.this, mPhoneEdit);
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, R.string.Illegal_phone_number, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence content, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence content, int start, int before, int count) {
                // Reacts only when the code field reaches exactly 6 characters.
                if (content.length() == 6) {
                    AMUtils.onInactive(ForgetPasswordActivity.this, mCodeEdit);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        CheckBox cb = (CheckBox) findViewById(R.id.eye_checkbox);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // When the eye box is checked the password is shown as plain text; when
                    // unchecked it is masked again.
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }


    private String mPhone, mCode, mPassWord;
    private boolean available;

    private void sendCode() {
        LoadDialog.show(this);
        // isRequestCode is set before any reply arrives. onFailed clears it again, so a failed
        // send blocks submission until the user requests a new code.
        isRequestCode = true;
        DownTimer timer = new DownTimer();
        timer.setListener(this);
        // Countdown of 60000 ms whose ticks drive onTick and onFinish on this activity.
        timer.startDown(60 * 1000);
        request(SEND_CODE, ParameterUtils.getSingleton().sendMessage( mPhone,"YOUR_SMS_APP_KEY","2","1"));
    }

    /**
     * Uses the mPhone and mPassWord values captured in verifyCode; it is only called from the
     * VERIFY_CODE success branch.
     */
    private void restPassword() {
        LoadDialog.show(this);
        request(CHANGE_PASSWORD, ParameterUtils.getSingleton().restPassword(1, mPhone, mPassWord));
    }

    private boolean isRequestCode = false;

    /**
     * Runs when submit is pressed. The checks run in order, and the first one that fails shows a
     * toast and returns without sending any request.
     */
    private void verifyCode() {
        if (TextUtils.isEmpty(mPhoneEdit.getText().toString())) {
            NToast.shortToast(this, getString(R.string.phone_number_is_null));
            return;
        }
        if (!isRequestCode) {
            NToast.shortToast(this, getString(R.string.not_send_code));
            return;
        }
        if (TextUtils.isEmpty(mCodeEdit.getText().toString())) {
            NToast.shortToast(this, getString(R.string.code_is_null));
            return;
        }
        if (TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
            NToast.shortToast(this, getString(R.string.password_is_null));
            return;
        }
        // Accepts 6 to 16 characters inclusive; for example, a 5-character password is rejected
        // and a 16-character one is accepted.
        if(mPasswordEdit.length()<6||mPasswordEdit.length()>16){
            NToast.shortToast(this, R.string.passwords_invalid);
            return;
        }
        // The number now in the field must match mPhone, the number the code was requested for.
        // The field text is compared untrimmed against the trimmed value stored by checkMobile.
        if (!TextUtils.equals(mPhoneEdit.getText().toString(),mPhone)) {
            NToast.shortToast(this, getString(R.string.phone_error_is_null));
            return;
        }
        mCode = mCodeEdit.getText().toString().trim();
        mPassWord=mPasswordEdit.getText().toString();
        LoadDialog.show(this);
        // Verification is keyed by the session id from the SEND_CODE reply, not by the phone
        // number.
        request(VERIFY_CODE, ParameterUtils.getSingleton().verifyCode(mSessionId, mCode));
    }
    private String mSessionId;
    @Override
    public void onSucceed(int what, BaseResponse response) {
        super.onSucceed(what, response);
        switch (what){
            case SEND_CODE:
                // Casts on the assumption that the SEND_CODE reply is a SendCodeResponse, then
                // keeps its session id for verifyCode.
                SendCodeResponse sendCodeResponse= (SendCodeResponse) response;
                mSessionId=sendCodeResponse.getData().getSessionId();
                NToast.shortToast(this,sendCodeResponse.getMsg());
                break;
            case CHANGE_PASSWORD:
                // The toast and the navigation run only after the loading dialog has been
                // dismissed.
                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {
                        NToast.shortToast(ForgetPasswordActivity.this,"密码设置成功");
                        if (mOperateType==0){
                            Intent intent = new Intent();
                            // Reset mode hands the phone and the new password back with RESULT_OK
                            // to the screen that started this one through lunch.
                            intent.putExtra("phone",mPhone);
                            intent.putExtra("password",mPassWord);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            // Change mode clears the saved login password and broadcasts EXIT;
                            // this branch does not call finish itself.
                            SharedPreferences.Editor editor= sp.edit();
                            editor.putString("loginpassword","");
                            editor.apply();
                            BroadcastManager.getInstance(ForgetPasswordActivity.this).sendBroadcast("EXIT");
                        }
                    }
                });
                break;
            case VERIFY_CODE:
                // A verified code leads straight to the password reset request.
                restPassword();
                break;
        }

    }

    @Override
    public void onFailed(int requestCode, int responseCode, String errorMessage) {
        super.onFailed(requestCode, responseCode, errorMessage);
        mCodeEdit.setText("");
        mCode = "";
        isRequestCode=false;
    }

    /**
     * On success stores the trimmed number in mPhone, which sendCode sends and verifyCode compares
     * against.
     */
    private boolean checkMobile() {
        String content = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            NToast.shortToast(this, R.string.phone_number_is_null);
            return false;
        } else {
            if (AMUtils.isMobile(content)) {
                mPhone = content;
                return true;
            } else {
                Toast.makeText(ForgetPasswordActivity.this, R.string.Illegal_phone_number, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_getcode:
                if (checkMobile()) {
                    sendCode();
                }
                break;
            case R.id.forget_button:
                verifyCode();
                break;
        }
    }

    @Override
    public void onTick(long millis) {
        // For example, 45000 ms left shows "45s". Clicks on the button stay disabled until
        // onFinish.
        mGetCode.setText(String.valueOf(millis / 1000) + "s");
        mGetCode.setClickable(false);
    }

    @Override
    public void onFinish() {
        mGetCode.setText(R.string.get_code);
        mGetCode.setClickable(true);
    }

    /**
     * The context must be an Activity because of the cast. The result returns to that activity's
     * onActivityResult with the given request code.
     */
    public static void lunch(Context context, int requestcode, int operateType){
        Intent intent=new Intent(context,ForgetPasswordActivity.class);
        intent.putExtra("operatetype",operateType);
        ((Activity)context).startActivityForResult(intent,requestcode);
    }

    /**
     * Fragment variant: the result is delivered to the fragment's onActivityResult instead of the
     * host activity's.
     */
    public static void lunch(Fragment fragment, int requestcode, int operateType){
        Intent intent=new Intent(fragment.getActivity(),ForgetPasswordActivity.class);
        intent.putExtra("operatetype",operateType);
       fragment.startActivityForResult(intent,requestcode);
    }
}
