/*
 * Phone binding screen built as a three-step request chain. Tapping the code button validates the
 * number, stores it in mPhone, starts a 60-second countdown and sends the SMS request, whose
 * response supplies mSessionId. The confirm button checks the phone, code and password fields,
 * then sends the session id and code for verification. A successful verification triggers the bind
 * request with phone, password and user id, and a bind response with code 0 closes the screen once
 * the loading dialog is dismissed. Countdown callbacks lock the code button and switch off the
 * phone field's live check through isBright.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Context;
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

public class BindPhoneActivity extends NewBaseActivity<BaseResponse> implements View.OnClickListener, DownTimerListener {

    /**
     * Request codes that onSucceed switches on to tell the three responses apart.
     */
    private final static int SEND_CODE = 2;
    private final static int VERIFY_CODE = 3;
    private final static int BINDPHONE = 4;
    /**
     * Set only by checkMobile after a valid number; verifyCode compares the field to it, so
     * editing the number after sending a code is rejected.
     */
    private String mPhone;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private Button mGetCode;
    private String mCode;
    /**
     * Null until the SEND_CODE response arrives; verifyCode does not wait for it.
     */
    private String mSessionId;
    View mConfirm;
    private EditText mPassEdit;
    private String mPassword;

    @Override
    public void initDatas() {
        super.initDatas();
    }


    @Override
    public void initViews() {
        setTitle("手机绑定");
        mPhoneEdit = (EditText) findViewById(R.id.reg_phone);
        mCodeEdit = (EditText) findViewById(R.id.reg_code);
        mGetCode = (Button) findViewById(R.id.reg_getcode);
        mPassEdit = (EditText) findViewById(R.id.reg_password);
        mConfirm = findViewById(R.id.reg_button);
        mGetCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        addEditTextListener();
    }

    private void addEditTextListener() {
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Checks only at exactly 11 characters and only while no countdown runs; a valid
                // number goes to AMUtils.onInactive, an invalid one shows a toast.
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
                // A 6-character code goes to AMUtils.onInactive.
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
     * Set on the first send and never cleared, so verifyCode only checks that a send was attempted
     * during this screen's life.
     */
    private boolean isRequestCode = false;

    private void sendCode() {
        isRequestCode = true;
        // A new timer starts on each send; onTick makes the button unclickable, so no second send
        // can start while one runs.
        DownTimer downTimer = new DownTimer();
        downTimer.setListener(this);
        // 60 * 1000 = 60000 ms, which onTick shows as a seconds countdown.
        downTimer.startDown(60 * 1000);
        request(SEND_CODE, ParameterUtils.getSingleton().sendMessage(mPhone, "YOUR_SMS_TEMPLATE_ID", "1", "1"));
    }

    private void verifyCode() {
        String phone = mPhoneEdit.getText().toString().trim();
        mCode = mCodeEdit.getText().toString().trim();
        mPassword = mPassEdit.getText().toString().trim();
        // An empty mPhone means the code button never passed checkMobile.
        if (TextUtils.isEmpty(mPhone)) {
            NToast.shortToast(mContext, getString(R.string.Illegal_phone_number));
            return;
        }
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
        if (mPassword.contains(" ")) {
            NToast.shortToast(mContext, getString(R.string.password_cannot_contain_spaces));
            return;
        }
        // Allowed length is 6 to 16 inclusive: a 5-character password is rejected, a 16-character
        // one passes.
        if (mPassword.length() < 6 || mPassword.length() > 16) {
            NToast.shortToast(mContext, getString(R.string.input_password));
            return;
        }
        LoadDialog.show(mContext);
        // Verifies the typed code against the session from the SEND_CODE response; bindPhone is
        // reached only from that response's success.
        request(VERIFY_CODE, ParameterUtils.getSingleton().verifyCode(mSessionId, mCode));
    }

    private void bindPhone() {
        LoadDialog.show(this);
        // Sends the password checked in verifyCode together with mUserId from the base screen.
        request(BINDPHONE, ParameterUtils.getSingleton().bindPhone("1", mPhone, mPassword, mUserId));
    }

    @Override
    public void onSucceed(int requestCode, BaseResponse response) {
        super.onSucceed(requestCode, response);
        switch (requestCode) {

            case SEND_CODE:
                // The SEND_CODE response has to be a SendCodeResponse, or this cast throws.
                mSessionId = ((SendCodeResponse) response).getData().getSessionId();
                break;
            case VERIFY_CODE:
                bindPhone();
                break;
            case BINDPHONE:
                NToast.shortToast(mContext, response.getMsg());
                // A non-zero code only shows the server message; on code 0 the screen finishes
                // after the loading dialog calls back.
                if (response.getCode() == 0) {
                    LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                        @Override
                        public void finishCallBack() {
                            finish();
                        }
                    });
                }
                break;
        }
    }

    private boolean checkMobile() {

        String phone = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            NToast.shortToast(mContext, R.string.phone_number_is_null);
            return false;
        }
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
            // Opens the scanner screen for result with request code 1.
            case R.id.scan_iv:
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    boolean isBright = true;

    @Override
    public void onTick(long time) {
        // Time arrives in milliseconds: 59000 / 1000 shows "59s".
        mGetCode.setText(String.valueOf((time / 1000)) + "s");
        mGetCode.setClickable(false);
        this.isBright = false;
    }

    @Override
    public void onFinish() {
        // Restores the label and re-enables the button and the live phone check.
        mGetCode.setText(R.string.get_code);
        mGetCode.setClickable(true);
        this.isBright = true;
    }

    /**
     * The context must be an Activity, or the cast throws; the screen is started for result with
     * request code 200.
     */
    public static void lunch(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    public void toSeeRegistAgreee(View view) {
        // Opens the agreement page in SealWebActivity, passing the address in the "url" extra.
        Intent intent = new Intent(this, SealWebActivity.class);
        intent.putExtra("url", "https://www.medchat.example/chat/read_agreement?typ=1");
        startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_bind_phone;
    }

    public void getIntentData() {
    }
}
