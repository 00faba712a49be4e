/*
 * Withdrawal form that chains several requests, each routed through onSucceed by request code.
 * Opening the screen loads the saved bank info and fills in the name, bank, account and balance.
 * "Get code" starts a 60-second countdown and sends an SMS request, whose response supplies the
 * session id. Submit checks the inputs, verifies the code with that session id, and only after
 * verification succeeds sends the withdrawal. Success shows a tip dialog and, after 1.5 seconds,
 * opens the wallet and finishes. The bank picker loads the bank list into a dialog, and the chosen
 * bank's id is stored as the tag of the bank text view.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.BankInfo;
import yi.wenzhen.client.server.myresponse.BankInfoResponse;
import yi.wenzhen.client.server.myresponse.BankListResponse;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.SendCodeResponse;
import yi.wenzhen.client.server.utils.AMUtils;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.downtime.DownTimer;
import yi.wenzhen.client.server.utils.downtime.DownTimerListener;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.ToastDialog;
import yi.wenzhen.client.ui.widget.BankSelectDialog;
import yi.wenzhen.client.ui.widget.TiXianTipDialog;

public class TiXianActivity extends NewBaseActivity<BaseResponse> implements View.OnClickListener, DownTimerListener {

    private EditText mMoneyEt;

    private TextView mSubmitBtn;
    private TextView mTelTv;

    private TextView mTotalMoneyTv;
    private TextView mBankNameTv;

    private ImageView mWxSelectIv;
    private ImageView mZfbSelectIv;
    private Button mGetCodeBtn;
    private EditText mCodeEdit;
    private EditText mAdminNameEt;
    private EditText mZhangHaoEdit;
    /**
     * mBankMark is read from the bank text view's tag, which holds getBank_typ from the saved info
     * or getBank_id from the picker.
     */
    private String mZhangHao;
    private String mBankMark;



    /**
     * Null until a SEND_CODE response arrives; verifyCode sends whatever value it holds.
     */
    private String mSessionId;
    private String mCode;

    private String mAdminName;
    private Button mAllBtn;

    /**
     * Starts as the "allmoney" intent extra and is replaced by the balance in the saved bank info.
     */
    private String mAllMoney;
    private String mTxMoney ;


    /**
     * Request codes used by onSucceed to decide which response arrived and what step follows.
     */
    private final int SP_INSERT_WITHDRAW_CASH=2;//提现请求码
    private final int SEND_CODE =3;

    private static final int VERIFY_CODE = 4;
    private ArrayList<BankInfo> mBankList;
    private static final int BANKLIST_CODE = 5;
    private static final int BANKINFO = 6;


    @Override
    public void getIntentData() {
        // Null if the activity was started without the "allmoney" extra.
        mAllMoney = getIntent().getStringExtra("allmoney");
    }



    @Override
    public void initDatas() {
        super.initDatas();

        // Created once here and refilled on each bank-list response, so dialog positions always
        // index this list.
        mBankList = new ArrayList<>();

    }

    @Override
    public void initViews() {

        setTitle("提现");

        mSubmitBtn = (TextView) findViewById(R.id.submit_btn);
        mAllBtn = (Button)findViewById(R.id.all_btn);

        mWxSelectIv = (ImageView) findViewById(R.id.wxselect_iv);
        mZfbSelectIv = (ImageView)findViewById(R.id.zfbselect_iv);
        mMoneyEt = (EditText) findViewById(R.id.monkey_et);
        mTotalMoneyTv = (TextView) findViewById(R.id.money_tv);
        mTelTv = (TextView) findViewById(R.id.tel_tv);
        mCodeEdit =(EditText) findViewById(R.id.code_et);
        mZhangHaoEdit =(EditText) findViewById(R.id.zhanghao_et);
        mAdminNameEt = (EditText)findViewById(R.id.adminname_et);
        mBankNameTv = (TextView)findViewById(R.id.kaihuhang_tv);



        mSubmitBtn.setOnClickListener(this);
        mAllBtn.setOnClickListener(this);
        mBankNameTv.setOnClickListener(this);

        String loginphone = sp.getString("loginphone", "");
        // Masks the middle four digits of an 11-digit number, for example "12345678901" becomes
        // "123****8901"; a value that does not match is shown unchanged.
        mTelTv.setText(loginphone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        mGetCodeBtn = (Button)findViewById(R.id.getcode_btn);
        mGetCodeBtn.setOnClickListener(this);
        // Shows the intent amount until the bank-info response replaces it.
        mTotalMoneyTv.setText(mAllMoney);

        getBankInfo();

    }

    /**
     * Started for a result with request code 1, so the caller is notified through
     * onActivityResult.
     */
    public static void lunch(Activity context,String allMoney){
        Intent oldintent = new Intent();
        Intent intent = new Intent(oldintent.setClass(context,TiXianActivity.class));
        intent.putExtra("allmoney",allMoney);
        context.startActivityForResult(intent,1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.all_btn:
                // Fills the amount field with the current full balance.
                mMoneyEt.setText(mAllMoney);
                break;
            case R.id.getcode_btn:
                getCode();

                break;
            case R.id.kaihuhang_tv:
                getBankList();
                break;
            case R.id.submit_btn:
                toVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * The countdown starts before the request is sent, so the button is locked for 60 seconds
     * whether or not the SMS request succeeds. The phone number comes from the stored
     * "loginphone".
     */
    private void getCode() {
        DownTimer downTimer = new DownTimer();
        downTimer.setListener(this);
        downTimer.startDown(60000);

        final String loginphoneStr = sp.getString("loginphone","");

        request(SEND_CODE,ParameterUtils.getSingleton().sendMessage(loginphoneStr,"YOUR_SMS_TEMPLATE_ID","2","1"));

    }

    /**输入检查后进行短信验证码校验**/
    private void toVerifyCode() {
        // Checks run in this order: code, account name, card number (AMUtils.checkBankCard),
        // amount, then selected bank. The first failure shows a dialog and returns, so verifyCode
        // runs only when all checks pass.
        mCode = mCodeEdit.getText().toString().trim();
        if(TextUtils.isEmpty(mCode)){
            ToastDialog.show(TiXianActivity.this,"请输入验证码");
            return;
        }
        mAdminName = mAdminNameEt.getText().toString();
        if(TextUtils.isEmpty(mAdminName)){
            ToastDialog.show(TiXianActivity.this,"请输入账户姓名");
            return;
        }
        mZhangHao = mZhangHaoEdit.getText().toString().trim();
        if(!AMUtils.checkBankCard(mZhangHao)){
            ToastDialog.show(TiXianActivity.this,"请输入正确的银行卡账号");
            return;
        }
        mTxMoney = mMoneyEt.getText().toString();
        if(TextUtils.isEmpty(mTxMoney)){
            ToastDialog.show(TiXianActivity.this,"请输入提现金额");
            return;
        }

        // A view with no tag gives an empty mark, which counts as "no bank selected".
        Object bankTag = mBankNameTv.getTag();
        mBankMark = bankTag == null ? "" : bankTag.toString();
        if(TextUtils.isEmpty(mBankMark)){
            ToastDialog.show(TiXianActivity.this,"请选择开户行");
            return;
        }


        verifyCode();


    }
    /**提现**/
    private void tixian() {

        // Sends the amount, account and bank mark captured by toVerifyCode, so it must only run
        // after that validation.
        LoadDialog.show(mContext);
        request(SP_INSERT_WITHDRAW_CASH,ParameterUtils.getSingleton().tiXian2(mUserId, mTxMoney,mZhangHao,mBankMark));

    }

    /**获取银行卡列表*/
    private void getBankList(){

        LoadDialog.show(mContext);

        request(BANKLIST_CODE,ParameterUtils.getSingleton().getBankList());
    }

    /**短信验证码校验*/
    private void verifyCode(){

        LoadDialog.show(mContext);

        request(VERIFY_CODE,ParameterUtils.getSingleton().verifyCode(mSessionId,mCode));
    }

    /**获取银行卡信息*/
    private void getBankInfo() {

        LoadDialog.show(mContext);

        request(BANKINFO,ParameterUtils.getSingleton().getBankInfo(mUserId));

    }

    @Override
    public void onSucceed(int requestCode, BaseResponse baseResponse) {

        // Only the SEND_CODE branch passes the response to super.onSucceed.
        switch (requestCode){
            case SP_INSERT_WITHDRAW_CASH:
                showTixianResultDialog();
                break;
            case SEND_CODE:
                super.onSucceed(requestCode, baseResponse);
                SendCodeResponse sendCodeResponse = (SendCodeResponse)baseResponse;
                // Stores the session id that verifyCode must send with the code the user types in.
                mSessionId = sendCodeResponse.getData().getSessionId();
                NToast.shortToast(mContext,sendCodeResponse.getMsg());
                break;
            case BANKLIST_CODE:
                BankListResponse bankListResponse = (BankListResponse)baseResponse;
                // Clearing before adding keeps the list equal to the latest response, with no
                // duplicates from earlier loads.
                mBankList.clear();
                mBankList.addAll(bankListResponse.getData());
                showBankDialog();
                break;
            case VERIFY_CODE:
                // A verified code leads straight to the withdrawal request; a failed verification
                // never reaches this branch.
                tixian();
                break;
            case BANKINFO:
                BankInfoResponse bankInfoResponse= (BankInfoResponse)baseResponse;
                if(bankInfoResponse!=null){
                    setBankInfoView(bankInfoResponse.getData());

                }
                break;
        }

    }

    /**银行信息显示**/
    private void setBankInfoView(BankInfo bankInfo) {
        // A null BankInfo leaves the form empty. Setting the tag from getBank_typ lets a prefilled
        // bank pass the bank check without opening the picker.
        if (bankInfo!=null){
            mAdminNameEt.setText(bankInfo.getName());
            mBankNameTv.setText(bankInfo.getBank_typ_name());
            mZhangHaoEdit.setText(bankInfo.getBank_acct());
            mTotalMoneyTv.setText(bankInfo.getMoney());
            mAllMoney = bankInfo.getMoney();
            mBankNameTv.setTag(bankInfo.getBank_typ());
        }
    }

    /**
     * The Handler is created on the main thread and runs the message after 1500 ms. It closes the
     * dialog, opens the wallet and finishes this screen.
     */
    private void showTixianResultDialog() {

        final TiXianTipDialog tiXianTipDialog = new TiXianTipDialog(this, getString(R.string.tixianresult));
        tiXianTipDialog.show();

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                tiXianTipDialog.dismiss();

                MyWalletActivity.lunch(TiXianActivity.this);

                TiXianActivity.this.finish();
            }
        }.sendEmptyMessageDelayed(0, 1500);
    }



    @Override
    public void onTick(long millisUntilFinished) {

        // For example, 59000 ms left shows "59s". The button stays unclickable while ticks arrive.
        mGetCodeBtn.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        mGetCodeBtn.setClickable(false);
    }

    @Override
    public void onFinish() {
        // Restores the label and makes the button clickable again so a new code can be requested.
        mGetCodeBtn.setText(R.string.get_code);
        mGetCodeBtn.setClickable(true);
    }

    private void showBankDialog() {

        BankSelectDialog bankSelectDialog = new BankSelectDialog(this, new BankSelectDialog.SlectClickListener() {
            @Override
            public void submitClick(int which) {
                // which is a position in mBankList, the same list passed to display below.
                mBankNameTv.setText(mBankList.get(which).getBank_name());
                mBankNameTv.setTag(mBankList.get(which).getBank_id());
            }
        });
        bankSelectDialog.display(mBankList);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_tixian;
    }
}
