/*
 * Shows and edits the signed-in patient's profile: avatar, name, sex, birthday, weight, minzu and
 * address. The profile is loaded by user id first. Each edit then stores its new value in a
 * pending field (mSex, mWeight, mBirthDay, mMinZu) and passes a request code to request().
 * doInBackground turns that code into a server call that reads the pending field, and onSuccess
 * copies the value into mPatientUserInfo and redraws through setDatasToView. Changing the avatar
 * takes two requests, an upload and then a record of the file name, and name and address edits
 * return through onActivityResult.
 */
package yi.wenzhen.client.ui.myactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.Calendar;

import yi.wenzhen.client.R;
import yi.wenzhen.client.message.provider.BitmapUtils;
import yi.wenzhen.client.model.PatientUserInfo;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.myresponse.UpdatePicResponse;
import yi.wenzhen.client.server.myresponse.UserInfoResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.json.JsonMananger;
import yi.wenzhen.client.server.utils.photo.PhotoUtils;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.widget.BirthDayDialog2;
import yi.wenzhen.client.ui.widget.TwoItemSelectDialog;
import yi.wenzhen.client.ui.widget.WeightSelectDialog;
import yi.wenzhen.client.ui.widget.datepicker.DateUtils;
import yi.wenzhen.client.utils.ImageLoaderManager;

/**
 * 个人信息页面
 */
public class MyAccountActivity extends MyBaseActivity implements View.OnClickListener, BirthDayDialog2.BirthDateSlectClickListener {
    /**
     * Request codes for the background calls; doInBackground and onSuccess switch on them, so each
     * value must stay distinct from the others.
     */
    private final int GET_BASEINFO_REQUEST = 129;
    private final int UPDATESEX_CODE = 130;
    private final int UPDATEPIC_CODE = 133;
    private final int UPLOADPIC_CODE = 132;
    private final int UPDATEWEIGHT_CODE = 134;
    private final int UPDATEBIRTH_CODE = 135;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 101;
    private final int UPDATEMINGZU_CODE = 136;
    private final int UPADDRESS_CODE = 137;
    /**
     * Activity-result codes, separate from the background request codes above; onActivityResult
     * branches on them.
     */
    public static final int SELECTPHARMACY_CODE = 6;
    public final static int REQUEST_MINZU_CODE = 7;
    /**
     * Id whose profile is loaded; taken from the intent, or from the "loginid" preference when the
     * intent has none.
     */
    private String userId;
    private PatientUserInfo mPatientUserInfo;
    private ImageView iknow_iv, iknow_2_iv;
    LinearLayout guidname_layout, guidhead_layout;
    private ImageView mImageView;
    private TextView mName;
    DateUtils mDateUtils;
    private PhotoUtils photoUtils;
    private TwoItemSelectDialog dialog;
    /**
     * Pending values chosen in dialogs or other screens, held until the matching update request
     * sends them and its success copies them into mPatientUserInfo.
     */
    String mBirthDay;
    private String mMinZu;
    private Uri selectUri;
    private String newHealUrl;
    ImageView mSexIv;
    TextView mAddressTv;
    private String mWeight;
    /**
     * Timestamp set during the upload step and reused by the follow-up update, so both requests
     * use the same file name.
     */
    long updatePicTime;
    /**
     * Current sex, always "男" or "女" once setDatasToView has run, because any other stored value
     * is rewritten to "男" there.
     */
    private String mSex;
    /**
     * Created in initDatas, so the profile must not be drawn before initDatas runs.
     */
    private SharedPreferences.Editor editor;

    boolean isFromHome;

    @Override
    public int getContentViewId() {
        return R.layout.activity_myaccount;
    }

    private boolean isCompleteInfo = false;


    @Override
    public void getIntentData() {
        // A missing "userID" extra leaves userId null, which initDatas replaces with the stored
        // login id.
        isCompleteInfo = getIntent().getBooleanExtra("isCompleteInfo", false);
        userId = getIntent().getStringExtra("userID");
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
    }

