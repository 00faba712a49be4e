/*
 * Shows one doctor's advice message. lunch packs a RichContentMessage, its send time and the
 * doctor id into the intent, getIntentData unpacks them, and initViews fills the title, content,
 * doctor name and time. The name comes from the SealUserInfoManager cache when it holds that id.
 * Otherwise a request with code 2 fetches the user behind a loading dialog, and onSucceed fills
 * the same two fields. When no doctor id is passed, the name and time stay unset.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.server.response.GetUserInfoByIdResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.SealUserInfoManager;
import yi.wenzhen.client.utils.DateUtils;

/**
 * 医嘱详情
 */
public class AdviceDetailActivity extends NewBaseActivity<GetUserInfoByIdResponse> {

    RichContentMessage mRichContentmessage;

    TextView content_tv;
    TextView doctorname_tv;
    TextView sendtime_tv;

    String doctorId;
    /**
     * Holds the doctor name last resolved, from either the cache or the server response.
     */
    String doctroName;
    long sendTime;

    public static void lunch(Context context, RichContentMessage message,long sendTime,String docotrId) {
        Intent intent = new Intent(context, AdviceDetailActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("sendTime", sendTime);
        intent.putExtra("doctorId", docotrId);

        context.startActivity(intent);
    }

    @Override
    public void getIntentData() {
        mRichContentmessage = getIntent().getParcelableExtra("message");
        // Defaults to 0 when the extra is absent.
        sendTime = getIntent().getLongExtra("sendTime", 0);
        doctorId = getIntent().getStringExtra("doctorId");

    }


    @Override
    public void initViews() {

        String mTitle = mRichContentmessage.getTitle();
        String mcontent = mRichContentmessage.getContent();

        content_tv = (TextView) findViewById(R.id.content_tv);
        doctorname_tv = (TextView) findViewById(R.id.doctorname_tv);
        sendtime_tv = (TextView) findViewById(R.id.sendtime_tv);

        // An empty title falls back to 医讯通知; otherwise both ASCII and full-width colons are
        // stripped, so 医嘱： becomes 医嘱.
        if (TextUtils.isEmpty(mTitle)) {
            setTitle("医讯通知");
        } else {
            mTitle = mTitle.replace(":", "");
            mTitle = mTitle.replace("：", "");
            setTitle(mTitle);
        }

        content_tv.setText(mcontent);
        // Name and time are shown only when a doctor id was passed in.
        if (!TextUtils.isEmpty(doctorId)) {
            UserInfo userInfo = SealUserInfoManager.getInstance().getUserInfo(doctorId);
            if (userInfo != null) {
                doctroName = userInfo.getName();
                String doctorname = "";
                // A name N gives 医生工作室(N), and an empty name gives just 医生工作室.
                if (!TextUtils.isEmpty(doctroName)) {
                    doctorname = "医生工作室(" + doctroName + ")";
                } else {
                    doctorname = "医生工作室";
                }
                doctorname_tv.setText(doctorname);
                sendtime_tv.setText(DateUtils.formatTpime(sendTime));
            }  else {
                // A cache miss defers both the name and the time to the server response.
                getUserInfoById();
            }
        }

    }

    /**
     * Shows the loading dialog before the request, and onSucceed dismisses it; request code 2 is
     * the what value that onSucceed receives.
     */
    private void getUserInfoById() {
        LoadDialog.show(this);
        request(2, ParameterUtils.getSingleton().getUserInfoById(doctorId));
    }

    @Override
    public void onSucceed(int what, GetUserInfoByIdResponse response) {
        LoadDialog.dismiss(this);

        doctroName = response.getData().getName();
        String doctorname = "";
        if (!TextUtils.isEmpty(doctroName)) {
            doctorname = "医生工作室(" + doctroName + ")";
        } else {
            doctorname = "医生工作室";
        }
        doctorname_tv.setText(doctorname);
        sendtime_tv.setText(DateUtils.formatTpime(sendTime));
    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_advicedetail;
    }
}
