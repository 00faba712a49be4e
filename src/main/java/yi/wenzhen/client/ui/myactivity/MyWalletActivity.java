/*
 * Shows the wallet balance and two further amounts, and links to the recharge, withdrawal,
 * transaction and record screens. initDatas sends the balance request once the base has loaded
 * mUserId, and onSucceed writes the three amounts into the views that initViews binds. onNewIntent
 * repeats the request, so the figures are fetched again whenever the activity receives a new
 * intent.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.server.myresponse.MyWalletResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;

/**
 * 我的钱包
 */
public class MyWalletActivity extends NewBaseActivity<MyWalletResponse> implements View.OnClickListener {

    /**
     * Balance text from the last reply, passed on to TiXianActivity; it is null until a reply has
     * arrived.
     */
    private String mTotalMoney;

    @Override
    public void initDatas() {
        super.initDatas();
        // Must follow super.initDatas, which sets mUserId from the "config" preferences.
        getMyWalletMoney();
    }


    private TextView mBalance_tv;
    private TextView yuyinmoney_tv;
    private TextView shipinmoney_tv;

    @Override
    public void initViews() {
        setTitle("我的钱包");
        mBalance_tv = (TextView) findViewById(R.id.balance_tv);
        yuyinmoney_tv = (TextView) findViewById(R.id.yuyinmoney_tv);
        shipinmoney_tv = (TextView) findViewById(R.id.shipinmoney_tv);
        findViewById(R.id.zixunliushui_layout).setOnClickListener(this);
        findViewById(R.id.reg_button).setOnClickListener(this);
        findViewById(R.id.tixian_button).setOnClickListener(this);

        findViewById(R.id.zensongjine_alyout).setOnClickListener(this);
        findViewById(R.id.chongzhijilu_alyout).setOnClickListener(this);
        findViewById(R.id.tixianjilu_alyout).setOnClickListener(this);
    }

    @Override
    public void getIntentData() {

    }

    public static void lunch(Activity activity) {
        Intent intent = new Intent(activity, MyWalletActivity.class);
        activity.startActivity(intent);
    }


    private void getMyWalletMoney() {
        LoadDialog.show(this);
        // The single-argument request form, so the reply comes back with what 2.
        request(ParameterUtils.getSingleton().getMyWalletMoney(mUserId));
    }

    @Override
    public void onSucceed(int what, MyWalletResponse mMyWalletResponse) {
        // super.onSucceed is not called, so the server message is not toasted. Example: money
        // "12.5" shows as "¥ 12.5元".
        mTotalMoney = mMyWalletResponse.getData().getMoney();
        mBalance_tv.setText("¥ " + mTotalMoney + "元");
        yuyinmoney_tv.setText(mMyWalletResponse.getData().getYy_dj_fee() + "元");
        shipinmoney_tv.setText(mMyWalletResponse.getData().getSp_dj_fee() + "元");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zensongjine_alyout:
                NToast.shortToast(this,"功能开发中");
                break;
            case R.id.reg_button:
                PayActivity.lunch(MyWalletActivity.this);
                break;
            case R.id.tixian_button:
                TiXianActivity.lunch(MyWalletActivity.this, mTotalMoney);
                break;
            case R.id.zixunliushui_layout:
                MyTransactionActivity.lunch(MyWalletActivity.this);
                break;
            case R.id.chongzhijilu_alyout:
                ChongZhiRecordActivity.lunch(MyWalletActivity.this);
                break;
            case R.id.tixianjilu_alyout:
                TixianRecordActivity.lunch(MyWalletActivity.this);
                break;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getMyWalletMoney();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_mywallet;
    }

    @Override
    protected int getHomeBgRes() {
        // Replaces the base default of -1, so onCreate sets this drawable as the background of the
        // whole base layout.
        return R.drawable.wallet009;
    }

}
