/*
 * Lets the user enter an amount, pick WeChat Pay (mPayType 1) or Alipay (mPayType 2) and start a
 * payment. The submit button calls request with GET_PAY_ORDER, and doInBackground then asks the
 * server for an order of the chosen kind. onSuccess turns the returned order string into the
 * matching SDK call. For WeChat, a PayReq built from the parsed JSON is sent through mWxApi, which
 * initDatas registers beforehand. For Alipay, the blocking PayTask runs on a new thread and posts
 * its result map to mHandler, which opens the result screen on status 9000 or shows a failure
 * toast.
 */
package yi.wenzhen.client.ui.myactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.AlipayPayResponse;
import yi.wenzhen.client.model.PayResult;
import yi.wenzhen.client.server.myresponse.OrderResponse;
import yi.wenzhen.client.server.myresponse.WeiXinResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.json.JsonMananger;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.ToastDialog;

public class PayActivity extends MyBaseActivity implements View.OnClickListener {
    @Override
    public int getContentViewId() {
        return R.layout.activity_pay;
    }


    @Override
    public void initDatas() {
        super.initDatas();
        // The API object is created and registered here, before the submit button can lead to
        // sendReq in toWxPay.
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void getIntentData() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // 所有控件
    ///////////////////////////////////////////////////////////////////////////

    private ImageView mZfbSelectIv, mWxSelectIv;
    private EditText mMoneyEt;
    private TextView mPayBtn;
    private LinearLayout mWeiXinLayout, mZhiFuBaoLayout;

    @Override
    public void initViews() {
        setTitle("在线支付");
        mPayBtn = (TextView) findViewById(R.id.submit_btn);
        mWxSelectIv = (ImageView) findViewById(R.id.wxselect_iv);
        mZfbSelectIv = (ImageView) findViewById(R.id.zfbselect_iv);
        mMoneyEt = (EditText) findViewById(R.id.monkey_et);

        mWeiXinLayout = (LinearLayout) findViewById(R.id.weixinpay_layout);
        mZhiFuBaoLayout = (LinearLayout) findViewById(R.id.zhifubaopay_layout);

        mWeiXinLayout.setOnClickListener(this);
        mZhiFuBaoLayout.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 跳转
    ///////////////////////////////////////////////////////////////////////////

    public static void lunch(Activity activity) {
        Intent intent = new Intent(new Intent(activity, PayActivity.class));
        // The screen is started for a result with request code 1.
        activity.startActivityForResult(intent, 1);
    }


    /**
     * payResColede is stored under the "payresultcode" extra; this overload uses startActivity, so
     * no result comes back.
     */
    public static void lunch(Activity activity, int payResColede) {
        Intent intent = new Intent(new Intent(activity, PayActivity.class));
        intent.putExtra("payresultcode", payResColede);
        activity.startActivity(intent);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixinpay_layout:
                // The chosen row shows paymoney001 and the other paymoney002. mPayType is read
                // again in doInBackground and onSuccess.
                mPayType = 1;
                mWxSelectIv.setImageResource(R.drawable.paymoney001);
                mZfbSelectIv.setImageResource(R.drawable.paymoney002);
                break;
            case R.id.zhifubaopay_layout:
                mPayType = 2;
                mWxSelectIv.setImageResource(R.drawable.paymoney002);
                mZfbSelectIv.setImageResource(R.drawable.paymoney001);

                break;
            case R.id.submit_btn:
                toGetPayParameters();
                break;
            default:
                break;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 支付
    ///////////////////////////////////////////////////////////////////////////
    private final int GET_PAY_ORDER = 1;

    /**
     * Defaults to 1, so WeChat is used if the user never taps a row.
     */
    private int mPayType = 1;

    private IWXAPI mWxApi;

    private String mTotalMoney;

    private void toGetPayParameters() {
        // Only emptiness is checked; the text is sent to the server as entered, so "12.5" stays a
        // string.
        mTotalMoney = mMoneyEt.getText().toString();

        if (TextUtils.isEmpty(mTotalMoney)) {
            ToastDialog.show(this, "请输入充值金额");
        } else {
            LoadDialog.show(this);
            // GET_PAY_ORDER is 1, the same value onSuccess checks as what.
            request(GET_PAY_ORDER);
        }
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Any mPayType other than 1 takes the Alipay branch.
        if (mPayType == 1) {
            return action.getPayWxMap(mUserId, mTotalMoney, mPayType, "", 0);
        } else {
            return action.getPayZfb(mUserId, mTotalMoney, mPayType, "", 0);
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        // The loading dialog is dismissed before checkCode runs, so it closes even when the
        // response is rejected.
        LoadDialog.dismiss(this);
        if (!checkCode(what, result)) return;

        if (1 == what) {
            OrderResponse response = (OrderResponse) result;
            String out_trade_no = response.getData().getOut_trade_no();
            if (mPayType == 1) {

                try {
                    // For WeChat, the order string is itself JSON holding the PayReq fields. If
                    // parsing throws, the trace is printed and no payment starts.
                    WeiXinResponse bean = JsonMananger.jsonToBean(response.getData().getOrder_string(), WeiXinResponse.class);
                    toWxPay(bean, out_trade_no);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            } else {
                // For Alipay, the order string is passed unchanged to PayTask.
                toZfbPay(response.getData().getOrder_string());
            }
        }
    }

    private void toWxPay(WeiXinResponse bean, String orderNum) {
        JSONObject extData = new JSONObject();
        // The order number travels in extData as JSON, so out_trade_no A1 becomes
        // {"orderNum":"A1"}.
        extData.put("orderNum", orderNum);

        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        // packageValue is formed as "prepayid=" followed by the prepay id from the same response.
        req.packageValue = "prepayid=" + bean.getPrepayid();
        req.sign = bean.getSign();
        req.extData = extData.toJSONString();

        mWxApi.sendReq(req);
    }

    /**
     * Marks the messages posted by toZfbPay; mHandler ignores any other what.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both ids start empty, so if resultInfo does not parse, the result screen
                        // still opens with empty ids.
                        String out_trade_no = "";
                        String trade_no = "";
                        try {
                            AlipayPayResponse bean = JsonMananger.jsonToBean(resultInfo, AlipayPayResponse.class);
                            out_trade_no = bean.getAlipay_trade_app_pay_response().getOut_trade_no();
                            trade_no = bean.getAlipay_trade_app_pay_response().getTrade_no();
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }

                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ZfbPayResultActivity.lunch(PayActivity.this, out_trade_no, trade_no);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    private void toZfbPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // payV2 blocks until the Alipay flow ends and returns a status map, which is
                // forwarded as msg.obj for PayResult to read.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
