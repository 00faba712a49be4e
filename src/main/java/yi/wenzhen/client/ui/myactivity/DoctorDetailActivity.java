/*
 * Shows one doctor's profile and comment list, loaded by doctor id, and handles the follow, share,
 * QR code, schedule and paid-consultation actions on it. Every server call goes through request()
 * with one of the int codes below, and onSucceed() dispatches on that same code. mDoctorInfo stays
 * null until the RQUEST_CODE response arrives, which is why several actions check it first. That
 * response also sets yiBaoYue, the follow icon and guanZhuFlag, may trigger an automatic follow,
 * and stores the doctor's free time. On back, the doctor id and follow state are handed to the
 * caller as the result.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

/**
 * Implements the adapter's MenuItemClick callbacks, so buttons drawn by DoctorDetailAdapter call
 * the clickBaoYue, clickRealTime, showYiAn, toShowCommentList and toQueryTime methods below.
 */
public class DoctorDetailActivity extends NewNewBaseListActivity<BaseResponse, Object> implements DoctorDetailAdapter.MenuItemClick {
    private DoctorInfo mDoctorInfo;
    private DoctorDetailAdapter mDoctorAdatper;
    private String doctorId;
    /**
     * Request codes passed to request(); onSucceed() switches on these same values, so each must
     * stay distinct.
     */
    private final int RQUEST_CODE = 2;
    private final int GUANZHU_CODE = 3;
    private final int CHECKZIXUNSTATUS = 4;
    private final int QUERYTIME = 05;
    /**
     * Copied from the doctor's is_by on every detail load; 0 lets the user buy a monthly package,
     * 1 shows a toast instead, and the value is also forwarded to the consultation purchase
     * screen.
     */
    private int yiBaoYue = 0;
    ImageView guanzhu_iv;
    TextView guanzhu_tv;
    /**
     * 是否已关注该医生
     */
    private boolean guanZhuFlag;
    private String TAG = DoctorDetailActivity.class.getSimpleName();
    //1表示图文咨询，2表示语音咨询，3表示视频咨询
    private int mZiXunType = 1;
    /**
     * Product code set together with mZiXunType in clickRealTime: 1 for text, 4 for voice, 5 for
     * video.
     */
    private int productType;
    /**
     * Price last chosen by the user, sent to the purchase screen as a string.
     */
    private double mFee = 0;

    @Override
    public NewBaseRecyclerAdapter<CommentInfo> getAdapter() {
        // The reference is kept because later responses call setDoctorDetail and showRiCheng on
        // it.
        mDoctorAdatper = new DoctorDetailAdapter(this, this);
        return mDoctorAdatper;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_doctordetail;
    }

