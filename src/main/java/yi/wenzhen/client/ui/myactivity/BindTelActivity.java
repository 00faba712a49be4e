/*
 * Binds a phone number to an existing user after an SMS code check. Tapping the get-code button
 * validates the number into mPhone, starts a 60-second countdown and sends SEND_CODE, whose reply
 * supplies mSessionId. Tapping submit runs local checks and sends VERIFY_CODE with that session
 * id; a reply with code 0 triggers bindTel, and a successful bind returns the number as "phone_no"
 * with RESULT_OK. The countdown callbacks lock the get-code button and switch off the phone-length
 * check while a code is pending.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.server.SealAction;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.SendCodeResponse;
import yi.wenzhen.client.server.utils.AMUtils;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.downtime.DownTimer;
import yi.wenzhen.client.server.utils.downtime.DownTimerListener;
import yi.wenzhen.client.server.widget.LoadDialog;

public class BindTelActivity extends NewBaseActivity<BaseResponse> implements View.OnClickListener, DownTimerListener {
    /**
     * Request codes passed to request() and matched in onSucceed to tell the three replies apart.
     */
    private static final int SEND_CODE = 2;
    private static final int VERIFY_CODE = 3;
    private static final int BindTel_code = 4;
    /**
     * Cleared by onTick and set again by onFinish, so the 11-digit phone check in the text watcher
     * runs only when no countdown is active.
     */
    boolean isBright = true;
    CheckBox mCheckSuggest;
    View mConfirm;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    EditText mPasswordEdit;
    private Button mGetCode;
    /**
     * Set in sendCode and never reset, so verifyCode only knows that a code was requested at some
     * point.
     */
    private boolean isRequestCode = false;
    private String mCode;
    private String mPassword;
    /**
     * Holds the number accepted by checkMobile when the code was requested; verifyCode rejects a
     * submit if the field no longer matches it.
     */
    private String mPhone;
    /**
     * Stays null until the SEND_CODE reply arrives, and verifyCode sends whatever value it holds.
     */
    private String mSessionId;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommentContentView();
        initTitleView();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // mContext is set before initViews because the text watchers and toasts use it.
        mContext=this;
        action = new SealAction(mContext);
        getIntentData();
        initDatas();
        initViews();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_bindtel;
    }

    @Override
    public void getIntentData() {
        // Only the three-argument lunch puts this extra; the five-argument one does not, so userId
        // is null in that case.
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initViews() {
        mPhoneEdit = (EditText) findViewById(R.id.reg_phone);
        mCodeEdit = (EditText) findViewById(R.id.reg_code);
        mPasswordEdit = (EditText) findViewById(R.id.reg_password);
        mGetCode = (Button) findViewById(R.id.reg_getcode);
        mConfirm = findViewById(R.id.submit_btn);
        mGetCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        addEditTextListener();
        mCheckSuggest = (CheckBox) findViewById(R.id.checkbox);
        CheckBox eyeCheckBox = (CheckBox) findViewById(R.id.eye_checkbox);
        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text; unchecked masks it again.
                    mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    private void addEditTextListener() {
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the field reaches exactly 11 characters, e.g. on typing the 11th
                // digit; a valid number goes to AMUtils.onInactive, an invalid one raises a toast.
                if (s.length() == 11 && isBright) {
                    if (AMUtils.isMobile(s.toString().trim())) {
                        AMUtils.onInactive(mContext, mPhoneEdit);
                    } else {
                        Toast.makeText(mContext, R.string.Illegal_phone_number, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A six-character code triggers the same AMUtils.onInactive call as a full phone
                // number.
                if (s.length() == 6) {
                    AMUtils.onInactive(mContext, mCodeEdit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The countdown and the flag start before the request is sent, so the button stays locked for
     * 60 seconds even if the request fails.
     */
    private void sendCode() {
        isRequestCode = true;
        DownTimer downTimer = new DownTimer();
        downTimer.setListener(this);
        // 60 * 1000 = 60000 ms; onTick then shows values such as 59000 / 1000 = "59s".
        downTimer.startDown(60 * 1000);
        request(SEND_CODE, ParameterUtils.getSingleton().sendCode(mPhone));

    }

    /**
     * The checks run in order and the first failure shows its toast and returns. Passwords are
     * trimmed first, so "abc12" (length 5) or a 17-character value is rejected, and an inner space
     * is rejected.
     */
    private void verifyCode() {
        String phone = mPhoneEdit.getText().toString().trim();
        mCode = mCodeEdit.getText().toString().trim();
        mPassword = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            NToast.shortToast(mContext, getString(R.string.phone_number_is_null));
            return;
        } else if (!TextUtils.equals(phone, mPhone)) {
            NToast.shortToast(mContext, getString(R.string.phone_error_is_null));
            return;
        } else if (TextUtils.isEmpty(mCode)) {
            NToast.shortToast(mContext, getString(R.string.code_is_null));
            return;
        } else if (TextUtils.isEmpty(mPassword)) {
            NToast.shortToast(mContext, getString(R.string.password_is_null));
            return;
        } else if (mPassword.contains(" ")) {
            NToast.shortToast(mContext, getString(R.string.password_cannot_contain_spaces));
            return;
        } else if (mPassword.length() < 6 || mPassword.length() > 16) {
            NToast.shortToast(mContext, getString(R.string.input_password));
            return;
        } else if (!isRequestCode) {
            NToast.shortToast(mContext, getString(R.string.not_send_code));
            return;
        } else if (!mCheckSuggest.isChecked()) {
            NToast.shortToast(mContext, getString(R.string.checksuggest));
            return;
        }
        LoadDialog.show(mContext);
        // Only the session id and code go to the server here; the password is read again and sent
        // by bindTel.
        request(VERIFY_CODE, ParameterUtils.getSingleton().verifyCode(mSessionId, mCode));

    }

    private void bindTel() {
        LoadDialog.show(this);
        // Phone and password are re-read from the fields. verifyCode already required the phone to
        // equal mPhone, so mPhone keeps the same value.
        mPassword = mPasswordEdit.getText().toString().trim();
        mPhone = mPhoneEdit.getText().toString().trim();
        request(BindTel_code,ParameterUtils.getSingleton().bindTelToUserById(userId,mPhone,mPassword));
    }

    @Override
    public void onSucceed(int requestCode, BaseResponse response) {
        // The base handler runs first, before the request code decides what happens next.
        super.onSucceed(requestCode, response);
        if (requestCode == SEND_CODE) {
            // This cast relies on the SEND_CODE reply being a SendCodeResponse.
            SendCodeResponse sendCodeResponse = (SendCodeResponse) response;
            mSessionId = sendCodeResponse.getData().getSessionId();
            NToast.shortToast(mContext, sendCodeResponse.getMsg());
        }else if(requestCode == VERIFY_CODE){
            // A code of 0 counts as success. It chains straight into the bind request, while any
            // other code shows the server message.
            if (response.getCode() == 0) {
                bindTel();
            } else {
                NToast.shortToast(mContext, response.getMsg());
            }
        }else if(requestCode==BindTel_code){
            NToast.shortToast(mContext, response.getMsg());
            if (response.getCode() == 0) {
                // The result Intent is set only after the loading dialog is dismissed, and then
                // the activity finishes.
                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {
                        Intent intent = new Intent();
                        intent.putExtra("phone_no",mPhone);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Empty input is rejected first, then bad format. Only a number that passes both is stored in
     * mPhone, and the method returns true.
     */
    private boolean checkMobile() {
        String phone = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            NToast.shortToast(mContext, R.string.phone_number_is_null);
            return false;
        } else if (!AMUtils.isMobile(phone)) {
            NToast.shortToast(mContext, R.string.Illegal_phone_number);
            return false;
        } else {
            mPhone = phone;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_getcode:
                if (checkMobile()) {
                    sendCode();
                }
                break;
            // Opens CaptureActivity for a result with request code 1.
            case R.id.scan_iv:
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.submit_btn:
                verifyCode();
                break;
            default:
                break;
        }

    }

    /**
     * Each tick shows the remaining whole seconds on the button and keeps it unclickable.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        mGetCode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        mGetCode.setClickable(false);
        isBright = false;
    }

    @Override
    public void onFinish() {
        mGetCode.setText(R.string.get_code);
        mGetCode.setClickable(true);
        isBright = true;
    }


    /**
     * Puts "unionid", "name" and "touxiang" extras and starts the activity for a result, with the
     * same Activity cast as the other overload.
     */
    public static void lunch(Context context, int requestCode, String openid, String name, String touxiang) {
        Intent intent = new Intent(context, BindTelActivity.class);
        intent.putExtra("unionid", openid);
        intent.putExtra("name", name);
        intent.putExtra("touxiang", touxiang);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The userId argument is stored as the "userId" extra that getIntentData reads. Context must
     * be an Activity, or the cast throws.
     */
    public static void lunch(Context context, int requestCode, String userId) {
        Intent intent = new Intent(context, BindTelActivity.class);
        intent.putExtra("userId", userId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Takes a View parameter but does not use it, and starts SealWebActivity with the agreement
     * page address in the "url" extra.
     */
    public void toSeeRegistAgreee(View view) {
        Intent intent = new Intent(this, SealWebActivity.class);
        intent.putExtra("url", "https://www.clinic-app.example/chat/read_agreement?typ=1");
        startActivity(intent);
    }
}
