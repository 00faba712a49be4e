/*
 * Shows one doctor's detail page, loaded by the id in the launching intent. From it the user can
 * follow or unfollow, share, open the doctor's code page, view the schedule and case list, and
 * start a paid text, voice or video consult or a monthly plan. Each server call goes through
 * request() with one of the int codes below, and onSucceed switches on that code to handle the
 * reply. The details reply fills mDoctorInfo, which most later actions read, so those actions
 * depend on it having arrived. A registered broadcast asks for a rating when a consult ends, and
 * leaving returns the doctor id and follow state to the caller.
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
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;

import java.io.File;
import java.util.regex.Pattern;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.CheckZixunStatusResponse;
import yi.wenzhen.client.server.myresponse.GetDoctorDetailResponse;
import yi.wenzhen.client.server.myresponse.QuerySingInfoResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.ShareDialog;
import yi.wenzhen.client.ui.adapter.DoctorWorkRoomHelper;
import yi.wenzhen.client.ui.widget.TipDialog;

/**
 * The activity passes itself to DoctorWorkRoomHelper in initDatas as its MenuItemClick, so taps in
 * the helper's views land in the overridden callbacks below.
 */
public class DoctorWorkRoomActivity extends NewBaseActivity implements DoctorWorkRoomHelper.MenuItemClick {


    TwinklingRefreshLayout refreshLayout;
    ScrollView scrollView;
    private DoctorWorkRoomHelper mDoctorHelper;
    ShareDialog mShareDialog;

    /**
     * Request codes passed to request(); onSucceed switches on the same values to tell which reply
     * arrived, so they must stay distinct.
     */
    private final int RQUEST_CODE = 2;//获取医生详情
    private final int GUANZHU_CODE = 3;
    private final int CHECKZIXUNSTATUS = 4;

    private final int QUERYTIME = 5;

