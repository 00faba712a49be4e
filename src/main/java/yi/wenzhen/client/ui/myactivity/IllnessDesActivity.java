/*
 * Lets a patient write an illness description for a doctor, attach photos, and send everything as
 * an IllnessMessage in a private RongIM conversation with that doctor. On start it seeds the photo
 * grid with an add tile and asks the server for the user's profile; the response fills name, age,
 * phone and sex and sets mUserInfo. A photo taken or picked arrives in onActivityResult, is
 * resolved to a file path, compressed with Tiny, turned into bytes by Glide and uploaded as
 * Base64. Each upload response appends the returned URL as an image tile. Publishing requires
 * non-empty text and a loaded profile, then joins the tile URLs and sends.
 */
package yi.wenzhen.client.ui.myactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.message.IllnessMessage;
import yi.wenzhen.client.model.PatientUserInfo;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.UpdatePicResponse;
import yi.wenzhen.client.server.myresponse.UserInfoResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.photo.PhotoUtils;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.adapter.IllnessDesPicturAdapter;
import yi.wenzhen.client.ui.widget.GridDivider;
import yi.wenzhen.client.ui.widget.TwoItemSelectDialog;

/**
 * 功能描述：   此类处理 咨询给医生留言信息
 */


public class IllnessDesActivity extends NewBaseActivity<BaseResponse> {
    RecyclerView pictursRv;
    private RadioGroup sexRg;
    private TextView nameTv, ageTv, phoneTv;
    private EditText descEt;
    IllnessDesPicturAdapter mAdapter;
    /**
     * GET_BASEINFO_REQUEST and UPLOADPIC_CODE are the codes onSucceed switches on to tell the
     * profile response from an upload response.
     */
    private final int GET_BASEINFO_REQUEST = 129;
    private final int UPLOADPIC_CODE = 132;
    private final int UPDATEPIC_CODE = 133;
    /**
     * Model for the grid, handed to mAdapter. Index 0 is the add tile and later entries are
     * uploaded images whose URLs sendIllnessMsg collects.
     */
    private List<IllnessDesPicturAdapter.MultipleItem> items = new ArrayList<>();
    private TwoItemSelectDialog dialog;
    private PhotoUtils photoUtils;
    /**
     * Holds the chosen photo's file path, which is replaced by the compressed file's path once
     * compression succeeds.
     */
    private String selectUri;
    /**
     * Latest image bytes produced by Glide, which upLoadPic encodes to Base64.
     */
    private byte[] updata;
    long updatePicTime;
    String newHealUrl;
    private PatientUserInfo mUserInfo;

    /**
     * The doctor id becomes both the message's doctor field and the RongIM conversation target.
     */
    public static void lunch(Activity context, String doctorId) {
        Intent intent = new Intent(context, IllnessDesActivity.class);
        intent.putExtra("doctorId", doctorId);
        context.startActivity(intent);
    }

    String doctorId;

    @Override
    public void getIntentData() {
        doctorId = getIntent().getStringExtra("doctorId");
        // Seeded here so the add tile sits at position 0 before initViews builds the adapter.
        items.add(new IllnessDesPicturAdapter.MultipleItem(IllnessDesPicturAdapter.MultipleItem.ADD));
        setPortraitChangeListener();
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Only this response sets mUserInfo; until it arrives, tapping publish shows a wait
        // message.
        request(GET_BASEINFO_REQUEST, ParameterUtils.getSingleton().queryUserInfo(mUserId));
    }

