/*
 * Lets a user buy a text, audio or video consultation with a doctor, or buy a monthly package for
 * that doctor, and then opens the chat or call. The two lunch overloads put the launch state into
 * extras, which getIntentData reads back. The buy button chooses a path. It can fetch the wallet
 * balance and show PayDialog, reopen an unfinished flow, or ask the server for a new flow. Each
 * server reply comes back through onSucceed, keyed by one of the request-code constants. A payment
 * result, from the Alipay handler or from onNewIntent, leads to a status check that yields the
 * flow id passed to sendFlowMessage. Every exit that reports success returns RESULT_OK with isCare
 * set to 1.
 */
package yi.wenzhen.client.ui.myactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.yolanda.nohttp.rest.Request;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Map;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.message.OrderMessage;
import yi.wenzhen.client.model.AlipayPayResponse;
import yi.wenzhen.client.model.PayResult;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.CheckZixunStatusResponse;
import yi.wenzhen.client.server.myresponse.MyWalletResponse;
import yi.wenzhen.client.server.myresponse.OrderResponse;
import yi.wenzhen.client.server.myresponse.WeiXinResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.json.JsonMananger;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.PayDialog;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class BuyZiXunActivity extends NewBaseActivity<BaseResponse> implements PayDialog.PayMenuClickListener {

    private String TAG = BuyZiXunActivity.class.getSimpleName();

    /**
     * Request codes are passed to request(...) and switched on in onSucceed to tell replies apart,
     * so their values must stay distinct.
     */
    private final int USERBUYDOCTOR_CODE = 3;
    private final int PAY_CODE = 4;
    private final int CHECKZIXUNSTATUS = 5;
    private final int VISIT_DOCTOR_FLOW = 6;
    private final int GETMYWALLET_CODE = 7;
    private final int GUANZHU_CODE = 8;

    Button mBuyBtn;
    ImageView mHeadIcon;
    TextView mDoctorDesTv;
    TextView mZixunmoneyTv;
    TextView mPayTishiTv;

    private String headicon;
    private String doctorName;
    private String doctorId;
    private String money;
    private String flowId; // 未结束的咨询id
    private boolean hasNoUsed; // 是否存在未结束的咨询
    private int zixunType;// 1图文 2音频 3视频
    private int yiBaoYue;//是否是包月用户，0否 1是
    private boolean isBaoYue; // 是否是包月购买咨询
    private int productType; // 包月的类型
    private int isCare;//是否关注 0 未关注，1关注

    /**
     * The message what value that the Alipay worker thread uses when it posts its result to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Set by clickMenu. 0 pays without creating an order, 1 means WeChat and 2 means Alipay. In
     * the PAY_CODE reply, any value other than 1 is treated as Alipay.
     */
    private int mPayType;

    private IWXAPI mWxApi;
    /**
     * The wallet balance from the GETMYWALLET_CODE reply, shown in the pay dialog next to the
     * price.
     */
    private String mTotalMoney;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_buyzixun;
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // The WeChat API handle must be created and registered here, before toWxPay calls sendReq
        // on it.
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void getIntentData() {
        // Defaults apply to any extra the chosen lunch overload did not set. The monthly overload
        // leaves zixunType at 1, yiBaoYue at 0 and flowId null. The consultation overload leaves
        // isBaoYue false.
        headicon = getIntent().getStringExtra("headicon");
        doctorName = getIntent().getStringExtra("doctorName");
        doctorId = getIntent().getStringExtra("doctorId");
        money = getIntent().getStringExtra("money");
        flowId = getIntent().getStringExtra("flowId");
        hasNoUsed = getIntent().getBooleanExtra("hasNoUsed", false);
        zixunType = getIntent().getIntExtra("zixunType", 1);
        yiBaoYue = getIntent().getIntExtra("yiBaoYue", 0);
        isBaoYue = getIntent().getBooleanExtra("isBaoYue", false);
        productType = getIntent().getIntExtra("productType", 0);
        isCare = getIntent().getIntExtra("isCare", 0);
    }

    @Override
    public void initViews() {
        setTitle("咨询购买");
        setAgreementColor();
        mBuyBtn = (Button) findViewById(R.id.buy_btn);
        mHeadIcon = (ImageView) findViewById(R.id.headicon_iv);
        mDoctorDesTv = (TextView) findViewById(R.id.doctordes_tv);
        mZixunmoneyTv = (TextView) findViewById(R.id.zixunmoney_tv);
        mPayTishiTv = (TextView) findViewById(R.id.paytishi_tv);
        mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a follow request whenever isCare is still 0, before the login check. The
                // GUANZHU_CODE reply sets isCare to 1, so later clicks skip it.
                guanZhu();
                // A true result sends the user to the login screen and ends this click.
                if (checkIsLogin()) {
                    LoginActivity.lunch(BuyZiXunActivity.this);
                    return;
                }
                if (isBaoYue) {
                    // 进入包月
                    getMyWalletMoney();
                } else {
                    // For audio and video only, a call session with a positive active time means a
                    // call is already connected, so a second consultation is refused.
                    if (zixunType != 1) {
                        RongCallSession rongCallSession = RongCallClient.getInstance().getCallSession();
                        if (rongCallSession != null) {
                            if (rongCallSession.getActiveTime() > 0) {
                                NToast.shortToast(BuyZiXunActivity.this, getString(R.string.repeatzixuntip));
                                return;
                            }
                        }
                    }
                    // An unfinished flow id reopens that consultation directly, with no payment.
                    if (!TextUtils.isEmpty(flowId)) {
                        sendFlowMessage(flowId);
                    } else {
                        // With money "30" and yiBaoYue 0 the wallet is fetched and the pay dialog
                        // follows. With money "0", or for a monthly user, a flow is requested at
                        // once. The money value must parse as a number, or parseDouble throws.
                        if (0.0 != Double.parseDouble(money) && yiBaoYue !=1) {
                            getMyWalletMoney();
                        }else {
                            getAdviceFollowId();
                        }
                    }
                }
            }
        });

        ImageLoaderManager.getSingleton().LoadCircle(this, headicon, mHeadIcon, R.drawable.default001);
        mDoctorDesTv.setText("由" + doctorName + "提供");
        if (!isBaoYue) {
            // Consultation mode picks its labels in showDataToView. Monthly mode always shows the
            // per-use price and the monthly button.
            showDataToView();
        } else {
            mZixunmoneyTv.setText("¥" + money + "元/次");
            mBuyBtn.setText("立即包月");
        }
    }

    PayDialog mPayDialog;

    /**
     * The dialog is created once and reused. The user's choice of payment method comes back
     * through clickMenu.
     */
    private void showPayDialog(String totalMoney) {
        if (mPayDialog == null) {
            mPayDialog = new PayDialog(mContext,this);
        }
        mPayDialog.display(money,totalMoney);
    }

    private void showDataToView() {
        // Checks run in this order: monthly user, then free, then unfinished consultation, then
        // plain paid. Example: money "0" and yiBaoYue 1 shows the monthly text and never reaches
        // the free label.
        if (yiBaoYue == 1) {
            mPayTishiTv.setText("您是与"+doctorName+"的包月用户，无需支付任何费用");
            mBuyBtn.setText("立即咨询");
        }else {
            if (0.0 == Double.parseDouble(money)) {
                mZixunmoneyTv.setText("免费");
                mBuyBtn.setText("立即咨询");

            } else {
                if (hasNoUsed) { // 存在未结束的咨询则继续咨询
                    mBuyBtn.setText("继续咨询");

                    mZixunmoneyTv.setText("¥" + money + "元/次");
                    mPayTishiTv.setText("你有未结束的咨询");
                } else {
                    mZixunmoneyTv.setText("¥" + money + "元/次");
                    mBuyBtn.setText("立即支付");
                }
            }
        }
    }

    public static void lunch(Activity context, String headicon, String doctorName, String doctorId,
                             String money, boolean hasNoUsed, int zixunType, String flowId,int yiBaoYue ,
                             int productType , int isCare) {
        // Consultation launch with request code 3. The caller can read isCare from the result when
        // this screen finishes.
        Intent intent = new Intent(context, BuyZiXunActivity.class);
        intent.putExtra("headicon", headicon);
        intent.putExtra("doctorName", doctorName);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("money", money);
        intent.putExtra("hasNoUsed", hasNoUsed);
        intent.putExtra("zixunType", zixunType);
        intent.putExtra("flowId", flowId);
        intent.putExtra("yiBaoYue",yiBaoYue);
        intent.putExtra("productType",productType);
        intent.putExtra("isCare",isCare);
        context.startActivityForResult(intent, 3);
    }

    /**
     * 购买包月
     */
    public static void lunch(Activity context, String headicon, String doctorName, String doctorId,
                             String money, boolean isBaoyue, int productType , int isCare) {
        // Monthly-package launch with request code 1. hasNoUsed, zixunType, flowId and yiBaoYue
        // are not put here, so getIntentData falls back to its defaults.
        Intent intent = new Intent(context, BuyZiXunActivity.class);
        intent.putExtra("headicon", headicon);
        intent.putExtra("doctorName", doctorName);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("money", money);
        intent.putExtra("isBaoYue", isBaoyue);
        intent.putExtra("productType", productType);
        intent.putExtra("isCare",isCare);
        context.startActivityForResult(intent, 1);
    }

    private void sendFlowMessage(String flowId) {
        // Opens the chat or call first. toRealTime also finishes this activity, and the
        // OrderMessage below is then sent with isStart "1".
        toRealTime(flowId);
        //这里是发送一个orderMessage，会话列表中即不会有此消息
        OrderMessage orderMessage = new OrderMessage();
        orderMessage.setUser_id(mUserId);
        orderMessage.setDoctor_id(doctorId);
        orderMessage.setFlowid(flowId);
        orderMessage.setFlow_type(String.valueOf(zixunType));
        //设置已经开始的消息状态
        orderMessage.setIsStart("1");
        // The message targets the doctor's private conversation, with the doctor id as the target.
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(doctorId, Conversation.ConversationType.PRIVATE, orderMessage);

        // The local copy is deleted by its message id in every callback, so it is removed whether
        // the send succeeds or fails.
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()});
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()});
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()});

            }
        });
    }

    @Override
    public void onSucceed(int requestCode, BaseResponse response) {
        // Each branch casts the response to the subtype that its request returns, so a code must
        // only be used with a matching request.
        switch (requestCode) {
            case GETMYWALLET_CODE:
                // The balance reply is what opens the pay dialog, for both monthly and paid
                // consultation purchases.
                MyWalletResponse walletResponse = (MyWalletResponse) response;
                mTotalMoney = walletResponse.getData().getMoney();
                showPayDialog(mTotalMoney);
                break;
            case USERBUYDOCTOR_CODE:
                // A monthly purchase paid from the balance succeeded. Once the loading dialog
                // closes, the activity returns RESULT_OK (-1) with isCare 1 and finishes.
                NToast.shortToast(this, response.getMsg());
                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {
                        yiBaoYue = 1;
                        Intent intent = new Intent();
                        intent.putExtra("isCare",1);
                        setResult(-1,intent);
                        finish();
                    }
                });
                break;
            case PAY_CODE:
                // The meaning of order_string depends on mPayType. For WeChat it is JSON holding
                // the PayReq fields, and otherwise it is the Alipay order string, passed on as is.
                OrderResponse orderResponse = (OrderResponse) response;
                String out_trade_no = orderResponse.getData().getOut_trade_no();

                if (mPayType == 1) { // 微信支付
                    try {
                        // If parsing fails, the stack trace is printed and no payment is started.
                        WeiXinResponse weiXinResponse = JsonMananger.jsonToBean(orderResponse.getData().getOrder_string(), WeiXinResponse.class);
                        toWxPay(weiXinResponse, out_trade_no);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                } else { // 支付宝
                    toZfbPay(orderResponse.getData().getOrder_string());
                }
                break;
            case VISIT_DOCTOR_FLOW:
                // The new flow id comes from the t_id field. It is stored before the dismiss
                // callback runs, so sendFlowMessage gets the new value.
                CheckZixunStatusResponse doctorFlowResponse = (CheckZixunStatusResponse) response;
                flowId = doctorFlowResponse.getData().getT_id();
                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {
                        sendFlowMessage(flowId);
                    }
                });

                break;
            case CHECKZIXUNSTATUS:
                // Used after a payment. The flow id comes from the flow_id field, and an empty id
                // leaves the screen open with nothing started.
                CheckZixunStatusResponse checkZixunStatusResponse = (CheckZixunStatusResponse) response;
                flowId = checkZixunStatusResponse.getData().getFlow_id();
                if (!TextUtils.isEmpty(flowId)) {
                    hasNoUsed = true;
                    sendFlowMessage(flowId);
                }
                break;
            case GUANZHU_CODE:
                // Marks the doctor as followed, which stops guanZhu from resending and makes back
                // navigation report isCare 1.
                isCare = 1;
                break;
        }
    }

    private void toWxPay(WeiXinResponse weiXinResponse, String out_trade_no) {
        // The order number is put into extData as JSON, so it travels with the payment request.
        JSONObject dataJson = new JSONObject();
        dataJson.put("orderNum", out_trade_no);
        PayReq payReq = new PayReq();
        payReq.appId = weiXinResponse.getAppid();
        payReq.partnerId = weiXinResponse.getPartnerid();
        payReq.prepayId = weiXinResponse.getPrepayid();
        payReq.nonceStr = weiXinResponse.getNoncestr();
        payReq.timeStamp = weiXinResponse.getTimestamp();
        // The package value is built from the prepay id, in the form "prepayid=<id>".
        payReq.packageValue = "prepayid=" + weiXinResponse.getPrepayid();
        payReq.sign = weiXinResponse.getSign();
        payReq.extData = dataJson.toJSONString();

        mWxApi.sendReq(payReq);
        // Flags in shared preferences that a WeChat payment is in progress. onDestroy clears the
        // flag.
        sp.edit().putBoolean("SIGN_WX_PAY_STATUS", true).commit();
    }

    private void toZfbPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment ends, which is why it runs on a new thread. Its
                // result map is handed to mHandler, which processes it on the thread that created
                // the handler.
                PayTask alipay = new PayTask(BuyZiXunActivity.this);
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the raw result map from the Alipay SDK.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        try {
                            // checkZixunStatus is reached only when the result JSON parses without
                            // throwing.
                            AlipayPayResponse alipayPayResponse = JsonMananger.jsonToBean(resultInfo, AlipayPayResponse.class);
                            checkZixunStatus();
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other status, including a cancelled payment, only shows a failure
                        // toast and leaves the screen open.
                        Toast.makeText(BuyZiXunActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 获取未结束的咨询Id
    private void getAdviceFollowId() {
        LoadDialog.show(this);
        // Asks the server for a flow of the current consultation type. The reply arrives as
        // VISIT_DOCTOR_FLOW and then opens that flow.
        request(VISIT_DOCTOR_FLOW, ParameterUtils.getSingleton().getAdviceFollowId(doctorId, mUserId, String.valueOf(zixunType), "1"));
    }

    // 包月购买
    private void buyDoctor() {
        LoadDialog.show(this);
        // Buys the monthly package from the wallet balance, with no external payment. The reply
        // arrives as USERBUYDOCTOR_CODE.
        request(USERBUYDOCTOR_CODE, ParameterUtils.getSingleton().userBuyDoctor(doctorId, mUserId));
    }

    private void toRealTime(String flowId) {
        if (zixunType == 1) {
            Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                    .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", doctorId).appendQueryParameter("title", doctorName)
                    .appendQueryParameter("flowId", flowId).appendQueryParameter("isFromMessagList","0").build();
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            Intent it;
            if (zixunType == 2) {
                it = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
                it.putExtra("fee", money);
                // fee_typ repeats the consultation type, 2 for audio and 3 for video, next to the
                // fee.
                it.putExtra("fee_typ", "2");
            } else {
                it = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
                it.putExtra("fee", money);
                it.putExtra("fee_typ", "3");
            }
            it.putExtra("typ", "1");
            it.putExtra("flowId", flowId);
            it.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
            it.putExtra("targetId", doctorId);
            it.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits the implicit call action to this app's own components.
            it.setPackage(getPackageName());
            startActivity(it);
        }
        // Every path through sendFlowMessage ends here, returning RESULT_OK with isCare 1 and
        // closing the purchase screen.
        Intent intent = new Intent();
        intent.putExtra("isCare",1);
        setResult(RESULT_OK,intent);
        finish();
    }

    public void toSeePayAgree() {
        // The agreement page opens in SealWebActivity, which receives its address in the "url"
        // extra.
        Intent intent = new Intent(BuyZiXunActivity.this, SealWebActivity.class);
        intent.putExtra("url", "https://app.example/chat/read_agreement?typ=2");
        startActivity(intent);
    }

    private void setAgreementColor() {
        TextView tv_msg = (TextView) findViewById(R.id.agreement_tv);
        String content = getResources().getString(R.string.payagreement);
        SpannableString spanContent = new SpannableString(content);
        // The payagreement string must contain both 《 and 》. A missing bracket gives index -1 and
        // makes setSpan throw.
        int agreementStart = content.indexOf("《");
        int agreementEnd = content.indexOf("》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The underline is removed, while the link keeps its color and stays clickable.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                toSeePayAgree();
            }
        };
        // The end is exclusive, hence the +1. Example: 《 at 3 and 》 at 8 gives the range 3 to 9,
        // which covers both brackets.
        spanContent.setSpan(clickableSpan, agreementStart, agreementEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#00dec6"));
        spanContent.setSpan(span, agreementStart, agreementEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_msg.setText(spanContent);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void toAssign() {
        LoadDialog.show(this);
        Request postData = null;
        // clickMenu calls this only for a non-zero pay type. Both requests carry productType,
        // which is 0 for consultation launches.
        switch (mPayType) {
            case 1: // 微信
                postData = ParameterUtils.getSingleton().getPayWxMap(mUserId, money, mPayType, doctorId, productType);
                break;
            case 2: // 支付宝
                postData = ParameterUtils.getSingleton().getPayZfb(mUserId, money, mPayType, doctorId, productType);
                break;
        }
        request(PAY_CODE, postData);
    }

    private void checkZixunStatus() {
        // Finds the flow that the server created for the paid consultation. The reply arrives as
        // CHECKZIXUNSTATUS.
        LoadDialog.show(this);
        request(CHECKZIXUNSTATUS, ParameterUtils.getSingleton().checkZixunStatus(mUserId, doctorId, zixunType));
    }

    @Override
    protected void onDestroy() {
        // Clears the in-progress WeChat flag set by toWxPay.
        sp.edit().putBoolean("SIGN_WX_PAY_STATUS", false).commit();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent here counts as a payment return. A monthly purchase closes with RESULT_OK,
        // and a consultation checks its status to get the flow.
        if (isBaoYue) {
            yiBaoYue = 1;
            setResult(RESULT_OK);
            finish();
        }else {
            checkZixunStatus();
        }
    }

    @Override
    public void clickMenu(int payType) {
        // Called by PayDialog. Type 0 pays from the balance, so there is no order: monthly buys
        // the package directly, and a consultation requests a flow.
        mPayType = payType;
        if (mPayType == 0) {
            if (isBaoYue) {
                buyDoctor();
            }else {
                getAdviceFollowId();
            }
        } else {
            toAssign();
        }
    }

    /**
     * 获取我的钱包余额
     */
    private void getMyWalletMoney() {
        // No loading dialog is shown for this request. Its reply opens the pay dialog.
        request(GETMYWALLET_CODE,ParameterUtils.getSingleton().getMyWalletMoney(mUserId));
    }


    /**
     * 判断是否关注 ，关注按钮
     */
    private void guanZhu(){
        if (isCare == 0){
            request(GUANZHU_CODE,ParameterUtils.getSingleton().getFollow(doctorId,mUserId));
        }
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // If the user followed the doctor here, the caller gets RESULT_OK with isCare 1 so it can
        // update. Otherwise the default back behaviour applies.
        if (isCare == 1){
            Intent intent = new Intent();
            intent.putExtra("isCare",1);
            setResult(RESULT_OK,intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }
}