    @Override
    public void initViews() {
        setHeadVisibility(View.GONE);
        super.initViews();
        // Hidden until the first detail response makes it visible; load-more is off because the
        // whole page comes from a single detail request.
        mRecyclerview.setVisibility(View.INVISIBLE);
        mRefreshLayout.setEnableLoadmore(false);
        guanzhu_iv = (ImageView) findViewById(R.id.guanzhu_iv);
        guanzhu_tv = (TextView) findViewById(R.id.guanzhu_tv);
        LinearLayout shareer_layout = (LinearLayout) findViewById(R.id.shareer_layout);
        LinearLayout guanzhu_layout = (LinearLayout) findViewById(R.id.guanzhu_layout);
        LinearLayout share_layout = (LinearLayout) findViewById(R.id.share_layout);
        guanzhu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkIsLogin() returns true the login screen opens instead of the follow
                // request.
                if (checkIsLogin()) {
                    LoginActivity.lunch(DoctorDetailActivity.this);
                } else {
                    guanZhu();
                }
            }
        });
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        shareer_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoctorInfo == null) {
                    showNoDoctor();
                    return;
                }
                NewErWeiMaActivity.lunch(DoctorDetailActivity.this, mDoctorInfo.getDoctor_id());
            }
        });
    }

    private void guanZhu() {
        if (mDoctorInfo == null) {
            showNoDoctor();
            return;
        }
        LoadDialog.show(DoctorDetailActivity.this);
        // The same request is used to follow and to unfollow; the GUANZHU_CODE response decides
        // which happened by flipping is_care.
        request(GUANZHU_CODE, ParameterUtils.getSingleton().getFollow(mDoctorInfo, mUserId));
    }

    @Override
    public void getIntentData() {
        doctorId = getIntent().getStringExtra("doctorId");
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Without a doctor id no request is sent and no receiver is registered, so the list stays
        // hidden.
        if (TextUtils.isEmpty(doctorId)) {
            return;
        }
        LoadDialog.show(this);
        getListDatas(true);
        // The receiver stays registered until onDestroy removes the same action name.
        BroadcastManager.getInstance(this).addAction("doctor.quit.conversation", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                abortBroadcast();
                String doctorid = intent.getStringExtra("doctorid");
                String flowid = intent.getStringExtra("flowid");
                String flow_type = intent.getStringExtra("flow_type");
                // A flow_type of "1" skips the evaluation prompt; any other value, null included,
                // shows it.
                if (!"1".equals(flow_type)) {
                    showPingJiaDialog(doctorid, flowid);
                }
            }
        }, 100);
    }

    private void showPingJiaDialog(final String doctorId, final String flowId) {
        new TipDialog(DoctorDetailActivity.this, new TipDialog.SlectClickListener() {
            @Override
            public void submitClick() {
                PingJiaActivity.lunch(DoctorDetailActivity.this, doctorId, flowId);
            }

            @Override
            public void cancelClick() {

            }
        }, "咨询结束，请对我的服务做出评价！").display("以后再说", "立即评价");
    }

    public static void lunch(Context context, String doctorId) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        intent.putExtra("doctorId", doctorId);
        context.startActivity(intent);
    }

    /**
     * This overload starts the screen for a result with request code 1, so the caller receives the
     * doctorid and guanzhuflag extras set in onBackPressed.
     */
    public static void lunch(Activity context, String doctorId) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        intent.putExtra("doctorId", doctorId);
        context.startActivityForResult(intent, 1);
    }

    @Override
    public void clickBaoYue(double price) {
        if (checkIsLogin()) {
            LoginActivity.lunch(DoctorDetailActivity.this);
        } else {
            // A yiBaoYue other than 0 or 1 does nothing.
            if (yiBaoYue == 0) {
                mFee = mDoctorInfo.getBy_fee();
                BuyZiXunActivity.lunch(this, mDoctorInfo.getTouxiang(), mDoctorInfo.getName(), mDoctorInfo.getDoctor_id(), String.valueOf(mFee), true, 3, mDoctorInfo.getIs_care());
            } else if (yiBaoYue == 1) {
                NToast.shortToast(DoctorDetailActivity.this, "您已经与该医生确定包月关系，无需再次包月");
            }
        }
    }

    @Override
    public void clickRealTime(View view, double price) {
        if (checkIsLogin()) {
            LoginActivity.lunch(DoctorDetailActivity.this);
        } else {
            mFee = price;
            // Example: a tap on yuyinBtn sets mZiXunType 2 and productType 4; an unlisted view id
            // keeps the previous values.
            switch (view.getId()) {
                case R.id.tuwenBtn:
                    mZiXunType = 1;
                    productType = 1;
                    break;
                case R.id.yuyinBtn:
                    mZiXunType = 2;
                    productType = 4;
                    break;
                case R.id.shipinbtn:
                    mZiXunType = 3;
                    productType = 5;
                    break;
            }
            //语音或视频咨询时，已有进行中的通话则不能再次发起
            if (mZiXunType != 1) {
                RongCallSession mCallSession = RongCallClient.getInstance().getCallSession();
                // Only a session whose active time is above zero blocks a new call, so a session
                // that has not connected yet does not.
                if (mCallSession != null && mCallSession.getActiveTime() > 0) {
                    NToast.shortToast(this, getString(R.string.repeatzixuntip));
                    return;
                }
            }
            // The purchase screen is opened later, from the CHECKZIXUNSTATUS response.
            checkZixunStatus();
        }
    }

    @Override
    public void showNoDoctor() {
        NToast.shortToast(this, "医生详情未获取，请刷新后查看");
    }

    @Override
    public void showYiAn() {
        if (checkIsLogin()) {
            LoginActivity.lunch(this);
        } else {
            ConsiliaListActivity.lunch(this, mDoctorInfo.getDoctor_id(), 1);
        }
    }

    @Override
    public void toShowCommentList() {
        CommentListActivity.lunch(DoctorDetailActivity.this, doctorId);
    }

    @Override
    public void itemClick(int position, Object data) {
    }

    @Override
    public void onSucceed(int what, BaseResponse result) {
        super.onSucceed(what, result);
        switch (what) {
            case CHECKZIXUNSTATUS:
                final CheckZixunStatusResponse userNoPayResponse = (CheckZixunStatusResponse) result;
                // The purchase screen is launched inside the dismiss callback, so it opens only
                // after the loading dialog has closed.
                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {
                        String flow_id = userNoPayResponse.getData().getFlow_id();
                        int check_result = userNoPayResponse.getData().getCheck_result();
                        // A check_result of 1 is passed as true; the flow id from the check is
                        // passed along with it.
                        BuyZiXunActivity.lunch(DoctorDetailActivity.this, mDoctorInfo.getTouxiang(), mDoctorInfo.getName(), mDoctorInfo.getDoctor_id(), String.valueOf(mFee), check_result == 1, mZiXunType, flow_id, yiBaoYue, productType, mDoctorInfo.getIs_care());
                    }
                });
                break;
            case GUANZHU_CODE:
                LoadDialog.dismiss(DoctorDetailActivity.this);
                // Flips the local state: is_care 0 becomes 1, and any other value becomes 0.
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
                // Clears the WEAKUPDOCTOR flag for this doctor after either a follow or an
                // unfollow, so checkAutoGuanzhu does not follow again on the next load.
                getSharedPreferences("WEAKUPDOCTOR", Context.MODE_PRIVATE).edit().putBoolean(doctorId, false).commit();
                break;
            case QUERYTIME:
                final QuerySingInfoResponse querySingInfoResponse = (QuerySingInfoResponse) result;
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
            case RQUEST_CODE:
                LoadDialog.dismiss(this);
                mRecyclerview.setVisibility(View.VISIBLE);
                // Uses the inherited isRefresh field, so the stored comments are cleared and
                // replaced rather than appended to.
                if (isRefresh) {
                    mDoctorAdatper.getmList().clear();
                }
                GetDoctorDetailResponse getDoctorDetailResponse = (GetDoctorDetailResponse) result;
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
                guanZhuFlag = mDoctorInfo.getIs_care() == 1;
                onlyNoticeAdapter(getDoctorDetailResponse.getData().getPj_arrs());
                // Runs after guanZhuFlag is set, because checkAutoGuanzhu reads it.
                checkAutoGuanzhu();
                // Runs last because it reads mDoctorInfo, which is assigned above.
                countVadioTime();
                break;
        }
    }

    /**
     * 检查是否自动关注医生
     */
    private void checkAutoGuanzhu() {
        // Follows automatically only when the doctor is not yet followed, checkIsLogin() returns
        // false, and WEAKUPDOCTOR holds true under this doctorId; a missing key reads as false.
        if (!guanZhuFlag && !checkIsLogin()) {
            SharedPreferences sp = getSharedPreferences("WEAKUPDOCTOR", Context.MODE_PRIVATE);
            boolean guanzhu = sp.getBoolean(doctorId, false);
            if (guanzhu) {
                guanZhu();
            }
        }
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        request(RQUEST_CODE, ParameterUtils.getSingleton().getDoctorDetail(doctorId, mUserId));
    }

    private void checkZixunStatus() {
        LoadDialog.show(this);
        // Sends the mZiXunType that clickRealTime set just before this call.
        request(CHECKZIXUNSTATUS, ParameterUtils.getSingleton().checkZixunStatus(mUserId, mDoctorInfo.getDoctor_id(), mZiXunType));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, any request code reloads the detail, whichever child screen returned it.
        if (resultCode != RESULT_OK) {
            return;
        }
        getListDatas(false);
    }

    @Override
    protected int getHomeBgRes() {
        return R.color.doctordetailtitlecolor;
    }

    @Override
    protected void onDestroy() {
        BroadcastManager.getInstance(this).destroy("doctor.quit.conversation");
        super.onDestroy();
    }

    private String createUrl() {
        // Built from doctorId and the doctor's tj_code; it needs mDoctorInfo, which toShare checks
        // before compressing.
        return "https://share.example/YWZ_CHAT/ywz/sp_share_doctor_info?doctor_id=" + doctorId + "&tj_no=" + mDoctorInfo.getTj_code();
    }

    ShareDialog mShareDialog;

    private void showShare() {
        // The dialog is created on first use and reused after that.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, new ShareDialog.ShareClickListener() {
                @Override
                public void shareClick(final String platorm) {
                    toShare(platorm);
                }
            });
        }
        mShareDialog.display();
    }

    private void toShare(final String platorm) {
        if (mDoctorInfo == null) {
            showNoDoctor();
            return;
        }
        String pic = mDoctorInfo.getTouxiang();
        // An empty avatar falls back to the share image string resource.
        if (TextUtils.isEmpty(pic)) {
            pic = getString(R.string.share_img_url);
        }
        Uri uri = Uri.parse(pic);
        Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
        compressOptions.width = 80;
        compressOptions.height = 80;
        // Output is an 80×80 file in the app's files directory, named after the doctor id.
        compressOptions.outfile = getFilesDir().getAbsolutePath() + File.separator + mDoctorInfo.getDoctor_id() + ".jpg";
        File file = new File(compressOptions.outfile);
        // An earlier output is deleted first, so the compressor writes a fresh file in its place.
        if (file.exists()) {
            file.delete();
        }
        Tiny.getInstance().source(uri).asFile().withOptions(compressOptions).compress(new FileWithBitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                OnekeyShare oks = new OnekeyShare();
                // 关闭sso授权
                oks.disableSSOWhenAuthorize();
                // The title joins name, ys_yy, ys_zw and degree with single spaces.
                String title = mDoctorInfo.getName() + " " + mDoctorInfo.getYs_yy() + " " + mDoctorInfo.getYs_zw() + " " + mDoctorInfo.getDegree();
                oks.setTitle(title);
                final String url = createUrl();
                oks.setTitleUrl(url);
                oks.setUrl(url);
                oks.setExecuteUrl(url);
                oks.setImagePath(outfile);
                String shanchang = mDoctorInfo.getYs_scjb();
                // The text falls back from ys_scjb to introduce, and then to a single space when
                // both are empty.
                if (TextUtils.isEmpty(shanchang)) {
                    shanchang = mDoctorInfo.getIntroduce();
                }
                if (TextUtils.isEmpty(shanchang)) {
                    oks.setText(" ");
                } else {
                    oks.setText(shanchang);
                }
                oks.setPlatform(platorm);
                oks.show(DoctorDetailActivity.this);
            }
        });
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is always returned, with the current follow flag, whether or not anything
        // changed.
        Intent intent = new Intent();
        intent.putExtra("doctorid", doctorId);
        intent.putExtra("guanzhuflag", guanZhuFlag);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void toQueryTime() {
        LoadDialog.show(this);
        // The QUERYTIME response passes three schedule strings to the adapter's showRiCheng.
        request(QUERYTIME, ParameterUtils.getSingleton().querySingleInfo(mDoctorInfo.getDoctor_id()));
    }

    /**
     * 根据医生规定的空闲时间，获取咨询展示空闲时间
     */
    private void countVadioTime() {
        String freetime = mDoctorInfo.getFree_time();
        // Strips every non-digit, so "09:00-18:30" becomes "09001830".
        String reg = "[^0-9]";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(freetime);
        freetime = matcher.replaceAll("");
        freetime = freetime.trim();
        // 需要起止时、分共8位数字
        if (freetime.length() < 8) {
            return;
        }
        // From "09001830" this gives startTime "09:00" and endTime "18:30"; any digits past the
        // eighth are ignored.
        String startHour = freetime.substring(0, 2);
        String startMin = freetime.substring(2, 4);
        String endHour = freetime.substring(4, 6);
        String endMin = freetime.substring(6, 8);
        String infoStart = startHour + ":" + startMin;
        String infoend = endHour + ":" + endMin;
        // Writes to the sp field, which this class uses but does not declare.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("startTime", infoStart);
        editor.putString("endTime", infoend).commit();
    }
}
