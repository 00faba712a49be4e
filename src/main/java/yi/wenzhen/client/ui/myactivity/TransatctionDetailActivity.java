/*
 * Shows one consultation record, fetched by the id passed as the "tid" extra, and lets the user
 * open a rating screen for it. getIntentData stores the id, and initDatas shows a loading dialog
 * and sends the detail request. onSucceed hands the response to setDataToView, which fills the
 * views and records the doctor id that the rating button needs. When a result comes back OK under
 * request code 2, the button is hidden and hadPingJia makes back navigation return RESULT_OK with
 * the same tid, so the caller can refresh that record.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.TransactionInfo;
import yi.wenzhen.client.server.myresponse.TransatctionDetailResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class TransatctionDetailActivity extends NewBaseActivity<TransatctionDetailResponse> {

    /**
     * Tags the detail request so the base class can route its response to onSucceed; it is the
     * only request this screen sends.
     */
    private final int REQUEST_CODE=1;

    private String mTid;
    /**
     * Set only after an OK result under request code 2; from then on onBackPressed reports the
     * rating to the caller instead of taking the default back step.
     */
    private boolean hadPingJia=false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_transactiondetail;
    }

    TextView doctor_tv;

    TextView date_tv;
    TextView zixuntype_tv;
    TextView status_tv;
    TextView yingshou_tv;
    TextView shishou_tv;
    TextView lastmoney_tv;
    TextView currmoney_tv;

    TextView username_tv;

    Button zhifu_btn;

    ImageView doctor_iv;

    @Override
    public void getIntentData() {
        mTid = getIntent().getStringExtra("tid");
    }

    @Override
    public void initViews() {
        setTitle("咨询详情");

        doctor_tv = (TextView) findViewById(R.id.doctor_tv);

        date_tv = (TextView) findViewById(R.id.date_tv);
        zixuntype_tv = (TextView) findViewById(R.id.zixuntype_tv);
        status_tv = (TextView) findViewById(R.id.status_tv);
        yingshou_tv = (TextView) findViewById(R.id.yingshou_tv);
        shishou_tv = (TextView) findViewById(R.id.shishou_tv);
        lastmoney_tv = (TextView) findViewById(R.id.shangcimoney_tv);
        currmoney_tv = (TextView) findViewById(R.id.bencimoney_tv);

        username_tv = (TextView) findViewById(R.id.username_tv);

        doctor_iv = (ImageView) findViewById(R.id.doctor_iv);
        zhifu_btn = (Button) findViewById(R.id.zhifu_btn);

        zhifu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doctor_id is filled by setDataToView, so this passes null if the button is
                // tapped before the detail response arrives.
                PingJiaActivity.lunch(TransatctionDetailActivity.this, doctor_id, mTid);
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();

        LoadDialog.show(this);
        request(REQUEST_CODE, ParameterUtils.getSingleton().getTransatcationDetail(mTid));
    }

    @Override
    public void onSucceed(int what, TransatctionDetailResponse response) {

        setDataToView(response);
    }

    /**
     * Written by setDataToView from the response and read by the rating button's click handler.
     */
    String doctor_id;
    private void setDataToView(TransatctionDetailResponse response){
        TransactionInfo transactionInfo = response.getData();

        doctor_tv.setText(transactionInfo.getDoctor_name());

        String gen_date = transactionInfo.getGen_date();
        if (!TextUtils.isEmpty(gen_date)) {
            // Keeps the first ten characters, the date part of a timestamp such as yyyy-MM-dd
            // HH:mm:ss; a non-empty value shorter than ten characters makes substring throw
            // StringIndexOutOfBoundsException.
            date_tv.setText(gen_date.substring(0, 10));
        }

        String statusStr = transactionInfo.getStatus();
        // A missing status counts as 0; a non-numeric one makes parseInt throw
        // NumberFormatException.
        int statusCode = TextUtils.isEmpty(statusStr) ? 0 : Integer.parseInt(statusStr);
        String status;
        switch (statusCode) {
            case 0:
                status = "资讯作废";
                break;
            case 1:
                status = "购买冻结";
                break;
            case 2:
                status = "支付完成";
                break;
            case 3:
                // Only status 3 reveals the rating button; other codes leave its visibility
                // unchanged.
                zhifu_btn.setVisibility(View.VISIBLE);
                status = "正常结束";
                break;
            case 4:
                status = "异常结束";
                break;
            case 5:
                status = "冻结退款";
                break;
            case 6:
                status = "完成评价";
                break;
            default:
                status = "";
                break;
        }

        // For statuses below 3, a receivable fee above the paid fee replaces the status text with
        // 包月. Example: status 1 with ys_fee 30 and ss_fee 0 shows 包月, while status 3 with the same
        // fees shows 正常结束.
        if (statusCode < 3 && transactionInfo.getYs_fee() > transactionInfo.getSs_fee()) {
            status_tv.setText("包月");
        } else {
            status_tv.setText(status);
        }

        String zixuntype;
        // Any fee type outside 1 to 5 leaves the type view empty.
        switch (transactionInfo.getFee_typ()) {
            case 1:
                zixuntype = "图文";
                break;
            case 2:
                zixuntype = "语音";
                break;
            case 3:
                zixuntype = "视频";
                break;
            case 4:
                zixuntype = "包月";
                break;
            case 5:
                zixuntype = "专项";
                break;
            default:
                zixuntype = "";
                break;
        }
        zixuntype_tv.setText(zixuntype);

        username_tv.setText(transactionInfo.getUser_name());


        yingshou_tv.setText("¥" + transactionInfo.getYs_fee());
        shishou_tv.setText("¥" + transactionInfo.getSs_fee());

        lastmoney_tv.setText(String.valueOf(transactionInfo.getUser_last_money()));
        currmoney_tv.setText(String.valueOf(transactionInfo.getUser_curr_money()));

        doctor_id = transactionInfo.getDoctor_id();

        ImageLoaderManager.getSingleton().LoadCircle(
                mContext, transactionInfo.getTouxiang(), doctor_iv, R.drawable.default001);
    }

    /**
     * The caller picks the request code and gets back RESULT_OK with the tid extra only when a
     * rating was completed on this screen.
     */
    public static void lunch(Activity activity, String tid, int requestCode){

        Intent intent = new Intent(activity, TransatctionDetailActivity.class);
        intent.putExtra("tid", tid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK){
            return;
        }

        // Only results under request code 2 count as a finished rating; other OK results are
        // ignored.
        if(2 == requestCode){
            zhifu_btn.setVisibility(View.GONE);
            hadPingJia=true;
        }
    }

    @Override
    public void onBackPressed() {
        if(hadPingJia){
            Intent intent = new Intent();
            intent.putExtra("tid", mTid);
            // The tid tells the caller which record's rating changed.
            setResult(RESULT_OK, intent);

            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onHeadLeftButtonClick(View v) {

        // Routes the header back button through onBackPressed, so it also returns the rating
        // result.
        onBackPressed();
    }
}