    @Override
    public void initViews() {
        setTitle("病情描述");
        setHeadRightButtonVisibility(View.VISIBLE);
        mBtnRight.setText("发布");
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: blank text first, then a missing profile, and only
                // then the send.
                if (TextUtils.isEmpty(descEt.getText().toString().trim())) {
                    NToast.shortToast(IllnessDesActivity.this, "请输入病情描述");
                } else if (mUserInfo == null) {
                    NToast.shortToast(IllnessDesActivity.this, "正在获取个人信息，请稍后再试");
                } else {
                    sendIllnessMsg();
                }
            }
        });
        pictursRv = (RecyclerView) findViewById(R.id.pictursRv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        sexRg = (RadioGroup) findViewById(R.id.sexRg);
        ageTv = (TextView) findViewById(R.id.ageTv);
        phoneTv = (TextView) findViewById(R.id.phoneTv);
        descEt = (EditText) findViewById(R.id.descEt);
        pictursRv.addItemDecoration(new GridDivider(this, 1, 0xDDDDDD));
        // Tiles are laid out three per row.
        pictursRv.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new IllnessDesPicturAdapter(items);
        //添加图片
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add tile at position 0 reacts; taps on image tiles do nothing.
                if (position == 0) {
                    showPhotoDialog();
                }
            }
        });
        pictursRv.setAdapter(mAdapter);
    }

    private void sendIllnessMsg() {
        StringBuilder stringBuilder = new StringBuilder();
        // Only IMG tiles contribute. For example, tiles add, A, B build "A,B," and the trailing
        // comma is then dropped to give "A,B".
        for (IllnessDesPicturAdapter.MultipleItem multipleItem : items) {
            if (multipleItem.getItemType() == IllnessDesPicturAdapter.MultipleItem.IMG) {
                stringBuilder.append(multipleItem.getUrl());
                stringBuilder.append(",");
            }
        }
        // With no images the builder stays empty, deletion is skipped, and an empty string is sent
        // as the image list.
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        IllnessMessage illnessMessage = new IllnessMessage();
        illnessMessage.setUser_id(mUserId);
        illnessMessage.setDoctor_id(doctorId);
        illnessMessage.setContent(descEt.getText().toString().trim());
        // mUserInfo is set only by the GET_BASEINFO_REQUEST response; publishing waits for it.
        illnessMessage.setUserName(mUserInfo.getName());
        illnessMessage.setUserSex(mUserInfo.getSex());
        illnessMessage.setUserAge(mUserInfo.getAge());
        illnessMessage.setUserPhone(mUserInfo.getPhone_no());
        illnessMessage.setDescriptImgUrls(stringBuilder.toString());
        Log.i("haha", JSON.toJSONString(illnessMessage));
        //传入用户id和类型一定要对应好，
        Message message = Message.obtain(doctorId, Conversation.ConversationType.PRIVATE, illnessMessage);
        RongIMClient.getInstance().sendMessage(message, "病情描述", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // Only a successful send closes the screen; on error the text and photos stay in
                // place for another try.
                NToast.shortToast(IllnessDesActivity.this, "发送成功");
                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                NToast.shortToast(IllnessDesActivity.this, "发送失败");
            }
        });
    }

    //处理 选择图片时事件
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // This listener resolves the path and uploads directly, without the Tiny and Glide
                // steps that onActivityResult runs.
                selectUri = getRealPathFromURI(uri);
                upLoadPic();
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    /**
     * Maps a content Uri to a file path through the DATA column. If the resolver returns no
     * cursor, no row or no DATA column, the Uri's own path is used.
     */
    public String getRealPathFromURI(Uri uri) {
        String result;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor == null) {
            result = uri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = idx != -1 && cursor.moveToFirst() ? cursor.getString(idx) : uri.getPath();
            cursor.close();
        }
        return result;
    }

    //上传图片
    private void upLoadPic() {
        // The millisecond timestamp is combined with mUserId to form the name passed with each
        // upload.
        updatePicTime = Calendar.getInstance().getTimeInMillis();
        // NO_WRAP yields a single-line Base64 string with no line breaks.
        request(UPLOADPIC_CODE, ParameterUtils.getSingleton().upLoadPic(mUserId + updatePicTime, new String(Base64.encode(updata, Base64.NO_WRAP)), "5"));
    }

    @Override
    public void onSucceed(int requestCode, BaseResponse baseResponse) {
        super.onSucceed(requestCode, baseResponse);
        switch (requestCode) {
            case GET_BASEINFO_REQUEST:
                UserInfoResponse userInfoResponse = (UserInfoResponse) baseResponse;
                PatientUserInfo userInfo = userInfoResponse.getData();
                nameTv.setText(userInfo.getName());
                ageTv.setText(userInfo.getAge() + "岁");
                // An empty number, or one longer than 15 characters, is shown as '未绑定' instead of
                // the number.
                if (TextUtils.isEmpty(userInfo.getPhone_no()) || userInfo.getPhone_no().length() > 15) {
                    phoneTv.setText("未绑定");
                } else {
                    phoneTv.setText(userInfo.getPhone_no());
                }
                // Sex '男' checks the first radio child and '女' the second; any other value leaves
                // the group unchanged.
                if (userInfo.getSex().equals("男")) {
                    RadioButton radioButton = (RadioButton) sexRg.getChildAt(0);
                    radioButton.setChecked(true);
                } else if (userInfo.getSex().equals("女")) {
                    RadioButton radioButton = (RadioButton) sexRg.getChildAt(1);
                    radioButton.setChecked(true);
                }
                // Set after the fields are filled; from this point publishing passes the profile
                // check.
                mUserInfo = userInfo;
                break;
            case UPLOADPIC_CODE:
                UpdatePicResponse updatePicResponse = (UpdatePicResponse) baseResponse;
                newHealUrl = updatePicResponse.getUrl();
                // Each successful upload appends one image tile holding the returned URL.
                mAdapter.addData(new IllnessDesPicturAdapter.MultipleItem(IllnessDesPicturAdapter.MultipleItem.IMG, updatePicResponse.getUrl()));
                break;
        }
    }


    // 处理压缩后的图片使用情况
    private void zoomPic() {
        // Compresses the selected file first; on success selectUri points at the compressed
        // output. On failure the chain stops here with a message and nothing is uploaded.
        LoadDialog.show(this);
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(selectUri).asFile().withOptions(options)
                .compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        if (isSuccess) {
                            selectUri = outfile;
                            getPicByte();
                        } else {
                            LoadDialog.dismiss(IllnessDesActivity.this);
                            NToast.shortToast(IllnessDesActivity.this, "图片获取失败");
                        }
                    }
                });
    }

    private void getPicByte() {
        // Glide decodes the compressed file to a bitmap and encodes it back to bytes; the upload
        // starts only once those bytes are ready.
        Glide.with(IllnessDesActivity.this).load(selectUri).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                updata = resource;//放到我们的数组里
                upLoadPic();
            }
        });
    }


    //处理选择完图片后的事件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Case 3 takes its Uri from photoUtils rather than from data, while case 4 reads the
            // picked image from the result intent.
            case 3:
                Uri uri = photoUtils.getTackPictureUri();
                // A null Uri or empty path stops here with a failure toast, and nothing is
                // compressed or uploaded.
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = getRealPathFromURI(uri);
                    zoomPic();
                } else {
                    NToast.shortToast(IllnessDesActivity.this, "图片获取失败");
                }
                break;
            case 4:
                Uri pickedUri = data.getData();
                if (pickedUri != null && !TextUtils.isEmpty(pickedUri.getPath())) {
                    selectUri = getRealPathFromURI(pickedUri);
                    zoomPic();
                } else {
                    NToast.shortToast(IllnessDesActivity.this, "图片获取失败");
                }
                break;
        }
    }

    //显示选择图片的dialog
    private void showPhotoDialog() {
        // Any earlier dialog still showing is dismissed before the reference is replaced, so no
        // old dialog stays on screen.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = new TwoItemSelectDialog(IllnessDesActivity.this, new TwoItemSelectDialog.SlectClickListener() {
            @Override
            public void submitClick(int postion) {
                // Choice 1 calls selectFromPicture, 2 takes a photo only after the camera check
                // passes, and 3 calls selectPicture.
                switch (postion) {
                    case 1:
                        photoUtils.selectFromPicture(IllnessDesActivity.this);
                        break;
                    case 2:
                        //检查相机的使用权限
                        if (checkSDK_INT()) {
                            photoUtils.takePicture(IllnessDesActivity.this);
                        }
                        break;
                    case 3:
                        photoUtils.selectPicture(IllnessDesActivity.this);
                        break;
                }
            }
        });
        dialog.show();
    }


    public static final int REQUEST_CODE_ASK_PERMISSIONS = 101;

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkSDK_INT() {
        // Below Android 6.0 no runtime check is made and the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0以上
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Both branches end in a permission request or its dialog and return false, so the
                // camera is not opened on this tap.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                } else {
                    // When no rationale is due, a dialog explains first and the permission is
                    // requested only if the user taps '确认'.
                    AlertDialog.Builder builder = new AlertDialog.Builder(IllnessDesActivity.this);
                    builder.setMessage("您需要在设置里打开相机权限。");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_illness_des;
    }
}
