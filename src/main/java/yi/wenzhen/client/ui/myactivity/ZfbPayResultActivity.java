/*
 * Shows the result of a top-up payment, with a grid of doctors below it. The order number and
 * trade number come from the launching intent. `initDatas` shows a loading dialog and sends two
 * requests: an order-status query and a doctor-list query for the stored county code. `onSucceed`
 * routes each response by its request code. The doctor list goes to the adapter, and the order
 * status is turned into a text by `dealPayResult` and handed to the same adapter. Leaving the
 * screen, by the back key or the header button, opens the wallet screen and finishes this one.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.GetDoctorListResponse;
import yi.wenzhen.client.server.myresponse.OrderResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.adapter.PayResultAdapter;

public class ZfbPayResultActivity extends NewNewBaseListActivity<BaseResponse, DoctorInfo> {
    /**
     * The two request codes let `onSucceed` tell the two responses apart, so they must stay
     * distinct.
     */
    private static final int LIST_RQUEST_CODE = 2;
    private static final int ORDER_QUERY_CODE = 3;

    String trade_no = "";
    String mOrderNumber;
    PayResultAdapter mPayResultAdapter;

    @Override
    public void initDatas() {
        super.initDatas();
        // The page size of six matches the span asked for in `getDoctorListByDepa`, where the end
        // index is the start index plus 5.
        mPageSize = 6;
        LoadDialog.show(this);
        getXfbOrderQuery();
        getDoctorListByDepa();
    }

    @Override
    public void getIntentData() {
        // The keys must match those written in `lunch`. An absent extra yields null, which here
        // replaces the empty default of `trade_no`.
        mOrderNumber = getIntent().getStringExtra("order_um");
        trade_no = getIntent().getStringExtra("trade_no");
    }

    @Override
    public void initViews() {
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        setTitle("充值结果");
        // The grid has six spans, and the default span lookup gives each item one span.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(gridLayoutManager);
        mBaseAdapter = getAdapter();
        mBaseAdapter.setItemClickListener(this);
        mRecyclerview.setAdapter(mBaseAdapter);
        initRefreshLayout();
        // Refresh and load-more are both switched off, so only the first page fetched in
        // `initDatas` is ever shown.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableRefresh(false);
    }

    @Override
    public void itemClick(int position, DoctorInfo doctorInfo) {
        DoctorWorkRoomActivity.lunch(this, doctorInfo.getDoctor_id());
    }

    @Override
    public NewBaseRecyclerAdapter<DoctorInfo> getAdapter() {
        // The adapter is kept in a field as its concrete `PayResultAdapter` type, so that
        // `dealPayResult` can call `setPayResult` on it later.
        mPayResultAdapter = new PayResultAdapter(this);
        return mPayResultAdapter;
    }

    // 支付结果查询
    private void getXfbOrderQuery() {
        request(ORDER_QUERY_CODE, ParameterUtils.getSingleton().getXfbOrderQuery(mOrderNumber, trade_no));
    }

    // 查询医生列表
    private void getDoctorListByDepa() {
        // If no county code has been stored, an empty string is sent as the county filter.
        String countyCode = sp.getString("COUNTY_CODE", "");
        request(LIST_RQUEST_CODE, ParameterUtils.getSingleton()
                .getDoctorListByDepa("", "ALL", mStartIndex, mStartIndex + 5, countyCode));
    }

    @Override
    public void onSucceed(int requestCode, BaseResponse baseResponse) {
        super.onSucceed(requestCode, baseResponse);
        if (requestCode == LIST_RQUEST_CODE) {
            // The cast relies on the `LIST_RQUEST_CODE` request always answering with a
            // `GetDoctorListResponse`.
            GetDoctorListResponse getDoctorListResponse = (GetDoctorListResponse) baseResponse;
            onlyNoticeAdapter(getDoctorListResponse.getData().getDoctorarray());
        } else if (requestCode == ORDER_QUERY_CODE) {
            dealPayResult((OrderResponse) baseResponse);
        }
    }

    /**
     * 根据支付宝订单查询结果显示支付状态
     */
    private void dealPayResult(OrderResponse orderResponse) {
        String payResult;
        // The first branch reads `getTrade_status` and the others read `getState`, and the checks
        // run in order. A trade status of `TRADE_SUCCESS` therefore wins even if the state says
        // `WAIT_BUYER_PAY`. Calling `equals` on the literal means a null status just fails that
        // test. Any unmatched or null combination falls through to the failure text.
        if ("TRADE_SUCCESS".equals(orderResponse.getData().getTrade_status())) {
            payResult = "充值成功";
        } else if ("WAIT_BUYER_PAY".equals(orderResponse.getData().getState())) {
            payResult = "等待买家付款";
        } else if ("TRADE_CLOSED".equals(orderResponse.getData().getState()) || "TRADE_FINISHED".equals(orderResponse.getData().getState())) {
            payResult = "交易关闭";
        } else {
            payResult = "支付失败";
        }
        mPayResultAdapter.setPayResult(payResult);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the wallet screen rather than returning to the previous screen, then
        // finishes this activity.
        MyWalletActivity.lunch(this);
        finish();
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        this.onBackPressed();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_newlist;
    }

    /**
     * Writes the two extras under the keys that `getIntentData` reads back.
     */
    public static void lunch(Context mContext, String orderUM, String trade_no) {
        Intent intent = new Intent(mContext, ZfbPayResultActivity.class);
        intent.putExtra("order_um", orderUM);
        intent.putExtra("trade_no", trade_no);
        mContext.startActivity(intent);
    }
}
