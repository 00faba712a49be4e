/*
 * Lets the user take or pick one photo for a health-record category, named by the typeName and
 * typeCode extras, and uploads it in two server steps. The add icon opens a bottom menu whose
 * camera and album entries hand off to PhotoUtils. The chosen image arrives either through the
 * PhotoUtils listener or through onActivityResult. Both paths resolve a file path into selectUri,
 * show a preview and add an 上传 header button. That button has Glide decode selectUri into bytes;
 * UPLOADPIC_CODE then sends them as Base64, and on success UPDATEPIC_CODE links the stored file
 * name to the category before the screen finishes with RESULT_OK.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.Calendar;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.UpdatePicResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.photo.PhotoUtils;
import yi.wenzhen.client.server.widget.BottomMenuDialog;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.utils.CommonUtils;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class UpdateHealthRecordActivity extends MyBaseActivity {

    /**
     * Passed to requestPermissions when asking for the camera permission.
     */
    public final static int REQUEST_CODE_ASK_PERMISSIONS = 101;

    @Override
    public int getContentViewId() {
        return R.layout.activity_uploadheathrecord;
    }

    private BottomMenuDialog dialog;
    /**
     * Created in setPortraitChangeListener; the menu handlers and onActivityResult dereference it,
     * so it must exist before the user taps the add icon.
     */
    private PhotoUtils photoUtils;

    ImageView mPicIv;
    ImageView mAddIv;

    String mTypeName;
    String mTypeCode;
    /**
     * Local file path of the last chosen image; onHeadRightButtonClick decodes it for upload.
     */
    private String selectUri;

     @Override
    public void getIntentData() {
         mTypeName = getIntent().getStringExtra("typeName");
         mTypeCode = getIntent().getStringExtra("typeCode");
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Builds photoUtils, which the photo menu and camera results need.
        setPortraitChangeListener();
    }

    @Override
    public void initViews() {

       setTitle(mTypeName);

        mPicIv = (ImageView) findViewById(R.id.pic_iv);
        mAddIv = (ImageView) findViewById(R.id.add_iv);

        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
    }

    public static void lunch(Activity activity, String typeName, String typeCode){
        Intent intent = new Intent(activity, UpdateHealthRecordActivity.class);
        intent.putExtra("typeName", typeName);
        intent.putExtra("typeCode", typeCode);
        // Always launched for a result with request code 1; the caller gets RESULT_OK once both
        // upload steps succeed.
        activity.startActivityForResult(intent, 1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        // Closes any menu still open before the field is replaced, since both handlers dismiss
        // whatever dialog currently refers to.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = new BottomMenuDialog(mContext);
        dialog.setConfirmListener(new View.OnClickListener() {//拍照
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // From Android 6.0 the camera permission is checked at runtime. When it is
                // missing, the permission is requested directly if a rationale is due, or
                // otherwise after an explanatory dialog is confirmed, and the method returns
                // without starting the camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                        } else {
                            new AlertDialog.Builder(mContext).setMessage("您需要在设置里打开相机权限。")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create()
                                    .show();

                        }
                        return;
                    }
                }
                // Reached only when the permission is granted or the device runs below Android
                // 6.0.
                photoUtils.takePicture(UpdateHealthRecordActivity.this);
            }
        });

        dialog.setMiddleListener(new View.OnClickListener() {//相册
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // The album entry starts without a runtime permission check.
                photoUtils.selectPicture(UpdateHealthRecordActivity.this);
            }
        });

        dialog.show();
    }

    private void setPortraitChangeListener() {

        int width = CommonUtils.getScreenWidth(this);
        // The height handed to PhotoUtils excludes the status bar: for example, a 1920-pixel
        // screen with a 72-pixel status bar gives 1848.
        int height = CommonUtils.getScreenHeight(this) - CommonUtils.getStatusBarHeight(this);
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {

                // A URI without a path is ignored, which leaves the previous selection and header
                // unchanged.
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = getRealPathFromURI(uri);
                    ImageLoaderManager.getSingleton().Load(UpdateHealthRecordActivity.this, selectUri, mPicIv, -1);

                    // Re-titles the header and adds the 上传 button that starts the upload.
                    setTitleAndRightBtn(mTypeName, "上传");
                }

            }

            @Override
            public void onPhotoCancel() {

            }
        }, width, height);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera and album results are ignored.
        if (resultCode != RESULT_OK)
            return;

        Uri uri;
        // Code 3 is the camera, which wrote to the URI photoUtils kept; code 4 carries the picked
        // image in data. Any other code is ignored.
        if (requestCode == 3 || requestCode == 4) {
            uri = requestCode == 3 ? photoUtils.getTackPictureUri() : data.getData();
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                selectUri = getRealPathFromURI(uri);
                ImageLoaderManager.getSingleton().Load(this, selectUri, mPicIv, -1);
                setTitleAndRightBtn(mTypeName, "上传");
            } else {
                // Shown when the camera URI or the returned data has no path.
                NToast.shortToast(this, "图片获取失败");
            }
        }
    }

    /**
     * Image bytes decoded by Glide in onHeadRightButtonClick; they must be set before
     * UPLOADPIC_CODE runs.
     */
    private byte[] updata;

    private final int UPLOADPIC_CODE = 132;
    /**
     * Requested only from onSuccess after the upload succeeds, so this step always follows
     * UPLOADPIC_CODE.
     */
    private final int UPDATEPIC_CODE = 133;

    /**
     * Timestamp shared by both steps, so the name sent in the second step matches the one uploaded
     * in the first: user id 42 and time 5000 give 425000, then 425000.png.
     */
    long updatePicTime;

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case UPLOADPIC_CODE:
                updatePicTime = Calendar.getInstance().getTimeInMillis();
                // Sends the image as a single-line Base64 string under the generated name.
                return action.upLoadPic(mUserId + updatePicTime, new String(Base64.encode(updata, Base64.NO_WRAP)), "5");
            case UPDATEPIC_CODE:
                return action.upLoadHeadthPic(mUserId, mTypeCode, mUserId + updatePicTime + ".png");
        }
        // Other request codes fall through to the base class.
        return super.doInBackground(requestCode, id);
    }

    String newHealUrl;
    @Override
    public void onSuccess(int requestCode, Object result) {
        // A failed response stops the chain here, so the second step is never sent after a failed
        // upload.
        if (!checkCode(requestCode, result, false)) {
            return;
        }

        switch (requestCode) {
            case UPLOADPIC_CODE:
                UpdatePicResponse updatePicResponse = (UpdatePicResponse) result;
                // Keeps the URL returned for the uploaded file; the second request uses the
                // generated name instead.
                newHealUrl = updatePicResponse.getUrl();
                request(UPDATEPIC_CODE);

                break;
            case UPDATEPIC_CODE:
                final BaseResponse baseResponse = (BaseResponse) result;

                LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                    @Override
                    public void finishCallBack() {

                        // The result is set only once the loading dialog is gone, and then the
                        // screen closes.
                        setResult(RESULT_OK);
                        finish();

                    }
                });

                // The server's message is shown without waiting for the dismiss callback.
                NToast.shortToast(this, baseResponse.getMsg());

                break;
        }

    }

    @Override
    public void onHeadRightButtonClick(View v) {
        super.onHeadRightButtonClick(v);
        LoadDialog.show(mContext);
        // Glide decodes the selected file into a byte array. Success starts the first upload step;
        // failure closes the loading dialog and shows a toast.
        Glide.with(this).load(selectUri).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                updata = resource;
                request(UPLOADPIC_CODE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                LoadDialog.dismiss(mContext);
                NToast.shortToast(UpdateHealthRecordActivity.this, "图片获取失败");
            }
        });
    }

    public String getRealPathFromURI(Uri uri) {
        String result;
        // Asks for the DATA column. A null cursor, no row or no such column falls back to the URI's
        // own path. The cursor is closed after reading.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            result = uri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = idx != -1 && cursor.moveToFirst() ? cursor.getString(idx) : uri.getPath();
            cursor.close();
        }
        return result;
    }

}
