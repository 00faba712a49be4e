/*
 * Shows one case record fetched by id and lets the user collect, praise and buy it. initDatas
 * registers the WeChat API, shows the loading dialog and requests the detail. Every network reply
 * arrives in onSucceed, keyed by request code, and the detail reply goes to analysisDetail, which
 * fills the views and gates paid sections on hadBuy. Buying is a fixed sequence: the buy button
 * fetches the wallet balance, showPayDialog opens PayDialog, clickMenu either buys directly or
 * creates an order through toAssign, and the order reply goes to toWxPay or toZfbPay.
 * mConsiliaInfo is shared by all replies and is handed back to the caller on back.
 */
package yi.wenzhen.client.ui.myactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.imageshow.ImageShowActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.AlipayPayResponse;
import yi.wenzhen.client.model.ConsiliaInfo;
import yi.wenzhen.client.model.PayResult;
import yi.wenzhen.client.model.PictureInfo;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.ConsiliaDetailResponse;
import yi.wenzhen.client.server.myresponse.MyWalletResponse;
import yi.wenzhen.client.server.myresponse.OrderResponse;
import yi.wenzhen.client.server.myresponse.WeiXinResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.json.JsonMananger;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.PayDialog;
import yi.wenzhen.client.server.widget.ToastDialog;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class ConsiliaDetailActivity extends NewBaseActivity<BaseResponse> implements PayDialog.PayMenuClickListener {
    /**
     * Request codes passed to request(); onSucceed switches on the same values to tell replies
     * apart, so each must stay distinct.
     */
    private final int RQUEST_CODE = 2;
    private final int COLLECT_RQUEST_CODE = 3;
    private final int BUY_RQUEST_CODE = 4;
    private final int PRAISE_RQUEST_CODE = 5;
    private final int UNCOLLECT_RQUEST_CODE = 6;
    private final int PAY_CODE = 7;
    private final int GETMYWALLET_CODE = 8;
    private String mConsiliaId;
    private ImageView collect_iv;
    ConsiliaInfo mConsiliaInfo;

    private View xg_layout;
    private View tg_jianchaLayout;
    private View fz_jianchaLayout;
    private View zk_jianchaLayout;
    private LinearLayout mJianChaLayout;
    private LinearLayout mXiaoGuoLayout;
    LayoutInflater layoutInflater;
    /**
     * Set from is_buy in analysisDetail or after a buy reply; getChildView and setCommentData read
     * it to decide whether gated sections show their content or a purchase prompt.
     */
    private boolean hadBuy;
    /**
     * Mode chosen in the pay dialog: 0 buys directly, other values go through toAssign; onSucceed
     * reads it again to pick the payment path for the order reply.
     */
    private int mPayType;
    /**
     * Wallet balance from the GETMYWALLET_CODE reply, passed to the pay dialog together with the
     * price.
     */
    private String mTotalMoney;
    PayDialog mPayDialog;
    private IWXAPI mWxApi;
    private static final int SDK_PAY_FLAG = 1;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Alipay status "9000" means the payment succeeded
                    if (TextUtils.equals(resultStatus, "9000")) {
                        try {
                            // A parse failure throws HttpException, which is caught below; in that
                            // case the detail is not reloaded and no toast is shown.
                            AlipayPayResponse mAlipayPayResponse = JsonMananger.jsonToBean(result, AlipayPayResponse.class);
                            LoadDialog.show(ConsiliaDetailActivity.this);
                            // Reloading the detail brings back is_buy from the server, and
                            // analysisDetail then switches the screen to the bought state.
                            getConsiliaDetail();
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ConsiliaDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_consiliadetail2;
    }

    @Override
    public void getIntentData() {
        // The key must match the one written by both lunch methods; it becomes the id for every
        // request this screen makes.
        mConsiliaId = getIntent().getStringExtra("consiliaId");
    }

    @Override
    public void initViews() {
        setHeadVisibility(View.GONE);
        mJianChaLayout = (LinearLayout) findViewById(R.id.jiancha_layout);
        mXiaoGuoLayout = (LinearLayout) findViewById(R.id.xiaoguo_layout);
        collect_iv = (ImageView) findViewById(R.id.collect_iv);
        // When checkIsLogin() returns true the login screen opens; otherwise the wallet balance is
        // fetched first, and the pay dialog opens only after that reply arrives.
        findViewById(R.id.buy_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    LoginActivity.lunch(ConsiliaDetailActivity.this);
                } else {
                    getMyWalletMoney();
                }
            }
        });
        findViewById(R.id.praise_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    LoginActivity.lunch(ConsiliaDetailActivity.this);
                } else {
                    praiseConsilia();
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // The API object must exist before toWxPay, because payment requests are sent through
        // mWxApi.
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        mWxApi.registerApp("YOUR_WX_APP_ID");
        layoutInflater = LayoutInflater.from(this);
        LoadDialog.show(this);
        // First detail load; the main layout stays hidden until analysisDetail makes it visible.
        getConsiliaDetail();
    }

    /**
     * Started for a result with request code 257 so the caller can receive the updated record that
     * onBackPressed puts in the result intent.
     */
    public static void lunch(Activity mActivity, String consiliaId) {
        Intent mIntent = new Intent(mActivity, ConsiliaDetailActivity.class);
        mIntent.putExtra("consiliaId", consiliaId);
        mActivity.startActivityForResult(mIntent, 257);
    }

    public static void lunch(Fragment mFragment, String consiliaId) {
        Intent mIntent = new Intent(mFragment.getActivity(), ConsiliaDetailActivity.class);
        mIntent.putExtra("consiliaId", consiliaId);
        mFragment.startActivityForResult(mIntent, 257);
    }

    /**
     * Builds one section row. It returns null when the text is empty and the picture list is
     * empty, and the caller skips null rows. For a gated section before purchase, e.g. "体格检查", the
     * row reads "体格检查：购买后可查看详细报告", the tip is shown and setImagesView is not called. The view is
     * inflated without a parent, so the caller must add it.
     */
    public View getChildView(String descString, String contentString, ArrayList<PictureInfo> mImages, boolean forBuy) {
        View child = layoutInflater.inflate(R.layout.childlayout_2_consilia, null, false);
        if (TextUtils.isEmpty(contentString) && mImages.size() == 0) {
            child = null;
        } else {
            TextView descTv = (TextView) child.findViewById(R.id.desc_tv);
            if (hadBuy || !forBuy) {
                descTv.setText(descString + "：" + contentString);
                setImagesView(child, mImages);
                child.findViewById(R.id.buytip_tv).setVisibility(View.INVISIBLE);
            } else {
                descTv.setText(descString + "：" + "购买后可查看详细报告");
                child.findViewById(R.id.buytip_tv).setVisibility(View.VISIBLE);
            }
        }
        return child;
    }

    @Override
    public void onSucceed(int what, BaseResponse response) {
        switch (what) {
            case RQUEST_CODE:
                ConsiliaDetailResponse mDetailResponse = (ConsiliaDetailResponse) response;
                if (mDetailResponse != null) {
                    analysisDetail(mDetailResponse.getData());
                }
                break;
            case COLLECT_RQUEST_CODE:
                // Text, model flag and icon change together, so the next header click in
                // onHeadRightButtonClick sends the opposite request.
                getTextView(R.id.collect_tv).setText("已收藏");
                mConsiliaInfo.setIs_collection(1);
                collect_iv.setImageResource(R.drawable.consilia010);
                ToastDialog.show(this, response.getMsg());
                break;
            case UNCOLLECT_RQUEST_CODE:
                getTextView(R.id.collect_tv).setText("收藏");
                mConsiliaInfo.setIs_collection(0);
                collect_iv.setImageResource(R.drawable.consilia008);
                ToastDialog.show(this, response.getMsg());
                break;
            case PRAISE_RQUEST_CODE:
                ToastDialog.show(this, response.getMsg());
                mConsiliaInfo.setIs_mark(1);
                // The count is incremented locally with no refetch, e.g. 12 becomes 13 on screen
                // and in the record returned on back.
                mConsiliaInfo.setMark_cnt(mConsiliaInfo.getMark_cnt() + 1);
                getTextView(R.id.praisecount_tv).setText(String.valueOf(mConsiliaInfo.getMark_cnt()));
                break;
            case BUY_RQUEST_CODE:
                ToastDialog.show(this, response.getMsg());
                // Setting hadBuy and is_buy before calling analysisDetail makes the redraw unlock
                // the gated sections and disable the buy button.
                hadBuy = true;
                mConsiliaInfo.setIs_buy(1);
                mConsiliaInfo.setBuy_cnt(mConsiliaInfo.getBuy_cnt() + 1);
                analysisDetail(mConsiliaInfo);
                break;
            case PAY_CODE:
                OrderResponse mResponse = (OrderResponse) response;
                // The order number is kept only for the WeChat path, where it travels in the
                // request's extData.
                String orderNum = mResponse.getData().getOut_trade_no();
                // For type 1 the order string is JSON with the WeChat payment fields; for any
                // other type it is passed unchanged to the Alipay SDK.
                if (this.mPayType == 1) {
                    try {
                        WeiXinResponse mWeiXinResponse = JsonMananger.jsonToBean(mResponse.getData().getOrder_string(), WeiXinResponse.class);
                        toWxPay(mWeiXinResponse, orderNum);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                } else {
                    toZfbPay(mResponse.getData().getOrder_string());
                }
                break;
            case GETMYWALLET_CODE:
                // The balance must be stored before showPayDialog, which reads mTotalMoney.
                mTotalMoney = ((MyWalletResponse) response).getData().getMoney();
                showPayDialog();
                break;

        }
    }

    /**
     * Acts only when hadBuy is true and never reverts the views. The button stops taking clicks,
     * which blocks a second purchase from this screen.
     */
    private void setHadBuyView() {
        if (hadBuy) {
            findViewById(R.id.buyicon_iv).setVisibility(View.GONE);
            findViewById(R.id.price_tv).setVisibility(View.GONE);
            getTextView(R.id.buytip_tv).setText("已付费");
            getTextView(R.id.buymsg_tv).setText("已付费可以查看检查报告、诊断和处置意见");
            findViewById(R.id.buy_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_circle_yellow));
            findViewById(R.id.buy_layout).setClickable(false);
        }
    }

    /**
     * Stores the record first, because setImagesView, collect, praise and onBackPressed all read
     * mConsiliaInfo.
     */
    private void analysisDetail(ConsiliaInfo mInfo) {
        this.mConsiliaInfo = mInfo;
        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        // hadBuy must be updated before the section rows are built, because getChildView and
        // setCommentData read it.
        hadBuy = 1 == mInfo.getIs_buy();
        setHadBuyView();
        if (1 == mInfo.getIs_collection()) {
            getTextView(R.id.collect_tv).setText("已收藏");
            collect_iv.setImageResource(R.drawable.consilia010);
        } else {
            getTextView(R.id.collect_tv).setText("收藏");
            collect_iv.setImageResource(R.drawable.consilia008);
        }
        getTextView(R.id.doctorname_tv).setText(mInfo.getDoctor_name());
        getTextView(R.id.keshi_tv).setText(mInfo.getKs_name());
        getTextView(R.id.hospital_tv).setText(mInfo.getYy_name());
        getTextView(R.id.readcount_tv).setText("" + mInfo.getRead_cnt());
        getTextView(R.id.buycount_tv).setText("" + mInfo.getBuy_cnt());
        getTextView(R.id.praisecount_tv).setText(mInfo.getMark_cnt() + "");
        getTextView(R.id.price_tv).setText("¥" + mInfo.getPrice());
        tg_jianchaLayout = this.getChildView("体格检查", mInfo.getTgjc(), mInfo.getTg_picture(), true);
        fz_jianchaLayout = getChildView("辅助检查", mInfo.getFzjc(), mInfo.getFz_picture(), true);
        zk_jianchaLayout = getChildView("专科检查", mInfo.getZkjc(), mInfo.getZk_picture(), true);
        // The results section is built with forBuy false, so it is always shown in full whether or
        // not the record was bought.
        xg_layout = getChildView("疗效", mInfo.getZlxg(), mInfo.getXg_picture(), false);
        // Clearing both containers keeps a redraw after a purchase or reload from stacking
        // duplicate sections.
        mJianChaLayout.removeAllViews();
        mXiaoGuoLayout.removeAllViews();
        if (tg_jianchaLayout != null)
            mJianChaLayout.addView(tg_jianchaLayout);
        if (fz_jianchaLayout != null)
            mJianChaLayout.addView(fz_jianchaLayout);
        if (zk_jianchaLayout != null)
            mJianChaLayout.addView(zk_jianchaLayout);
        if (xg_layout != null)
            mXiaoGuoLayout.addView(xg_layout);
        String useInfo = "姓名：" + mInfo.getUser_name() + "    性别：" + mInfo.getUser_sex() + "     年龄：" + mInfo.getUser_age();
        getTextView(R.id.username_tv).setText(useInfo);
        setCommentData(R.id.time_tv, "就诊时间", mInfo.getJz_date());
        setCommentData(R.id.zs_tv, "主诉", mInfo.getZs());
        setCommentData(R.id.xbs_tv, "现病史", mInfo.getXbs());
        setCommentData(R.id.jws_tv, "既往史", mInfo.getJws());
        setCommentData(R.id.grs_tv, "个人史", mInfo.getGrs());
        setCommentData(R.id.jzs_tv, "家族史", mInfo.getJzs());
        setCommentData(R.id.hys_tv, "婚育史", mInfo.getHys());
        setCommentData(R.id.gms_tv, "过敏史", mInfo.getGms());
        // Only the preliminary diagnosis and the treatment opinion are gated behind purchase among
        // these text fields.
        setCommentData(R.id.cbzd_tv, "初步诊断", mInfo.getCbzd(), true);
        setCommentData(R.id.czyj_tv, "处置意见", mInfo.getCzyj(), true);
        setCommentData(R.id.consiliatable_tv, "医案标签", mInfo.getCase_lable());
    }

    /**
     * Empty or null content hides the view even for a gated field. Otherwise the view shows the
     * label, "：", and either the content or the purchase prompt when forBuy is set and hadBuy is
     * false.
     */
    private void setCommentData(int tvId, String descString, String contenString, boolean forBuy) {
        TextView mView = getTextView(tvId);
        if (!TextUtils.isEmpty(contenString)) {
            if (forBuy && !hadBuy)
                mView.setText(descString + "：" + "购买后可查看详细报告");
            else
                mView.setText(descString + "：" + contenString);
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    private void setCommentData(int tvId, String descString, String contenString) {
        setCommentData(tvId, descString, contenString, false);
    }

    /**
     * Fills up to three thumbnails. Slots without a picture keep an empty URL, which is passed to
     * the loader together with the default drawable.
     */
    private void setImagesView(View rootView, final ArrayList<PictureInfo> pics) {
        ImageView image_1 = (ImageView) rootView.findViewById(R.id.img_1);
        ImageView image_2 = (ImageView) rootView.findViewById(R.id.img_2);
        ImageView image_3 = (ImageView) rootView.findViewById(R.id.img_3);
        View imageLayout = rootView.findViewById(R.id.image_layout);
        if (null == pics || pics.size() == 0) {
            imageLayout.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.VISIBLE);
            String img1 = "";
            String img2 = "";
            String img3 = "";
            switch (pics.size()) {
                case 1:
                    img1 = pics.get(0).getPicture();
                    break;
                case 2:
                    img1 = pics.get(0).getPicture();
                    img2 = pics.get(1).getPicture();
                    break;
                case 3:
                    img1 = pics.get(0).getPicture();
                    img2 = pics.get(1).getPicture();
                    img3 = pics.get(2).getPicture();
                    break;
            }
            // The viewer list joins all four sections in the order tg, fz, zk, xg, so the
            // full-screen viewer can page across every picture of the record, not just this
            // section's.
            final ArrayList<String> picUrls = new ArrayList<>();
            ArrayList<PictureInfo> allPics = new ArrayList<>();
            allPics.addAll(mConsiliaInfo.getTg_picture());
            allPics.addAll(mConsiliaInfo.getFz_picture());
            allPics.addAll(mConsiliaInfo.getZk_picture());
            allPics.addAll(mConsiliaInfo.getXg_picture());
            for (PictureInfo cur : allPics) {
                picUrls.add(cur.getPicture());
            }
            View.OnClickListener clicker = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentImageUrl = "";
                    if (v == image_1) {
                        currentImageUrl = pics.size() >= 1 ? pics.get(0).getPicture() : "";
                    } else if (v == image_2) {
                        currentImageUrl = pics.size() >= 2 ? pics.get(1).getPicture() : "";
                    } else if (v == image_3) {
                        // Slot 3 is only filled when the list has exactly three entries, matching
                        // the switch above.
                        currentImageUrl = pics.size() == 3 ? pics.get(2).getPicture() : "";
                    }
                    // indexOf gives the first occurrence. For example, with two tg pictures,
                    // tapping the first fz thumbnail opens at index 2. A URL repeated earlier in
                    // the list opens at that earlier position.
                    int index = picUrls.indexOf(currentImageUrl);
                    ImageShowActivity.lunch(ConsiliaDetailActivity.this, picUrls, index);
                }
            };
            image_1.setOnClickListener(clicker);
            image_2.setOnClickListener(clicker);
            image_3.setOnClickListener(clicker);
            ImageLoaderManager.getSingleton().Load(this, img1, image_1, R.drawable.liebiao_default);
            ImageLoaderManager.getSingleton().Load(this, img2, image_2, R.drawable.liebiao_default);
            ImageLoaderManager.getSingleton().Load(this, img3, image_3, R.drawable.liebiao_default);

        }
    }

    private void collectConsilia() {
        request(COLLECT_RQUEST_CODE, ParameterUtils.getSingleton().collectConsilia(mUserId, mConsiliaId));
    }

    private void cancelCollectConsilia() {
        request(UNCOLLECT_RQUEST_CODE, ParameterUtils.getSingleton().cancelCollectConsilia(mUserId, mConsiliaId));
    }

    /**
     * Used for pay-dialog mode 0; the BUY_RQUEST_CODE reply then updates the local record without
     * a refetch.
     */
    private void buyConsilia() {
        LoadDialog.show(this);
        request(BUY_RQUEST_CODE, ParameterUtils.getSingleton().buyConsilia(mUserId, mConsiliaId));
    }

    /**
     * Shows no loading dialog itself, so each caller shows LoadDialog before calling it.
     */
    private void getConsiliaDetail() {
        request(RQUEST_CODE, ParameterUtils.getSingleton().getConsiliaDetail(mUserId, mConsiliaId));
    }

    private void praiseConsilia() {
        LoadDialog.show(this);
        request(PRAISE_RQUEST_CODE, ParameterUtils.getSingleton().praiseConsilia(mUserId, mConsiliaId));
    }


    /**
     * Applies the same login check as the buttons. Before the detail has loaded the click does
     * nothing; after that it toggles collection based on is_collection.
     */
    @Override
    public void onHeadRightButtonClick(View v) {
        if (checkIsLogin()) {
            LoginActivity.lunch(this);
        } else {
            if (null != mConsiliaInfo) {
                LoadDialog.show(this);
                if (1 == mConsiliaInfo.getIs_collection()) {
                    cancelCollectConsilia();
                } else {
                    collectConsilia();
                }
            }
        }
    }

    /**
     * The read count is increased by one locally before the record is returned with RESULT_OK.
     * Without a loaded record the default back handling runs and no result is set.
     */
    @Override
    public void onBackPressed() {
        if (null != mConsiliaInfo) {
            mConsiliaInfo.setRead_cnt(mConsiliaInfo.getRead_cnt() + 1);
            Intent mIntent = new Intent();
            mIntent.putExtra("consiliainfo", mConsiliaInfo);
            setResult(RESULT_OK, mIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog is created once and reused on later clicks; each time it is shown with the
     * record's price and the latest balance.
     */
    private void showPayDialog() {
        if (null == mPayDialog) {
            mPayDialog = new PayDialog(this, this);
        }
        mPayDialog.display(mConsiliaInfo.getPrice(), mTotalMoney);
    }

    private void toAssign() {
        LoadDialog.show(this);
        // 1 = WeChat Pay, 2 = Alipay; any other type sends no parameters
        request(PAY_CODE, mPayType != 1
                ? mPayType != 2 ? null
                : ParameterUtils.getSingleton().getPayZfb(mUserId, mConsiliaInfo.getPrice(), this.mPayType, mConsiliaId, 2)
                : ParameterUtils.getSingleton().getPayWxMap(mUserId, mConsiliaInfo.getPrice(), this.mPayType, mConsiliaId, 2));

    }


    /**
     * Builds the WeChat request from the fields signed by the server. packageValue is "prepayid="
     * followed by the prepay id, and extData carries the JSON {"orderNum": orderNum}.
     */
    private void toWxPay(WeiXinResponse mWeiXinResponse, String orderNum) {
        JSONObject sjson = new JSONObject();
        sjson.put("orderNum", orderNum);
        PayReq req = new PayReq();
        req.appId = mWeiXinResponse.getAppid();
        req.partnerId = mWeiXinResponse.getPartnerid();
        req.prepayId = mWeiXinResponse.getPrepayid();
        req.nonceStr = mWeiXinResponse.getNoncestr();
        req.timeStamp = mWeiXinResponse.getTimestamp();
        req.packageValue = "prepayid=" + mWeiXinResponse.getPrepayid();
        req.sign = mWeiXinResponse.getSign();

        req.extData = sjson.toJSONString();
        mWxApi.sendReq(req);
        // commit() writes the flag synchronously, so it is stored before control leaves for the
        // payment app.
        sp.edit().putBoolean("YIAN_WX_PAY_STATUS", true).commit();

    }

    /**
     * payV2 blocks until the payment ends, so it runs on a new thread. Its result map reaches
     * mHandler as an SDK_PAY_FLAG message.
     */
    private void toZfbPay(final String orderString) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ConsiliaDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderString, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Reloads the detail when the running activity receives a new intent. The new intent's extras
     * are not read, so the same mConsiliaId is fetched again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LoadDialog.show(this);
        getConsiliaDetail();
    }

    @Override
    public void clickMenu(int mode) {
        this.mPayType = mode;
        if (mPayType == 0) {
            buyConsilia();
        } else {
            toAssign();
        }
    }

    /**
     * Called from the buy button without a loading dialog; its reply opens the pay dialog.
     */
    private void getMyWalletMoney() {
        request(GETMYWALLET_CODE, ParameterUtils.getSingleton().getMyWalletMoney(mUserId));
    }

}
