/*
 * Builds the personal-centre screen. It inflates the layout, routes each menu row's taps to this
 * fragment's onClick, and fills the header from the "config" shared preferences through
 * updateUserInfo. updateUserInfo runs on creation, on every resume, on each "CHANGEINFO" broadcast
 * and on connection-status events. It also sets the isExited flag, which onClick checks before
 * opening any page other than the about page. Logout goes through a confirmation dialog that
 * clears the stored id and password and broadcasts "EXIT". initViews must run before initData,
 * because updateUserInfo writes into the views that initViews looks up.
 */
package yi.wenzhen.client.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.widget.ShareDialog;
import yi.wenzhen.client.ui.SealUserInfoManager;
import yi.wenzhen.client.ui.myactivity.AboutActivity;
import yi.wenzhen.client.ui.myactivity.BindPhoneActivity;
import yi.wenzhen.client.ui.myactivity.ConsiliaListActivity;
import yi.wenzhen.client.ui.myactivity.DoctorListActivity;
import yi.wenzhen.client.ui.myactivity.ForgetPasswordActivity;
import yi.wenzhen.client.ui.myactivity.HealthRecordManagerActivity;
import yi.wenzhen.client.ui.myactivity.LoginActivity;
import yi.wenzhen.client.ui.myactivity.MyAccountActivity;
import yi.wenzhen.client.ui.myactivity.MyGroupListActivity;
import yi.wenzhen.client.ui.myactivity.MyPrescriptionListActivity;
import yi.wenzhen.client.ui.myactivity.MyTransactionActivity;
import yi.wenzhen.client.ui.myactivity.MyWalletActivity;
import yi.wenzhen.client.ui.myactivity.NewErWeiMaActivity;
import yi.wenzhen.client.ui.myactivity.SealWebActivity;
import yi.wenzhen.client.ui.myactivity.Suggestctivity;
import yi.wenzhen.client.ui.myactivity.TuiKuanListActivity;
import yi.wenzhen.client.ui.widget.TipDialog;
import yi.wenzhen.client.utils.ImageLoaderManager;

/**
 * 个人中心
 */

public class MineFragment extends Fragment implements View.OnClickListener {

    public static final String SHOW_RED = "SHOW_RED";
    private ImageView mHeadimageView;
    private TextView mName, mTuiJianMaTv;
    LinearLayout mExit;
    ShareDialog mShareDialog;
    /**
     * Mirrors the "EXIT" preference as last read by updateUserInfo; true means no user is logged
     * in, and a missing entry also reads as true.
     */
    boolean isExited;

    /**
     * The "config" preferences, assigned in initData; every read of the login id, nickname,
     * portrait and recommendation code goes through it, so it must be set before updateUserInfo or
     * onClick uses it.
     */
    private SharedPreferences sp;

    /**
     * Refreshes the header whenever the "CHANGEINFO" action is broadcast; it is registered in
     * onCreateView and unregistered in onDestroyView.
     */
    private BroadcastReceiver mChangeInfoReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        // Views are looked up first because initData ends by calling updateUserInfo, which writes
        // into them.
        initViews(view);
        initData();

        mChangeInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateUserInfo();
            }
        };
        // Registration happens on each view creation, matching the unregister in onDestroyView, so
        // a recreated view does not stack receivers.
        BroadcastManager.getInstance(getActivity()).addAction("CHANGEINFO", mChangeInfoReceiver);

        return view;
    }

    private void initData() {
        // The preferences must be opened before the first refresh, since updateUserInfo reads from
        // sp immediately.
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        updateUserInfo();
    }

    private void initViews(View view) {
        mHeadimageView = (ImageView) view.findViewById(R.id.mine_header);
        mName = (TextView) view.findViewById(R.id.mine_name);
        mTuiJianMaTv = (TextView) view.findViewById(R.id.tuijianma_tv);

        RelativeLayout mUserInfo = (RelativeLayout) view.findViewById(R.id.start_user_profile);//个人资料
        LinearLayout dianZiChuFang = (LinearLayout) view.findViewById(R.id.dianzichufang_layout);
        LinearLayout healthRecord = (LinearLayout) view.findViewById(R.id.bingli_layout);//病历
        LinearLayout yizhuLayout = (LinearLayout) view.findViewById(R.id.wodezixun_layout);//医嘱
        LinearLayout myGroup = (LinearLayout) view.findViewById(R.id.wodequnzu_layout);//我的群组
        LinearLayout health_layout = (LinearLayout) view.findViewById(R.id.health_layout);//健康档案
        LinearLayout chongzhimimaLayout = (LinearLayout) view.findViewById(R.id.chongzhimima_layout);//重置密码
        LinearLayout suggest_layout = (LinearLayout) view.findViewById(R.id.suggest_layout);//意见反馈
        LinearLayout about_layout = (LinearLayout) view.findViewById(R.id.about_layout);//关于
        LinearLayout share_layout = (LinearLayout) view.findViewById(R.id.share_layout);//推荐给好友
        LinearLayout yian_layout = (LinearLayout) view.findViewById(R.id.yian_layout);//会诊记录
        View prescription_layout = view.findViewById(R.id.prescription_layout);//处方单
        View zixun_liushui_layout = view.findViewById(R.id.zixun_liushui_layout);//医嘱单
        View zixun_tuikuan_layout = view.findViewById(R.id.zixun_tuikuan_layout);//退款单

        prescription_layout.setOnClickListener(this);
        zixun_liushui_layout.setOnClickListener(this);
        zixun_tuikuan_layout.setOnClickListener(this);

        // The service agreement and privacy policy links both open in SealWebActivity and differ
        // only in title and the typ query value.
        view.findViewById(R.id.serviceTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SealWebActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", "https://www.clinic.example/chat/read_agreement?typ=1");
                startActivity(intent);
            }
        });

        view.findViewById(R.id.privacyTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SealWebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://www.clinic.example/chat/read_agreement?typ=5");
                startActivity(intent);
            }
        });


        mExit = (LinearLayout) view.findViewById(R.id.ac_set_exit);//退出当前账号

        mUserInfo.setOnClickListener(this);
        mExit.setOnClickListener(this);
        yizhuLayout.setOnClickListener(this);
        View bindPhone = view.findViewById(R.id.bind_phone_layout);//绑定手机
        bindPhone.setOnClickListener(this);
        dianZiChuFang.setOnClickListener(this);
        chongzhimimaLayout.setOnClickListener(this);
        healthRecord.setOnClickListener(this);
        suggest_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        myGroup.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        health_layout.setOnClickListener(this);
        yian_layout.setOnClickListener(this);
        // The QR-code view is kept as a field because updateUserInfo toggles its visibility with
        // the login state.
        erweimaIv = (ImageView) view.findViewById(R.id.erweima_iv);//二维码
        erweimaIv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The about page is matched before the login gate, so it stays reachable while logged out.
        if (v.getId() == R.id.about_layout) {
            AboutActivity.lunch(getActivity());//关于界面不需要跳登陆
            return;
        }
        // Any other tap while logged out opens the login screen instead of its target.
        if (isExited) {
            LoginActivity.lunch(getActivity(), true);
            return;
        }
        switch (v.getId()) {
            case R.id.start_user_profile://个人资料
                Intent accountIntent = new Intent(getActivity(), MyAccountActivity.class);
                accountIntent.putExtra("isCompleteInfo", false);
                startActivity(accountIntent);
                break;
            case R.id.bingli_layout://就诊记录

                break;
            case R.id.wodezixun_layout://我的医嘱
                DoctorListActivity.lunch(getActivity(), 2);
                break;
            case R.id.wodequnzu_layout://讨论组
                Intent groupListIntent = new Intent(getActivity(), MyGroupListActivity.class);
                startActivity(groupListIntent);
                break;
            case R.id.health_layout:
                HealthRecordManagerActivity.lunch(getActivity());
                break;
            case R.id.ac_set_exit:
                quitOut();
                break;
            case R.id.chongzhimima_layout: //重置密码
                ForgetPasswordActivity.lunch(getActivity(), 2, 1);
                break;
            case R.id.suggest_layout: //意见反馈
                Suggestctivity.lunch(getActivity());
                break;
            case R.id.bind_phone_layout://绑定手机
                BindPhoneActivity.lunch(getActivity());
                break;
            case R.id.share_layout:
                showShare();
                break;
            case R.id.erweima_iv:
                // Passes the stored login id, or an empty string when none is saved.
                String loginid = sp.getString("loginid", "");
                NewErWeiMaActivity.lunch(getActivity(), loginid);
                break;
            case R.id.yian_layout: //会诊记录
                ConsiliaListActivity.lunch(getActivity(), 2);//患者端
                break;
            case R.id.qianbao_layout:
                MyWalletActivity.lunch(getActivity());
                break;
            case R.id.prescription_layout: //处方单
                MyPrescriptionListActivity.Companion.lunch(getActivity(), sp.getString("loginid",""));
                break;
            case R.id.zixun_liushui_layout: //医嘱单
                MyTransactionActivity.lunch(getActivity());
                break;
            case R.id.zixun_tuikuan_layout: //退款单
                TuiKuanListActivity.Companion.lunch(getActivity(), sp.getString("loginid",""));
                break;
        }
    }

    ImageView erweimaIv;

    /**
     * Appends the stored recommendation code as the tj_no parameter, so the shared download link
     * carries this user's code.
     */
    private String createUrl() {
        return "https://www.clinic.example/chat/app_download?tj_no=" + sp.getString("user_tuijian_code", "");
    }

    /**
     * 分享功能
     */
    private void showShare() {

        // The dialog is built once and reused; each platform pick then creates a fresh OnekeyShare
        // configured from scratch.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(getActivity(), new ShareDialog.ShareClickListener() {
                @Override
                public void shareClick(String name) {
                    OnekeyShare oks = new OnekeyShare();
                    //关闭sso授权
                    oks.disableSSOWhenAuthorize();

                    oks.setTitle(getActivity().getResources().getString(R.string.share));

                    // The same createUrl link is used as the title link, the body link and the
                    // execute link, so every platform points to one download page.
                    String url_share = createUrl();

                    //分享链接，及描述
                    oks.setTitleUrl(url_share);
                    oks.setText(getString(R.string.sharedes));
                    oks.setUrl(url_share);
                    oks.setExecuteUrl(url_share);

                    oks.setImageUrl(getString(R.string.share_img_url));
                    // 指定分享平台
                    oks.setPlatform(name);
                    oks.show(getActivity());
                }
            });
        }
        mShareDialog.display();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The receiver registered in onCreateView is removed here, at the same point in the view
        // lifecycle.
        super.onDestroyView();
        // BroadcastManager registered the receiver on the application context.
        getActivity().getApplicationContext().unregisterReceiver(mChangeInfoReceiver);
    }

    /**
     * 修改个人信息页面中点击提交后，这里要变化
     */
    private void updateUserInfo() {

        // Reads the flag on every refresh, so onClick's login gate follows the latest stored
        // state.
        isExited = sp.getBoolean("EXIT", true);

        // Logged-out branch: hides the QR code, recommendation code and exit row, shows the
        // default avatar, and returns before any profile value is read.
        if (isExited) {
            mName.setText("未登录");
            erweimaIv.setVisibility(View.INVISIBLE);
            mTuiJianMaTv.setVisibility(View.GONE);
            mExit.setVisibility(View.INVISIBLE);
            mHeadimageView.setImageResource(R.drawable.ic_default_head);
            return;
        } else {
            mExit.setVisibility(View.VISIBLE);
            erweimaIv.setVisibility(View.VISIBLE);
        }

        String loginid = sp.getString("loginid", "");
        String loginnickname = sp.getString("loginnickname", "");
        String loginportraituri = sp.getString("loginPortrait", "");
        String tuijianma = sp.getString("user_tuijian_code", "");
        // For example, a stored code ABC is shown as 推荐码:ABC.
        mTuiJianMaTv.setText("推荐码:" + tuijianma);
        mTuiJianMaTv.setVisibility(View.VISIBLE);

        mName.setText(loginnickname);

        // The avatar loads only when a login id exists. The portrait URI is resolved by
        // SealUserInfoManager from a UserInfo built from the stored id, nickname and portrait, and
        // the default head drawable is passed to the circular loader.
        if (!TextUtils.isEmpty(loginid)) {
            String cachedPortrait = SealUserInfoManager.getInstance()
                    .getPortraitUri(new UserInfo(loginid, loginnickname, Uri.parse(loginportraituri)));
            Log.i("MineFragment", "portraitUri == " + cachedPortrait);
            ImageLoaderManager.getSingleton().LoadCircle(getActivity(), cachedPortrait, mHeadimageView, R.drawable.ic_default_head);
        }
    }

    private void quitOut() {
        // Nothing changes unless the user confirms; cancel does nothing.
        TipDialog dialog = new TipDialog(getActivity(), new TipDialog.SlectClickListener() {
            @Override
            public void submitClick() {
                // Blanks the saved password and login id with an asynchronous apply, then
                // broadcasts "EXIT" through BroadcastManager.
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("loginpassword", "");
                edit.putString("loginid", "");//清本地原来存的id
                edit.apply();
                BroadcastManager.getInstance(getActivity()).sendBroadcast("EXIT");

            }

            @Override
            public void cancelClick() {
            }
        }, "退出登录后您将无法接收到医生的消息，是否退出登录?");
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up login or profile changes made while another screen
        // was on top.
        updateUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; request code 2 opens the logout confirmation.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                quitOut();
                break;
        }
    }

    /**
     * Ignores the status value and refreshes the header for any connection status.
     */
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        updateUserInfo();
    }
}