    @Override
    public void initViews() {
        setHeadVisibility(View.GONE);

        iknow_iv = (ImageView) findViewById(R.id.iknow_iv);
        iknow_2_iv = (ImageView) findViewById(R.id.iknow_2_iv);
        guidname_layout = (LinearLayout) findViewById(R.id.guidname_layout);
        guidhead_layout = (LinearLayout) findViewById(R.id.guidhead_layout);
        iknow_iv.setOnClickListener(this);
        iknow_2_iv.setOnClickListener(this);
        mImageView = (ImageView) findViewById(R.id.img_my_portrait);
        mName = (TextView) findViewById(R.id.tv_my_username);
        ImageView editIv = (ImageView) findViewById(R.id.nameedit_iv);
        mImageView.setOnClickListener(this);
        mName.setOnClickListener(this);
        editIv.setOnClickListener(this);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        RelativeLayout sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
        LinearLayout age_layout = (LinearLayout) findViewById(R.id.age_layout);
        LinearLayout weight_layout = (LinearLayout) findViewById(R.id.weight_layout);
        LinearLayout naition_layout = (LinearLayout) findViewById(R.id.naition_layout);
        LinearLayout chengshi_layout = (LinearLayout) findViewById(R.id.chengshi_layout);
        sex_layout.setOnClickListener(this);
        age_layout.setOnClickListener(this);
        weight_layout.setOnClickListener(this);
        naition_layout.setOnClickListener(this);
        chengshi_layout.setOnClickListener(this);

        // photoUtils is created here, before any click can reach showPhotoDialog or
        // onActivityResult, both of which use it.
        setPortraitChangeListener();
        // The name label follows the "loginnickname" preference whenever a CHANGEINFO broadcast
        // arrives; this activity sends one itself after a new avatar is saved.
        BroadcastManager.getInstance(mContext).addAction("CHANGEINFO", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mName.setText(sp.getString("loginnickname", ""));
            }
        });

    }

    @Override
    public void initDatas() {
        super.initDatas();
        mDateUtils = new DateUtils();
        editor = sp.edit();

        // Both null and empty ids fall back to the login id, so lunch(), which sends no id, shows
        // the signed-in user.
        if (TextUtils.isEmpty(userId))
            userId = sp.getString("loginid", "");
        LoadDialog.show(mContext);
        request(GET_BASEINFO_REQUEST);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getHomeBgRes() {
        return R.drawable.myaccount001;
    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iknow_iv:
                // After the avatar hint is dismissed, the name hint is shown only for an empty
                // name or one starting with 用户; this reads mPatientUserInfo, so the profile must
                // have loaded.
                guidhead_layout.setVisibility(View.INVISIBLE);
                String name = mPatientUserInfo.getName();
                if (TextUtils.isEmpty(name) || name.startsWith("用户"))
                    guidname_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.iknow_2_iv:
                guidname_layout.setVisibility(View.INVISIBLE);

                break;

            case R.id.img_my_portrait:
                showPhotoDialog();
                break;
            case R.id.nameedit_iv:
                UpdateInfoActivity.lunch(this, mName.getText().toString(), mPatientUserInfo, isCompleteInfo, UpdateInfoActivity.UPDATE_NAME);
                break;
            case R.id.sex_layout:
                toChangeSex(v);
                break;
            case R.id.age_layout:
                String birthday = mPatientUserInfo.getBirthday();
                // The dialog and dateSelectClick share mDateUtils: it is seeded with the stored
                // birthday here, and the confirmed date is read back from it.
                mDateUtils.setCurrentDay(birthday);

                BirthDayDialog2 dialog = new BirthDayDialog2(this, mDateUtils, this);
                dialog.display();
                break;
            case R.id.weight_layout:
                showWeightDailog();
                break;
            case R.id.naition_layout:
                MinZuListActivity.lunch(this, mPatientUserInfo.getMinzu(), REQUEST_MINZU_CODE);
                break;
            case R.id.quxian_layout:
            case R.id.xiaoqu_layout:
            case R.id.chengshi_layout:
                MyAddressActivity.lunch(this, mPatientUserInfo.getUser_id(), UPADDRESS_CODE);
                break;

        }
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case GET_BASEINFO_REQUEST:
                // Each code handed to request() has a branch here; other codes go to the base
                // class.
                return action.getUserInfoDetail(userId);
            case UPDATESEX_CODE:
                return action.updateSingleInfo(mPatientUserInfo.getUser_id(), "sex", mSex);
            case UPDATEPIC_CODE:
                return action.updateSingleInfo(mPatientUserInfo.getUser_id(), "touxiang", mPatientUserInfo.getUser_id() + updatePicTime + ".png");
            case UPLOADPIC_CODE:
                // The uploaded name is the user id followed by the millisecond time, such as "42"
                // and 5000 giving "425000"; UPDATEPIC_CODE later records it as "425000.png".
                updatePicTime = Calendar.getInstance().getTimeInMillis();
                // The image at the chosen file path is sent as Base64 text without line breaks.
                String fileString = new String(Base64.encode(BitmapUtils.Bitmap2Bytes(selectUri.getPath()), Base64.NO_WRAP));
                return action.upLoadPic(mPatientUserInfo.getUser_id() + updatePicTime, fileString, "1");
            case UPDATEWEIGHT_CODE:
                return action.updateSingleInfo(mPatientUserInfo.getUser_id(), "weight", mWeight);
            case UPDATEBIRTH_CODE:
                return action.updateSingleInfo(mPatientUserInfo.getUser_id(), "birthday", mBirthDay);
            case UPDATEMINGZU_CODE:
                return action.updateSingleInfo(mPatientUserInfo.getUser_id(), "minzu", mMinZu);
        }
        return super.doInBackground(requestCode, id);
    }


    @Override
    public void onSuccess(int requestCode, Object result) {
        // Results that checkCode rejects are dropped, leaving the screen and mPatientUserInfo
        // unchanged.
        if (!checkCode(requestCode, result)) return;
        switch (requestCode) {
            case GET_BASEINFO_REQUEST:
                UserInfoResponse response = (UserInfoResponse) result;
                mPatientUserInfo = response.getData();
                String touxiang = mPatientUserInfo.getTouxiang();

                String name = mPatientUserInfo.getName();

                // Only one hint is shown: a missing avatar takes priority, then an empty or
                // 用户-prefixed name; if both are set, the layout's own visibility is kept.
                if (TextUtils.isEmpty(touxiang)) {
                    guidhead_layout.setVisibility(View.VISIBLE);
                    guidname_layout.setVisibility(View.INVISIBLE);
                } else if (TextUtils.isEmpty(name) || name.startsWith("用户")) {
                    guidhead_layout.setVisibility(View.INVISIBLE);
                    guidname_layout.setVisibility(View.VISIBLE);
                }
                setDatasToView(response.getData());
                break;
            case UPDATESEX_CODE:
                mPatientUserInfo.setSex(mSex);
                setDatasToView(mPatientUserInfo);
                break;
            case UPLOADPIC_CODE:
                // Upload success only starts the second step; the URL returned by the upload is
                // kept in newHealUrl and applied to the profile when that step succeeds.
                request(UPDATEPIC_CODE);
                newHealUrl = ((UpdatePicResponse) result).getUrl();
                break;
            case UPDATEPIC_CODE:
                // The display URL and the stored file name are saved separately; the file name
                // rebuilds the same id-plus-time string that was uploaded.
                mPatientUserInfo.setTouxiang(newHealUrl);
                mPatientUserInfo.setTx_hz(mPatientUserInfo.getUser_id() + updatePicTime + ".png");
                //保存到本地
                setDatasToView(mPatientUserInfo);
                BroadcastManager.getInstance(mContext).sendBroadcast("CHANGEINFO");
                break;
            case UPDATEWEIGHT_CODE:
                mPatientUserInfo.setWeight(mWeight);
                setDatasToView(mPatientUserInfo);
                break;
            case UPDATEBIRTH_CODE:
                mPatientUserInfo.setBirthday(mBirthDay);
                setDatasToView(mPatientUserInfo);
                break;
            case UPDATEMINGZU_CODE:
                mPatientUserInfo.setMinzu(mMinZu);
                setDatasToView(mPatientUserInfo);
                break;
        }
    }


    private void showWeightDailog() {
        TextView weightTv = (TextView) findViewById(R.id.weight_tv);
        String weightText = weightTv.getText().toString().replace("kg", "");
        int weight;
        // The shown text looks like "65kg". Stripping "kg" gives 65, and a label with no number
        // opens the dialog at 0.
        if (TextUtils.isEmpty(weightText))
            weight = 0;
        else
            weight = Integer.parseInt(weightText);

        WeightSelectDialog weightSelectDialog = new WeightSelectDialog(this, weight, new WeightSelectDialog.SlectClickListener() {
            @Override
            public void submitClick(int selectedWeight) {
                mWeight = String.valueOf(selectedWeight);
                // While completing info, the weight is kept only in mWeight and not sent.
                if (!isCompleteInfo) {
                    LoadDialog.show(mContext);
                    request(UPDATEWEIGHT_CODE, true);
                }
            }
        });
        weightSelectDialog.display();

    }


    /**
     * Central redraw: it replaces the held profile, writes the avatar to the "loginPortrait"
     * preference, pushes name and avatar to RongIM's user cache and current user, fills every
     * label, and saves the profile as JSON.
     */
    private void setDatasToView(PatientUserInfo mPatientUserInfo) {
        this.mPatientUserInfo = mPatientUserInfo;
        mSexIv = (ImageView) findViewById(R.id.sex_iv);

        mSex = mPatientUserInfo.getSex();

        // Any value other than "女", null included, is shown and stored as "男".
        if (TextUtils.equals(mSex, "女")) {
            mSex = "女";
            mSexIv.setImageResource(R.drawable.nv);
        } else {
            mSex = "男";
            mSexIv.setImageResource(R.drawable.nan);

        }
        String name = this.mPatientUserInfo.getName();

        mName.setText(name);
        editor.putString("loginPortrait", this.mPatientUserInfo.getTouxiang());
        editor.commit();
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(this.mPatientUserInfo.getUser_id(), this.mPatientUserInfo.getName(), Uri.parse(this.mPatientUserInfo.getTouxiang())));
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(this.mPatientUserInfo.getUser_id(), this.mPatientUserInfo.getName(), Uri.parse(this.mPatientUserInfo.getTouxiang())));
        String touxiang = this.mPatientUserInfo.getTouxiang();
        ImageLoaderManager.getSingleton().LoadCircle(this, touxiang, mImageView, R.drawable.default001);

        this.mPatientUserInfo.setSex(mSex);
        TextView ageTv = (TextView) findViewById(R.id.age_tv);
        ageTv.setText(mPatientUserInfo.getBirthday());

        TextView weightTv = (TextView) findViewById(R.id.weight_tv);
        // A null weight is shown as a bare "kg", which showWeightDailog reads back as 0.
        weightTv.setText((mPatientUserInfo.getWeight() == null ? "" : mPatientUserInfo.getWeight()) + "kg");

        TextView naitionTv = (TextView) findViewById(R.id.naition_tv);
        naitionTv.setText(mPatientUserInfo.getMinzu());

        TextView addressTv = (TextView) findViewById(R.id.address_lv);
        // When all four parts are empty strings, the label keeps its existing text.
        String address = mPatientUserInfo.getProvince() + mPatientUserInfo.getCity() + mPatientUserInfo.getCounty() + mPatientUserInfo.getArea();
        if (!TextUtils.isEmpty(address))
            addressTv.setText(address);
        saveUsers();
    }


    private void saveUsers() {
        try {
            String json = JsonMananger.beanToJson(mPatientUserInfo);
            // The whole profile is stored under "userlistjson" with apply(), while the portrait
            // above is written with commit().
            editor.putString("userlistjson", json).apply();
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        // Any open chooser is closed first, so each tap leaves only one on screen.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = new TwoItemSelectDialog(mContext, new TwoItemSelectDialog.SlectClickListener() {
            @Override
            public void submitClick(int index) {
                // Choices: 1 picks from the album, 2 takes a photo with the camera, and 3 calls
                // selectPicture; other indexes do nothing.
                switch (index) {
                    //相册
                    case 1:
                        photoUtils.selectFromPicture(MyAccountActivity.this);
                        break;
                    //照相
                    case 2:
                        //摄像头权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                            } else {
                                new AlertDialog.Builder(mContext)
                                        .setMessage("您需要在设置里打开相机权限。")
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                                            }
                                        }).setNegativeButton("取消", null).create().show();
                            }
                        } else {
                            photoUtils.takePicture(MyAccountActivity.this);
                        }
                        break;
                    case 3:
                        photoUtils.selectPicture(MyAccountActivity.this);
                        break;
                }
            }
        });
        dialog.display();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as a cancelled picker or screen, is ignored.
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
                // Photo results go to photoUtils; its listener from setPortraitChangeListener is
                // where an avatar upload starts.
                photoUtils.onActivityResult(this, requestCode, resultCode, data);

                break;
            case SELECTPHARMACY_CODE:
                // The pharmacy and name screens return a whole updated profile, which replaces the
                // held one without a server round trip.
                mPatientUserInfo = data.getParcelableExtra("userInfo");
                setDatasToView(mPatientUserInfo);

                break;
            case REQUEST_MINZU_CODE:
                mMinZu = data.getStringExtra("minzu");
                LoadDialog.show(mContext);
                // The minzu choice is always sent, even while isCompleteInfo is set.
                request(UPDATEMINGZU_CODE);
                break;
            case UpdateInfoActivity.UPDATE_NAME:
                mPatientUserInfo = data.getParcelableExtra("userInfo");
                setDatasToView(mPatientUserInfo);
                break;
            case UPADDRESS_CODE:
                // The address screen returns nothing used here, so the profile is reloaded from
                // the server instead.
                request(GET_BASEINFO_REQUEST);
                break;
        }
    }

    public void toChangeSex(View view) {
        // mSexIv is only assigned in setDatasToView, so the profile must have loaded before this
        // toggle runs.
        if (TextUtils.equals("男", mSex)) {
            mSex = "女";
            mSexIv.setImageResource(R.drawable.nv);
        } else {
            mSex = "男";
            mSexIv.setImageResource(R.drawable.nan);
        }
        mPatientUserInfo.setSex(mSex);
        if (!isCompleteInfo) {
            LoadDialog.show(mContext);
            request(UPDATESEX_CODE, true);
        }
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // Only a non-null URI with a non-empty path starts an upload; a cancel leaves
                // everything unchanged.
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = uri;
                    LoadDialog.show(mContext);
                    request(UPLOADPIC_CODE);
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });

    }

    @Override
    public void dateSelectClick() {

        // Called by BirthDayDialog2 on confirm; the date is read from mDateUtils, which the dialog
        // was given.
        mBirthDay = mDateUtils.getCurrentDate();
        if (!isCompleteInfo) {
            LoadDialog.show(mContext);
            request(UPDATEBIRTH_CODE, true);
        }
    }


    /**
     * Starts this screen with only isFromHome set, so isCompleteInfo is false and the logged-in
     * user's id is used.
     */
    public static void lunch(Context context, boolean isFromHome) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra("isFromHome", isFromHome);
        context.startActivity(intent);
    }
}
