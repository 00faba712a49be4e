/*
 * Signs a user up by phone in three server steps chained through onSucceed. Sending a code stores
 * the session id. The register button checks the form and verifies the code against that session,
 * and a verified code triggers the register call. The number is fixed when the code is requested
 * and must still match the field at submit time. A 60-second countdown locks the code button and
 * pauses the phone check while it runs.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.SendCodeResponse;
import yi.wenzhen.client.server.utils.AMUtils;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.downtime.DownTimer;
import yi.wenzhen.client.server.utils.downtime.DownTimerListener;
import yi.wenzhen.client.server.widget.LoadDialog;

/**
 * Flow: request a code, verify it, then register; on success returns RESULT_OK with "phone" and
 * "password".
 */
public class RegisterActivity extends NewBaseActivity<BaseResponse> implements View.OnClickListener, DownTimerListener {

    /**
     * These what codes tell onSucceed which step answered, so it can move on to the next one.
     */
    private final static int SEND_CODE = 2;
    private final static int VERIFY_CODE = 3;
    private final static int REGISTER = 4;
    private String mPhone;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private EditText mPassEdit;
    private Button mGetCode;
    private String mCode;
    private String mSessionId;
    private String mPassword;

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void initViews() {
        setTitle("注册");
        mPhoneEdit = (EditText) findViewById(R.id.reg_phone);
        mCodeEdit = (EditText) findViewById(R.id.reg_code);
        mGetCode = (Button) findViewById(R.id.reg_getcode);
        mPassEdit = (EditText) findViewById(R.id.reg_password);
        mGetCode.setOnClickListener(this);
        findViewById(R.id.reg_button).setOnClickListener(this);
        addEditTextListener();
    }

    private void addEditTextListener() {
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs only at exactly 11 characters and while no countdown is running; a valid
                // number goes to AMUtils.onInactive, and an invalid one gets a toast.
                if (charSequence.length() == 11 && isBright) {
                    if (AMUtils.isMobile(charSequence.toString().trim())) {
                        AMUtils.onInactive(mContext, mPhoneEdit);
                    } else {
                        Toast.makeText(mContext, R.string.Illegal_phone_number, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // At exactly 6 characters the code field goes to AMUtils.onInactive; no other
                // length triggers it.
                if (charSequence.length() == 6) {
                    AMUtils.onInactive(mContext, mCodeEdit);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Set when the first code is sent and never cleared, so any earlier send satisfies the check
     * in verifyCode.
     */
    private boolean isRequestCode = false;

    private void sendCode() {
        isRequestCode = true;
        DownTimer downTimer = new DownTimer();
        downTimer.setListener(this);
        // The countdown lasts 60 000 ms, and its onTick and onFinish callbacks drive the button.
        downTimer.startDown(60 * 1000);
        // oper "1": the number is not registered yet.
        request(SEND_CODE, ParameterUtils.getSingleton().sendMessage(mPhone, "YOUR_SMS_TEMPLATE_ID", "1", "1"));
    }

    private void verifyCode() {
        // This is the current text, compared below with the number the code was sent to.
        String phone = mPhoneEdit.getText().toString().trim();
        mCode = mCodeEdit.getText().toString().trim();
        mPassword = mPassEdit.getText().toString().trim();
        // mPhone is set only by checkMobile when the code button passes, so an empty value means
        // no code was requested for a valid number.
        if (TextUtils.isEmpty(mPhone)) {
            NToast.shortToast(mContext, getString(R.string.phone_number_is_null));
            return;
        }
        // Editing the number after asking for a code stops submission; for example, a code sent to
        // one number is refused once the field shows another.
        if (!TextUtils.equals(phone, mPhone)) {
            NToast.shortToast(mContext, getString(R.string.phone_error_is_null));
            return;
        }
        if (TextUtils.isEmpty(mCode)) {
            NToast.shortToast(mContext, getString(R.string.code_is_null));
            return;
        }
        if (!isRequestCode) {
            NToast.shortToast(mContext, getString(R.string.not_send_code));
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            NToast.shortToast(mContext, getString(R.string.password_is_null));
            return;
        }
        // The password was trimmed, so only inner spaces reach this check.
        if (mPassword.contains(" ")) {
            NToast.shortToast(mContext, getString(R.string.password_cannot_contain_spaces));
            return;
        }
        // Accepts 6 to 16 characters inclusive: 5 or 17 are rejected, while 6 and 16 pass.
        if (mPassword.length() < 6 || mPassword.length() > 16) {
            NToast.shortToast(mContext, getString(R.string.input_password));
            return;
        }
        LoadDialog.show(mContext);
        // mSessionId comes from the SEND_CODE reply and pairs the typed code with that send.
        request(VERIFY_CODE, ParameterUtils.getSingleton().verifyCode(mSessionId, mCode));
    }

    private void register() {
        // Shown again for the register call; the REGISTER branch dismisses it before finishing.
        LoadDialog.show(this);
        // The referral code stored at install, if any.
        request(REGISTER, ParameterUtils.getSingleton().register(mPhone, mPassword, sp.getString("firstinstalltuijian_code", "")));
    }

    @Override
    public void onSucceed(int requestCode, BaseResponse response) {
        super.onSucceed(requestCode, response);
        switch (requestCode) {
            case SEND_CODE:
                // The send-code reply is read as a SendCodeResponse, and its session id is what
                // verifyCode later sends with the typed code.
                mSessionId = ((SendCodeResponse) response).getData().getSessionId();
                break;
            case VERIFY_CODE:
                // A passed verification leads straight to registration with the phone and password
                // that verifyCode checked.
                register();
                break;
            case REGISTER:
                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {
                        Intent intent = new Intent();
                        // Returns the exact values that were validated and registered.
                        intent.putExtra("phone", mPhone);
                        intent.putExtra("password", mPassword);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                break;
        }
    }

    private boolean checkMobile() {
        String phone = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            NToast.shortToast(mContext, R.string.phone_number_is_null);
            return false;
        }
        // Only a number that AMUtils accepts is stored in mPhone, which later gates verifyCode.
        if (AMUtils.isMobile(phone)) {
            mPhone = phone;
            return true;
        } else {
            NToast.shortToast(mContext, R.string.Illegal_phone_number);
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reg_getcode:
                if (checkMobile()) {
                    sendCode();
                }
                break;
            case R.id.reg_button:
                verifyCode();
                break;
        }
    }

    boolean isBright = true;

    @Override
    public void onTick(long time) {
        // time is the milliseconds left, shown as whole seconds; for example, 42 500 becomes
        // "42s".
        mGetCode.setText(String.valueOf((time / 1000)) + "s");
        mGetCode.setClickable(false);
        // While this is false, the phone watcher skips its 11-digit check.
        this.isBright = false;
    }

    @Override
    public void onFinish() {
        mGetCode.setText(R.string.get_code);
        // When the countdown ends, the button can be pressed again for a new code, and the phone
        // check resumes.
        mGetCode.setClickable(true);
        this.isBright = true;
    }

    public static void lunch(Activity activity, int requestCode) {
        // The caller picks the request code and receives the result under it.
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void getIntentData() {
    }
}
