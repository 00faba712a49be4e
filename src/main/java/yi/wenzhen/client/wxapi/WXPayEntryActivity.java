/*
 * Receives the WeChat Pay result, shows it, and then lists doctors. The SDK hands the launching
 * intent to onResp. A successful payment posts a PAY_RESULT event, then either finishes, opens the
 * consultation purchase screen, or queries the order by the number read from the response's
 * extData. The query's state becomes a status label in the adapter, and after that the doctor list
 * is requested. The two server calls are told apart in onSucceed and onFailed by their request
 * codes.
 */
package yi.wenzhen.client.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.GetDoctorListResponse;
import yi.wenzhen.client.server.myresponse.OrderResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.adapter.PayResultAdapter;
import yi.wenzhen.client.ui.myactivity.BuyZiXunActivity;
import yi.wenzhen.client.ui.myactivity.DoctorWorkRoomActivity;
import yi.wenzhen.client.ui.myactivity.MyWalletActivity;

public class WXPayEntryActivity extends NewNewBaseListActivity<BaseResponse, DoctorInfo> implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    PayResultAdapter mPayResultAdapter;
    /**
     * LIST_RQUEST_CODE : 由于本界面同时要显示医生列表，需要另外一个接口的数据
     */
    private static final int LIST_RQUEST_CODE = 2;
    /**
     * Request code for the order status query; results are routed by this value in onSucceed and
     * onFailed.
     */
    private static final int ORDER_QUERY_CODE = 3;

    String mOrderNumber;
    /**
     * Sent empty with every order query; nothing here assigns it.
     */
    String transaction_id = "";

    @Override
    public int getContentViewId() {
        return R.layout.activity_newlist;
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Six per page matches the six-span grid and the six-index window asked for in
        // getDoctorListByDepa.
        mPageSize = 6;
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void initViews() {
        mRecyclerview = findViewById(R.id.recyclerview);
        setTitle("充值结果");
        GridLayoutManager grid = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(grid);
        mBaseAdapter = getAdapter();
        mBaseAdapter.setItemClickListener(this);
        mRecyclerview.setAdapter(mBaseAdapter);
        initRefreshLayout();
        // Pull-to-refresh and load-more are both off, so the list is only filled after an order
        // query ends, in dealPayResult or onFailed.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The SDK reads the launch intent and calls back onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns the latest one when the activity instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG, "onPayFinish, errCode = ");
    }

    @Override
    public void onResp(BaseResp resp) {
        // Flags read from stored preferences pick where a successful payment goes next; both
        // default to false.
        boolean SIGN_WX_PAY_STATUS = sp.getBoolean("SIGN_WX_PAY_STATUS", false);
        boolean YIAN_WX_PAY_STATUS = sp.getBoolean("YIAN_WX_PAY_STATUS", false);
        Log.i(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Only payment responses are handled; any other response type leaves the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                // 支付成功，发送事件通知
                LiveEventBus.get().with("PAY_RESULT").postDelay(true, 100);

                if (resp instanceof PayResp) {
                    PayResp payResp = (PayResp) resp;
                    JSONObject jsonObject;
                    try{
                        // extData is parsed as JSON for the order number and a donothing flag; a
                        // parse failure is only printed, and the flow goes on with whatever
                        // mOrderNumber already holds.
                        jsonObject = JSONObject.parseObject(payResp.extData);
                        mOrderNumber = jsonObject.getString("orderNum");
                        // When donothing is true the activity closes at once, after the success
                        // event has already been posted.
                        if(jsonObject.getBooleanValue("donothing")){
                            finish();
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // Either flag leads to the same purchase screen, and the order query is skipped.
                if (SIGN_WX_PAY_STATUS) {
                    // 跳转到购买咨询界面
                    Intent transparent = new Intent(this, BuyZiXunActivity.class);
                    startActivity(transparent);
                    finish();
                } else if(YIAN_WX_PAY_STATUS){
                    // 跳转到购买咨询界面
                    Intent transparent = new Intent(this, BuyZiXunActivity.class);
                    startActivity(transparent);
                    finish();
                } else {
                    // 有订单号时查询订单支付结果
                    if(!TextUtils.isEmpty(mOrderNumber)){
                        getOrderQuery();
                    } else {
                        finish();
                    }
                }
            } else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
                NToast.shortToast(this, "您取消了订单支付");
                finish();
            } else {
                NToast.shortToast(this, "未知错误");
                LiveEventBus.get().with("PAY_RESULT").post(false);
                finish();
            }
        }
    }

    @Override
    public void itemClick(int i, DoctorInfo data) {
        // 点击进入医生工作室
        DoctorWorkRoomActivity.lunch(this, data.getDoctor_id());
    }

    @Override
    public NewBaseRecyclerAdapter<DoctorInfo> getAdapter() {
        mPayResultAdapter = new PayResultAdapter(this);
        return mPayResultAdapter;
    }

    private void getOrderQuery(){
        request(ORDER_QUERY_CODE, ParameterUtils.getSingleton().getOrderQuery(mOrderNumber, transaction_id));
    }

    /**
     * description:按地区获取医生分页列表
     */
    private void getDoctorListByDepa() {
        String COUNTY_CODE = sp.getString("COUNTY_CODE", "");
        // Asks for all departments in the stored county, for the index window mStartIndex to
        // mStartIndex + 5, for example 0 to 5 when mStartIndex is 0.
        request(LIST_RQUEST_CODE, ParameterUtils.getSingleton().getDoctorListByDepa("", "ALL", mStartIndex, mStartIndex + 5, COUNTY_CODE));
    }

    @Override
    public void onSucceed(int what, BaseResponse response) {
        // The base class handles the response first; the switch then acts per request code.
        super.onSucceed(what, response);
        switch (what) {
            case LIST_RQUEST_CODE:
                GetDoctorListResponse doctorListResponse = (GetDoctorListResponse) response;
                List<DoctorInfo> doctorlist = doctorListResponse.getData().getDoctorarray();
                // The doctor list from the response is passed to onlyNoticeAdapter.
                onlyNoticeAdapter(doctorlist);
                break;
            case ORDER_QUERY_CODE:
                OrderResponse orderResponse = (OrderResponse) response;
                dealPayResult(orderResponse);
                break;
        }
    }

    private void dealPayResult(OrderResponse response) {
        String payStatus;
        // Maps the server's order state to a display label; any state not named here, including
        // null, shows as payment failed.
        if ("SUCCESS".equals(response.getData().getState())) {
            payStatus = "充值成功";
        } else if ("REFUND".equals(response.getData().getState())) {
            payStatus = "转入退款";
        } else if ("NOTPAY".equals(response.getData().getState())) {
            payStatus = "未支付";
        } else if ("CLOSED".equals(response.getData().getState())) {
            payStatus = "已关闭";
        } else if ("REVOKED".equals(response.getData().getState())) {
            payStatus = "已撤销";
        } else if ("USERPAYING".equals(response.getData().getState())) {
            payStatus = "支付中";
        } else{
            payStatus = "支付失败";
        }
        mPayResultAdapter.setPayResult(payStatus);
        // The doctor list is requested only after the status label is set, so both appear in the
        // same adapter.
        getDoctorListByDepa();
    }

    @Override
    public void onBackPressed() {
        // Back always opens the wallet screen instead of returning to the previous screen.
        MyWalletActivity.lunch(this);
        finish();
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        onBackPressed();
    }

    @Override
    public void onFailed(int what, int responseCode, String msg) {
        super.onFailed(what, responseCode, msg);
        // Only a failed order query is handled here: it shows an abnormal-status label and still
        // loads doctors; a failed list request is left to the base class.
        switch (what) {
            case ORDER_QUERY_CODE:
                mPayResultAdapter.setPayResult("支付状态异常");
                getDoctorListByDepa();
                break;
        }
    }
}