    private DoctorInfo mDoctorInfo;
    private String doctorId;
    /**
     * Copied from the doctor's Is_by on each details load; 0 lets clickBaoYue open the monthly
     * purchase, and 1 shows a toast instead.
     */
    private int yiBaoYue = 0;//包月
    ImageView guanzhu_iv;
    TextView guanzhu_tv;
    /**
     * Mirrors Is_care == 1 after each details or follow reply; it stops the automatic follow and
     * is handed back to the caller in onBackPressed.
     */
    private boolean guanZhuFlag;
    private String TAG = DoctorWorkRoomActivity.class.getSimpleName();

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_doctorworkroom;
    }

    @Override
    public void initViews() {
        setHeadVisibility(View.GONE);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Stays hidden until the details reply makes it visible, so the empty layout is not shown
        // while loading.
        scrollView.setVisibility(View.INVISIBLE);

        guanzhu_iv = (ImageView) findViewById(R.id.guanzhu_iv);
        guanzhu_tv = (TextView) findViewById(R.id.guanzhu_tv);
        LinearLayout shareerLayout = (LinearLayout) findViewById(R.id.shareer_layout);
        LinearLayout guanzhuLayout = (LinearLayout) findViewById(R.id.guanzhu_layout);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        guanzhuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkIsLogin() returns true the login screen opens instead of following;
                // clickRealTime, clickBaoYue and showYiAn use the same guard.
                if (checkIsLogin()) {
                    LoginActivity.lunch(DoctorWorkRoomActivity.this);
                    return;
                }
                guanZhu();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        shareerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoctorInfo == null) {
                    showNoDoctor();
                    return;
                }
                NewErWeiMaActivity.lunch(DoctorWorkRoomActivity.this, mDoctorInfo.getDoctor_id());
            }
        });
    }

    /**
     * Sends one follow request carrying the current doctor info and user id; the reply handler
     * flips Is_care locally, so this same call serves both follow and unfollow.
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
        // Without a doctor id nothing is requested, and neither the helper nor the receiver is set
        // up.
        if (TextUtils.isEmpty(doctorId)) return;

        // Built before the first request because the details reply in onSucceed fills it.
        mDoctorHelper = new DoctorWorkRoomHelper(this, mContentView, this);
        LoadDialog.show(this);
        getListDatas();
        // Listens for the end of a consult; onDestroy removes the receiver by the same action
        // name.
        BroadcastManager.getInstance(this).addAction("doctor.quit.conversation", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Aborts the broadcast so other receivers of it do not also handle the same event.
                abortBroadcast();
                String doctorid = intent.getStringExtra("doctorid");
                String flowid = intent.getStringExtra("flowid");
                String flow_type = intent.getStringExtra("flow_type");
                // Flow type "1" ends without a prompt; any other value, including a missing one,
                // shows the rating dialog.
                if ("1".equals(flow_type)) return;
                showPingJiaDialog(doctorid, flowid);
            }
        }, 100);
    }

    /**
     * Only the confirm button opens the rating screen, with the doctor and flow ids taken from the
     * broadcast; cancel just closes the dialog.
     */
    private void showPingJiaDialog(final String doctorId, final String flowId) {
        TipDialog tipDialog = new TipDialog(this, new TipDialog.SlectClickListener() {
            @Override
            public void submitClick() {
                PingJiaActivity.lunch(DoctorWorkRoomActivity.this, doctorId, flowId);
            }

            @Override
            public void cancelClick() {

            }
        }, "咨询结束，请对我的服务做出评价！");
        tipDialog.display("以后再说", "立即评价");
    }

    public static void lunch(Context context, String doctorId) {
        Intent intent = new Intent(context, DoctorWorkRoomActivity.class);
        intent.putExtra("doctorId", doctorId);
        context.startActivity(intent);
    }


    /**
     * Started for a result with request code 1, so this screen's onBackPressed result (doctor id
     * and follow flag) reaches the calling activity.
     */
    public static void lunch(Activity context, String doctorId){
        Intent intent = new Intent(context, DoctorWorkRoomActivity.class);
        intent.putExtra("doctorId", doctorId);
        context.startActivityForResult(intent, 1);
    }



    /**
     * Fee and product type from the last consult button tap, kept until the status reply opens the
     * purchase screen.
     */
    private double mFee = 0.0;
    private int productType;

    @Override
    public void clickRealTime(View v, double fee) {
        if (checkIsLogin()) {
            LoginActivity.lunch(this);
            return;
        }
        mFee = fee;
        // Maps the tapped button to a consult type and product type: text gives 1 and 1, voice 2
        // and 4, video 3 and 5.
        switch (v.getId()) {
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

            // An unknown view id keeps the values from the previous tap.
            default:
                break;
        }

        if (mZiXunType != 1) {
            // Voice and video are refused while an audio or video call session is active (active
            // time above zero); text consults skip this check.
            RongCallSession callSession = RongCallClient.getInstance().getCallSession();
            if (callSession != null && callSession.getActiveTime() > 0) {
                NToast.shortToast(this, getString(R.string.repeatzixuntip));
                return;
            }
        }
        checkZixunStatus();
    }

    @Override
    public void onSucceed(int what, BaseResponse response) {
        switch (what) {
            case RQUEST_CODE:
                // Shows the page and stores the doctor; fee, care and schedule decisions below all
                // read mDoctorInfo.
                scrollView.setVisibility(View.VISIBLE);
                LoadDialog.dismiss(this);
                GetDoctorDetailResponse doctorDetailResponse = (GetDoctorDetailResponse) response;
                mDoctorInfo = doctorDetailResponse.getData().getDoctorinfo();
                yiBaoYue = mDoctorInfo.getIs_by();
                mDoctorHelper.setDoctorDetail(mDoctorInfo);



                // Is_care 0 shows the follow prompt; any other value shows the followed state.
                if (mDoctorInfo.getIs_care() == 0) {
                    guanzhu_iv.setImageResource(R.drawable.doctordetail002);
                    guanzhu_tv.setText("关注我");
                } else {
                    guanzhu_iv.setImageResource(R.drawable.doctordetail003);
                    guanzhu_tv.setText("已关注");
                }
                guanZhuFlag = mDoctorInfo.getIs_care() == 1;

                mDoctorHelper.setDoctorDetail(mDoctorInfo);
                mDoctorHelper.notifyConsiliaAdapter(doctorDetailResponse.getData().getFx_arrs());

                mDoctorHelper.notifyRecordAdapter(doctorDetailResponse.getData().getJl_arrs());

                mDoctorHelper.notifyCommentAdapter(doctorDetailResponse.getData().getPj_arrs());

                // Runs after guanZhuFlag is set, because the automatic follow is skipped when the
                // doctor is already followed.
                checkAutoGuanzhu();
                // Caches the doctor's free time window parsed from Free_time.
                countVadioTime();
                break;
            case CHECKZIXUNSTATUS:
                final CheckZixunStatusResponse userNoPayResponse = (CheckZixunStatusResponse) response;
                // The purchase screen opens only after the loading dialog has finished closing;
                // check_result 1 becomes true, and fee, consult type and product type are the
                // values stored by clickRealTime.
                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {
                        String flowid = userNoPayResponse.getData().getFlow_id();
                        int flag = userNoPayResponse.getData().getCheck_result();
                        BuyZiXunActivity.lunch(DoctorWorkRoomActivity.this, mDoctorInfo.getTouxiang(), mDoctorInfo.getName(),
                                mDoctorInfo.getDoctor_id(), String.valueOf(mFee), flag == 1, mZiXunType, flowid, yiBaoYue, productType, mDoctorInfo.getIs_care());
                    }
                });
                break;
            case QUERYTIME:
                final QuerySingInfoResponse querySingInfoResponse = (QuerySingInfoResponse) response;
                // Passes the three schedule strings from the reply to the helper once the loading
                // dialog has closed.
                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {
                        String tzxx = querySingInfoResponse.getData().getTzxx();
                        String mzxx = querySingInfoResponse.getData().getMzxx();
                        String jzxx = querySingInfoResponse.getData().getJzxx();
                        mDoctorHelper.showRiCheng(tzxx, mzxx, jzxx);
                    }
                });
                break;

            case GUANZHU_CODE:
                LoadDialog.dismiss(this);
                // Flips the local Is_care instead of reloading; for example 0 becomes 1 with a
                // success toast, and 1 becomes 0 with an unfollow toast.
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
                // Clears this doctor's entry so checkAutoGuanzhu will not follow again
                // automatically after any follow or unfollow reply.
                getSharedPreferences("WEAKUPDOCTOR", MODE_PRIVATE).edit().putBoolean(doctorId, false).commit();
                break;
        }
    }

    /**
     * Follows without a tap only when the doctor is not followed, checkIsLogin() returns false,
     * and the WEAKUPDOCTOR preferences hold true under this doctor id.
     */
    private void checkAutoGuanzhu() {
        if (guanZhuFlag || checkIsLogin()) return;
        boolean flag = getSharedPreferences("WEAKUPDOCTOR", MODE_PRIVATE).getBoolean(doctorId, false);
        if (flag) {
            guanZhu();
        }
    }

    public void getListDatas() {
        // Also reused after a child screen returns RESULT_OK, so the page reloads with fresh
        // details.
        request(RQUEST_CODE, ParameterUtils.getSingleton().getDoctorDetail(doctorId, mUserId));
    }


    /**
     * Sent to the status check and the purchase screen; clickRealTime overwrites it on each tap.
     */
    private int mZiXunType = 1;//1:文字咨询 2语音 3视频


    /**
     * 检查咨询状态
     */
    private void checkZixunStatus() {
        LoadDialog.show(this);
        // Needs mDoctorInfo; the reply is handled under CHECKZIXUNSTATUS in onSucceed.
        request(CHECKZIXUNSTATUS, ParameterUtils.getSingleton().checkZixunStatus(mUserId, mDoctorInfo.getDoctor_id(), mZiXunType));
    }

    @Override
    public void clickBaoYue(double fee) {
        if (checkIsLogin()) {
            LoginActivity.lunch(this);
            return;
        }
        // The price sent to the purchase screen is the doctor's By_fee, and the screen opens with
        // type 3 and the current Is_care.
        if (yiBaoYue == 0) {
            mFee = mDoctorInfo.getBy_fee();
            BuyZiXunActivity.lunch(this, mDoctorInfo.getTouxiang(), mDoctorInfo.getName(),
                    mDoctorInfo.getDoctor_id(), String.valueOf(mFee), true, 3, mDoctorInfo.getIs_care());
        } else if (yiBaoYue == 1) {
            NToast.shortToast(this, "您已经与该医生确定包月关系，无需再次包月");
        }
    }

    @Override
    public void toShowCommentList() {
        CommentListActivity.lunch(this, doctorId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a child screen reloads the details, whatever the request code.
        if (resultCode != Activity.RESULT_OK) return;
        getListDatas();
    }

    @Override
    protected void onDestroy() {
        BroadcastManager.getInstance(this).destroy("doctor.quit.conversation");
        super.onDestroy();
    }

    /**
     * 创建分享Url
     */
    private String createUrl() {
        // Builds the share link from doctorId and the doctor's Tj_code as query values; needs
        // mDoctorInfo loaded.
        return "https://www.medconsult.example/YWZ_CHAT/ywz/sp_share_doctor_info?doctor_id=" + doctorId + "&tj_no=" + mDoctorInfo.getTj_code();
    }

    private void showShare() {
        // Created once and reused on later taps; the chosen platform name goes to toShare.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, new ShareDialog.ShareClickListener() {
                @Override
                public void shareClick(String platform) {
                    toShare(platform);
                }


            });
        }
        mShareDialog.display();

    }

    private void toShare(final String platform) {
        if (mDoctorInfo == null) {
            showNoDoctor();
            return;
        }
        // The doctor's avatar is the share image, with the app's default share image URL when it
        // is empty.
        String imgUrl = mDoctorInfo.getTouxiang();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = getString(R.string.share_img_url);
        }
        Uri uri = Uri.parse(imgUrl);
        Tiny.FileCompressOptions fileCompressOptions = new Tiny.FileCompressOptions();
        fileCompressOptions.width = 80;
        fileCompressOptions.height = 80;
        // Compresses the image to 80 by 80 into a file named after the doctor id in the app's
        // files directory.
        fileCompressOptions.outfile = getFilesDir().getAbsolutePath() + File.separator + mDoctorInfo.getDoctor_id() + ".jpg";
        File cacheFile = new File(fileCompressOptions.outfile);
        // Removes the file from an earlier share first, so the compressor writes a fresh copy.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        Tiny.getInstance().source(uri).asFile().withOptions(fileCompressOptions).compress(new FileWithBitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                // Built inside the compression callback so the share starts only after the image
                // file exists at outfile.
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                // Title joins the name, Ys_yy, Ys_zw and degree with single spaces.
                oks.setTitle(mDoctorInfo.getName() + " " + mDoctorInfo.getYs_yy() + " " + mDoctorInfo.getYs_zw() + " " + mDoctorInfo.getDegree());
                String url = createUrl();
                oks.setTitleUrl(url);
                oks.setUrl(url);
                oks.setExecuteUrl(url);
                oks.setImagePath(outfile);
                // Text falls back from Ys_scjb to introduce, and to a single space when both are
                // empty.
                String text = mDoctorInfo.getYs_scjb();
                if (TextUtils.isEmpty(text)) {
                    text = mDoctorInfo.getIntroduce();
                }
                if (TextUtils.isEmpty(text)) {
                    oks.setText(" ");
                } else {
                    oks.setText(text);
                }
                oks.setPlatform(platform);
                //显示一键分享
                oks.show(DoctorWorkRoomActivity.this);
            }
        });


    }


    @Override
    public void onHeadLeftButtonClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the doctor id and current follow flag, so a caller can
        // update its list.
        Intent intent = new Intent();
        intent.putExtra("doctorid", doctorId);
        intent.putExtra("guanzhuflag", guanZhuFlag);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void toQueryTime() {
        LoadDialog.show(this);
        // Reply is handled under QUERYTIME, which hands the schedule strings to the helper.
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
        // Opens the case list for this doctor with a second argument of 1.
        ConsiliaListActivity.lunch(this, mDoctorInfo.getDoctor_id(), 1);
    }

    @Override
    protected int getHomeBgRes() {
        return R.color.doctordetailtitlecolor;
    }

    private void countVadioTime() {
        String tiem = mDoctorInfo.getFree_time();
        // Keeps only digits: for example "09:00-18:00" becomes "09001800", giving startTime
        // "09:00" and endTime "18:00"; digits after the eighth are ignored.
        String digits = Pattern.compile("[^0-9]").matcher(tiem).replaceAll("").trim();
        // 需要 HHmmHHmm 共 8 位数字
        if(!TextUtils.isEmpty(digits) && digits.length() >= 8){
            String startHour = digits.substring(0,2);
            String startMin = digits.substring(2,4);
            String endHour = digits.substring(4,6);
            String endMin = digits.substring(6,8);

            String startTime = startHour+":"+startMin;
            String endTime = endHour+":"+endMin;

            // Writes into the inherited preferences; nothing is written when fewer than eight
            // digits are found.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("startTime",startTime);
            editor.putString("endTime",endTime).commit();
        }
    }
}
