/*
 * Shows one doctor's detail page. The doctor id from the launching intent drives a detail request,
 * and its response fills the adapter header, the comment list and the follow button. Buttons in
 * the adapter and the page first check login, then either send another request or open another
 * activity. Every response comes back through onSucceed, keyed by the request-code constants.
 * mDoctorInfo is set only by the detail response, and most actions read it. On back, the doctor id
 * and the current follow flag go back to the caller as an OK result.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;

import java.io.File;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.CommentInfo;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.CheckZixunStatusResponse;
import yi.wenzhen.client.server.myresponse.GetDoctorDetailResponse;
import yi.wenzhen.client.server.myresponse.QuerySingInfoResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.ShareDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.DoctorDetailAdapter;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.widget.TipDialog;

public class DoctorDetailActivity2 extends NewNewBaseListActivity<BaseResponse, Object> implements DoctorDetailAdapter.MenuItemClick {

    /**
     * Request codes passed to request() and matched again in onSucceed, so each must stay
     * distinct.
     */
    private final int RQUEST_CODE = 2;
    private final int GUANZHU_CODE = 3;
    private final int CHECKZIXUNSTATUS = 4;
    private final int QUERYTIME = 5;
    private DoctorDetailAdapter mDoctorAdatper;
    private String doctorId;
    /**
     * Copied from the detail response's is_by field. clickBaoYue opens the purchase flow when it
     * is 0 and shows a toast when it is 1.
     */
    private int yiBaoYue = 0;
    private DoctorInfo mDoctorInfo;
    private String TAG = DoctorDetailActivity2.class.getSimpleName();
    /**
     * Consultation type sent to the status check and to BuyZiXunActivity. clickRealTime sets it to
     * 1, 2 or 3, and it starts as 1.
     */
    private int mZiXunType = 1;
    private double mFee = 0;
    ImageView guanzhu_iv;
    TextView guanzhu_tv;
    /**
     * Paired with mZiXunType in clickRealTime: type 1 gives 1, type 2 gives 4 and type 3 gives 5.
     */
    private int productType;
    /**
     * Mirrors is_care == 1 after each detail or follow response. onBackPressed returns it to the
     * caller.
     */
    private boolean guanZhuFlag;
    ShareDialog mShareDialog;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public NewBaseRecyclerAdapter<CommentInfo> getAdapter() {
        // The adapter is kept in a field because onSucceed fills it with the doctor details, the
        // comments and the schedule text.
        mDoctorAdatper = new DoctorDetailAdapter(this, this);
        return mDoctorAdatper;
    }

    @Override
    public void initViews() {
        setHeadVisibility(View.GONE);
        super.initViews();
        // The list stays invisible until the first detail response makes it visible. Load-more is
        // off because one detail response carries the whole comment batch.
        mRecyclerview.setVisibility(View.INVISIBLE);
        mRefreshLayout.setEnableLoadmore(false);
        guanzhu_iv = findViewById(R.id.guanzhu_iv);
        guanzhu_tv = findViewById(R.id.guanzhu_tv);
        LinearLayout shareer_layout = findViewById(R.id.shareer_layout);
        LinearLayout guanzhu = findViewById(R.id.guanzhu_layout);
        LinearLayout shareLayout = findViewById(R.id.share_layout);
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkIsLogin() returns true the login screen opens instead of the action.
                // Every guarded action below uses the same pattern.
                if (checkIsLogin()) {
                    LoginActivity.lunch(DoctorDetailActivity2.this);
                } else {
                    guanZhu();
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare();
            }
        });
        shareer_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QR-code screen needs the id, code, name and avatar from the detail response,
                // so it is blocked until that response has arrived.
                if (mDoctorInfo == null) {
                    showNoDoctor();
                    return;
                }
                DoctorErWeiMaActivity.lunch(DoctorDetailActivity2.this, mDoctorInfo.getDoctor_id(), mDoctorInfo.getTj_code(), mDoctorInfo.getName(), mDoctorInfo.getTouxiang());
            }
        });

    }

    /**
     * One request is used both to follow and to unfollow. The outcome is applied in onSucceed by
     * flipping is_care locally.
     */
    private void guanZhu() {
        if (mDoctorInfo == null) {
            showNoDoctor();
            return;
        }
        LoadDialog.show(this);
        request(GUANZHU_CODE, ParameterUtils.getSingleton().getFollow(mDoctorInfo, mUserId));
    }

    @Override
    public void getIntentData() {
        doctorId = getIntent().getStringExtra("doctorId");
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // With no doctor id nothing is requested, so the list stays hidden and mDoctorInfo stays
        // null.
        if (TextUtils.isEmpty(doctorId))
            return;
        LoadDialog.show(this);
        getListDatas(true);
        // The receiver calls abortBroadcast() first, which stops an ordered broadcast from
        // reaching further receivers. A flow_type of "1" skips the rating prompt. Any other value,
        // including a missing extra, shows it.
        BroadcastManager.getInstance(this).addAction("doctor.quit.conversation", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                abortBroadcast();
                String doctorid = intent.getStringExtra("doctorid");
                String flowid = intent.getStringExtra("flowid");
                String flow_type = intent.getStringExtra("flow_type");
                if (!"1".equals(flow_type)) {
                    showPingJiaDialog(doctorid, flowid);
                }
            }
        }, 100);
    }

    /**
     * The confirm button opens PingJiaActivity with the ids taken from the broadcast. Cancel only
     * closes the dialog.
     */
    private void showPingJiaDialog(String doctorid, String flowid) {
        TipDialog mTipDialog = new TipDialog(this, new TipDialog.SlectClickListener() {
            @Override
            public void submitClick() {
                PingJiaActivity.lunch(DoctorDetailActivity2.this, doctorid, flowid);
            }

            @Override
            public void cancelClick() {
            }
        }, "咨询结束，请对我的服务做出评价！");
        mTipDialog.display("以后再说", "立即评价");
    }

    /**
     * The Context overload starts the page without expecting a result. The caller's static type
     * decides which overload runs.
     */
    public static void lunch(Context context, String doctorId) {
        Intent intent = new Intent(context, DoctorDetailActivity2.class);
        intent.putExtra("doctorId", doctorId);
        context.startActivity(intent);
    }

    /**
     * Started for result with request code 1. onBackPressed always sets RESULT_OK, so the caller
     * gets the doctor id and follow flag back.
     */
    public static void lunch(Activity activity, String doctorId) {
        Intent intent = new Intent(activity, DoctorDetailActivity2.class);
        intent.putExtra("doctorId", doctorId);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void itemClick(int position, Object obj) {
    }

    @Override
    public void clickRealTime(View view, double fee) {
        if (checkIsLogin()) {
            LoginActivity.lunch(this);
            return;
        }
        mFee = fee;
        // A view id outside these three cases keeps the previous type and product values but still
        // takes the new fee.
        switch (view.getId()) {
            case R.id.tuwen_layout:
                mZiXunType = 1;
                productType = 1;
                break;
            case R.id.yuyin_layout:
                mZiXunType = 2;
                productType = 4;
                break;
            case R.id.shipin_layout:
                mZiXunType = 3;
                productType = 5;
                break;
        }
        // Voice and video types are refused while a call session exists with a positive active
        // time. Text consultations skip this check.
        if (mZiXunType != 1) {
            RongCallSession currentCall = RongCallClient.getInstance().getCallSession();
            if (currentCall != null && currentCall.getActiveTime() > 0) {
                NToast.shortToast(this, getString(R.string.repeatzixuntip));
                return;
            }
        }
        checkZixunStatus();
    }

    @Override
    public void onSucceed(int requestCode, BaseResponse baseResponse) {
        super.onSucceed(requestCode, baseResponse);

        switch (requestCode) {
            case RQUEST_CODE:
                LoadDialog.dismiss(this);
                mRecyclerview.setVisibility(View.VISIBLE);
                // On refresh the old comments are cleared before the new batch is added, so a
                // reload does not duplicate them.
                if (isRefresh) {
                    mDoctorAdatper.getmList().clear();
                }
                GetDoctorDetailResponse getDoctorDetailResponse = (GetDoctorDetailResponse) baseResponse;
                mDoctorInfo = getDoctorDetailResponse.getData().getDoctorinfo();
                yiBaoYue = mDoctorInfo.getIs_by();
                mDoctorAdatper.setDoctorDetail(mDoctorInfo);
                if (mDoctorInfo.getIs_care() == 0) {
                    guanzhu_iv.setImageResource(R.drawable.doctordetail002);
                    guanzhu_tv.setText("关注我");
                } else {
                    guanzhu_iv.setImageResource(R.drawable.doctordetail003);
                    guanzhu_tv.setText("已关注");
                }
                // Both the button and the flag use the same rule: is_care 0 shows the unfollowed
                // look, and any other value shows the followed look.
                guanZhuFlag = mDoctorInfo.getIs_care() == 1;
                onlyNoticeAdapter(getDoctorDetailResponse.getData().getPj_arrs());
                // Runs after every detail load, so a pending follow request is sent once the
                // doctor data exists.
                checkAutoGuanzhu();
                break;
            case CHECKZIXUNSTATUS:
                final CheckZixunStatusResponse userNoPayResponse = (CheckZixunStatusResponse) baseResponse;
                // The next screen is opened from the dismiss callback, after the loading dialog
                // has closed. A check_result of 1 is passed as true and any other value as false.
                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {
                        String flow_id = userNoPayResponse.getData().getFlow_id();
                        int check_result = userNoPayResponse.getData().getCheck_result();
                        BuyZiXunActivity.lunch(DoctorDetailActivity2.this, mDoctorInfo.getTouxiang(), mDoctorInfo.getName(),
                                mDoctorInfo.getDoctor_id(), String.valueOf(mFee), check_result == 1, mZiXunType, flow_id,
                                yiBaoYue, productType, mDoctorInfo.getIs_care());
                    }
                });
                break;
            case QUERYTIME:
                final QuerySingInfoResponse querySingInfoResponse = (QuerySingInfoResponse) baseResponse;
                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {
                        String tzxx = querySingInfoResponse.getData().getTzxx();
                        String mzxx = querySingInfoResponse.getData().getMzxx();
                        String jzxx = querySingInfoResponse.getData().getJzxx();
                        mDoctorAdatper.showRiCheng(tzxx, mzxx, jzxx);
                    }
                });
                break;
            case GUANZHU_CODE:
                LoadDialog.dismiss(this);
                // is_care is flipped locally instead of reloading the details. For example, 0
                // becomes 1 with a success toast, and the button is then redrawn by the same rules
                // as the detail response.
                if (mDoctorInfo.getIs_care() == 0) {
                    mDoctorInfo.setIs_care(1);
                    NToast.shortToast(this, "关注成功");
                } else {
                    mDoctorInfo.setIs_care(0);
                    NToast.shortToast(this, "取消关注成功");
                }
                if (mDoctorInfo.getIs_care() == 0) {
                    guanzhu_iv.setImageResource(R.drawable.doctordetail002);
                    guanzhu_tv.setText("关注我");
                } else {
                    guanzhu_iv.setImageResource(R.drawable.doctordetail003);
                    guanzhu_tv.setText("已关注");
                }
                guanZhuFlag = mDoctorInfo.getIs_care() == 1;
                // Writes false for this doctor id, so checkAutoGuanzhu will not send another
                // follow request after the next detail load.
                getSharedPreferences("WEAKUPDOCTOR", Context.MODE_PRIVATE).edit().putBoolean(doctorId, false).commit();
                break;
        }
    }

    /**
     * A follow request is sent automatically only when the doctor is not yet followed, the login
     * check passes, and the "WEAKUPDOCTOR" preference holds true for this doctor id. For example,
     * with the preference true and is_care 0, guanZhu runs, the success flips is_care to 1, and
     * the preference is reset to false.
     */
    private void checkAutoGuanzhu() {
        if (!guanZhuFlag && !checkIsLogin()) {
            SharedPreferences preferences = getSharedPreferences("WEAKUPDOCTOR", Context.MODE_PRIVATE);
            boolean guanzhu = preferences.getBoolean(doctorId, false);
            if (guanzhu) {
                guanZhu();
            }
        }
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        // isRefresh is ignored, so the same detail request is sent for a first load and for a
        // reload.
        request(RQUEST_CODE, ParameterUtils.getSingleton().getDoctorDetail(doctorId, mUserId));
    }

    private void checkZixunStatus() {
        LoadDialog.show(this);
        // Reads the doctor id from mDoctorInfo, so it depends on the detail response having
        // arrived.
        request(CHECKZIXUNSTATUS, ParameterUtils.getSingleton().checkZixunStatus(mUserId, mDoctorInfo.getDoctor_id(), mZiXunType));
    }

    @Override
    public void clickBaoYue(double fee) {
        if (checkIsLogin()) {
            LoginActivity.lunch(this);
            return;
        }
        // The fee argument is not used; the price comes from by_fee, and the purchase screen opens
        // with the flag true and type 3. A yiBaoYue value other than 0 or 1 does nothing.
        if (yiBaoYue == 0) {
            mFee = mDoctorInfo.getBy_fee();
            BuyZiXunActivity.lunch(this, mDoctorInfo.getTouxiang(), mDoctorInfo.getName(), mDoctorInfo.getDoctor_id(),
                    String.valueOf(mFee), true, 3, mDoctorInfo.getIs_care());
        } else if (yiBaoYue == 1) {
            NToast.shortToast(DoctorDetailActivity2.this, "您已经与该医生确定包月关系，无需再次包月");
        }
    }

    @Override
    public void toShowCommentList() {
        CommentListActivity.lunch(DoctorDetailActivity2.this, doctorId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a screen started here triggers a reload, which refreshes the
        // follow state and the comments.
        if (resultCode != RESULT_OK)
            return;
        getListDatas(false);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in initDatas so the closed page no longer reacts to that
        // action.
        BroadcastManager.getInstance(this).destroy("doctor.quit.conversation");
        super.onDestroy();
    }

    private String createUrl() {
        // Reads the tj code from mDoctorInfo, so it is only called after toShare has checked that
        // field for null.
        return "https://share.example/chat/share_doctor_info?doctor_id=" + doctorId + "&tj_no=" + mDoctorInfo.getTj_code();
    }

    private void showShare() {
        // The share dialog is created on first use and reused afterwards. The chosen platform name
        // is passed on to toShare.
        if (mShareDialog == null)
            mShareDialog = new ShareDialog(this, new ShareDialog.ShareClickListener() {
                @Override
                public void shareClick(String platName) {
                    toShare(platName);
                }
            });
        mShareDialog.display();
    }

    /**
     * share
     *
     */
    private void toShare(final String platName) {
        if (mDoctorInfo == null) {
            showNoDoctor();
            return;
        }
        String avatar = mDoctorInfo.getTouxiang();
        // An empty avatar falls back to a fixed image URL from the resources, so there is always a
        // source to compress.
        Uri uri = Uri.parse(TextUtils.isEmpty(avatar) ? getString(R.string.share_img_url) : avatar);
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.width = 80;
        options.height = 80;
        // The thumbnail is 80 by 80 and is named after the doctor id in the app's files directory.
        // Any old file with that name is deleted first so the compressor writes a fresh one.
        options.outfile = getFilesDir().getAbsolutePath() + File.separator + mDoctorInfo.getDoctor_id() + ".jpg";
        File file = new File(options.outfile);
        if (file.exists()) {
            file.delete();
        }
        Tiny.getInstance().source(uri).asFile().withOptions(options).compress(new FileWithBitmapCallback() {

            @Override
            public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                // title标题
                oks.setTitle(mDoctorInfo.getName() + " " + mDoctorInfo.getYs_yy() + " " + mDoctorInfo.getYs_zw() + " " + mDoctorInfo.getDegree());

                // titleUrl是标题的网络链接
                String shareUrl = createUrl();
                oks.setTitleUrl(shareUrl);
                oks.setUrl(shareUrl);
                oks.setExecuteUrl(shareUrl);
                oks.setImagePath(outfile);
                // The share text falls back from ys_scjb to introduce, and to a single space when
                // both are empty.
                String scjb = mDoctorInfo.getYs_scjb();
                if (TextUtils.isEmpty(scjb)) {
                    scjb = mDoctorInfo.getIntroduce();
                }
                if (TextUtils.isEmpty(scjb)) {
                    oks.setText(" ");
                } else {
                    oks.setText(scjb);
                }
                oks.setPlatform(platName);
                // 启动分享GUI
                oks.show(DoctorDetailActivity2.this);
            }
        });
    }

    @Override
    protected int getHomeBgRes() {
        return R.color.doctordetailtitlecolor;
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Every back press, including the header's left button, ends the page with RESULT_OK, the
        // doctor id and the current follow flag.
        Intent returnData = new Intent();
        returnData.putExtra("doctorid", doctorId);
        returnData.putExtra("guanzhuflag", guanZhuFlag);
        setResult(RESULT_OK, returnData);
        finish();
    }

    @Override
    public void toQueryTime() {
        LoadDialog.show(this);
        // The response's three schedule strings are passed to the adapter's showRiCheng after the
        // loading dialog closes.
        request(QUERYTIME, ParameterUtils.getSingleton().querySingleInfo(mDoctorInfo.getDoctor_id()));

    }

    @Override
    public void showNoDoctor() {
        NToast.shortToast(this, "医生详情未获取，请刷新后查看");
    }

    @Override
    public void showYiAn() {
        if (checkIsLogin()) {
            LoginActivity.lunch(this);
            return;
        }
        // Opens the records list for this doctor with the fixed argument 1, reading the id from
        // mDoctorInfo.
        ConsiliaListActivity.lunch(DoctorDetailActivity2.this, mDoctorInfo.getDoctor_id(), 1);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_doctordetail;
    }
}
