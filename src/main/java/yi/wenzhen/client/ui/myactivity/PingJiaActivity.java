/*
 * Lets the user rate a finished consultation with a satisfaction choice, two star bars and
 * optional text, all sent as one comment request keyed by flow id. Either lunch overload starts it
 * for a result with request code 2. Only the second overload passes the doctor's name and
 * portrait; without a name the doctor row is hidden. A loading dialog covers the request, and the
 * result is set only after that dialog is dismissed on success.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.widget.StarLinearLayout;
import yi.wenzhen.client.utils.ImageLoaderManager;

/**
 * Rates a doctor after a consultation. On success it returns RESULT_OK with the rated "flow_id".
 */
public class PingJiaActivity extends NewBaseActivity<BaseResponse> implements View.OnClickListener {

    /**
     * Shared by both lunch overloads, so the caller's onActivityResult sees 2 whichever way this
     * screen was opened.
     */
    private static final int REQUEST_CODE = 2;
    /**
     * Passed as the what code of the comment request; onSucceed acts only on this code.
     */
    private static final int COMMENT = 1;

    private String mFlowId, mDoctorName, mTouxiang;
    private RadioGroup mDegreeGroup;
    private StarLinearLayout mServiceStar, mEffectStar;
    private EditText mContentEdit;

    @Override
    public void getIntentData() {
        mFlowId = getIntent().getStringExtra("flow_id");
        mDoctorName = getIntent().getStringExtra("doctor_name");
        mTouxiang = getIntent().getStringExtra("touxiang");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_pingjia;
    }

    @Override
    public void initViews() {
        setTitle("评价");
        // The doctor row is shown only when the caller passed the name.
        if (TextUtils.isEmpty(mDoctorName)) {
            findViewById(R.id.doctor_layout).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.doctorname_tv)).setText(mDoctorName);
            // The portrait goes into a circular image load, with default001 as the fallback
            // drawable.
            ImageLoaderManager.getSingleton().LoadCircle(mContext, mTouxiang, (ImageView) findViewById(R.id.doctor_iv), R.drawable.default001);
        }
        mDegreeGroup = (RadioGroup) findViewById(R.id.degree_rg);
        mServiceStar = (StarLinearLayout) findViewById(R.id.service_star);
        mEffectStar = (StarLinearLayout) findViewById(R.id.effect_star);
        // Both bars start full.
        mServiceStar.setOnChildClick();
        // Each bar is made clickable and then set to 5, so a user who never touches the stars
        // sends 5 and 5.
        mServiceStar.setRating(5);
        mEffectStar.setOnChildClick();
        mEffectStar.setRating(5);
        mContentEdit = (EditText) findViewById(R.id.content_et);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            submit();
        }
    }

    private void submit() {
        // Degree: 1 satisfied, 2 average, 3 dissatisfied.
        int degree;
        // An unchecked group returns -1 and falls to default, so submitting without a choice sends
        // degree 1; only yiban_rb and bumanyi_rb change it.
        switch (mDegreeGroup.getCheckedRadioButtonId()) {
            case R.id.yiban_rb:
                degree = 2;
                break;
            case R.id.bumanyi_rb:
                degree = 3;
                break;
            default:
                degree = 1;
                break;
        }
        // Scores are whole stars; a half star rounds up.
        String service = String.valueOf(Math.round(mServiceStar.getCount()));
        // Rounded the same way as service; for example, a count of 3.5 is sent as "4".
        String effect = String.valueOf(Math.round(mEffectStar.getCount()));
        // The trimmed text may be empty and is sent as it is.
        String content = mContentEdit.getText().toString().trim();
        // The dialog stays up until onSucceed dismisses it.
        LoadDialog.show(this);
        request(COMMENT, ParameterUtils.getSingleton().commentDoctor(mFlowId, content, degree, service, effect));
    }

    @Override
    public void onSucceed(int what, BaseResponse response) {
        // super.onSucceed runs first for every response; the result intent is built only for
        // COMMENT.
        super.onSucceed(what, response);
        if (what == COMMENT) {
            LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                @Override
                public void finishCallBack() {
                    Intent intent = new Intent();
                    // Hands back the same flow id that was rated, so the caller can tell which
                    // consultation the rating belongs to.
                    intent.putExtra("flow_id", mFlowId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * From the doctor screens, when a consultation ends. The doctor id is not needed to rate.
     */
    public static void lunch(Activity activity, String doctorId, String flowId) {
        // doctorId is not stored, so this path carries no doctor name and initViews hides the
        // doctor row.
        Intent intent = new Intent(activity, PingJiaActivity.class);
        intent.putExtra("flow_id", flowId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * From a consultation row, with the doctor's name and portrait to show.
     */
    public static void lunch(Activity activity, String doctorName, String touxiang, String tId) {
        // tId is stored under "flow_id" and becomes the consultation id sent with the rating.
        Intent intent = new Intent(activity, PingJiaActivity.class);
        intent.putExtra("doctor_name", doctorName);
        intent.putExtra("touxiang", touxiang);
        intent.putExtra("flow_id", tId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
