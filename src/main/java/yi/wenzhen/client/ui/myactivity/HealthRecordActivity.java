/*
 * Manages the user's health record pictures in a two-column grid, with listing, upload and
 * multi-select deletion. Upload runs as a chain of steps. The manager dialog fetches record types,
 * HealthRecordTypeActivity returns a type under request code 1, the photo dialog gets a picture,
 * Tiny compresses it, Glide reads it as bytes, UPLOADPIC_CODE sends them, and its success sends
 * UPDATEPIC_CODE to link the file to the type and reload. The fields selectUri, updata,
 * updatePicTime and mTypeCode carry data between those steps, so the steps must run in that order.
 * Deletion turns on the adapter's delete mode, counts the selection in the bottom bar and sends it
 * under DEL_PICS.
 */
package yi.wenzhen.client.ui.myactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.imageshow.ImageShowActivity;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.util.ArrayList;
import java.util.Calendar;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.HealthRecordInfo;
import yi.wenzhen.client.model.SelectHealPicInfo;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.HealthRecordResponse;
import yi.wenzhen.client.server.myresponse.UpdatePicResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.photo.PhotoUtils;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.ToastDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.HealthRecordAdatper;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.widget.TwoItemSelectDialog;

public class HealthRecordActivity extends NewNewBaseListActivity<BaseResponse, HealthRecordInfo> implements View.OnClickListener {

    HealthRecordAdatper mAdapter;

    /**
     * Request ids handed back as what in onSucceed. The last two are the first and second steps of
     * an upload.
     */
    private final int SP_GET_JKDA_TYPE_CONF = 3;
    private final int SP_USER_QUERY_JKDA_DATA = 2;
    private final int DEL_PICS = 4;
    private final int UPLOADPIC_CODE = 132;
    private final int UPDATEPIC_CODE = 133;

    /**
     * Compressed picture bytes from getPicByte, which upLoadPic Base64-encodes.
     */
    private byte[] updata;
    /**
     * Holds a file path, not a URI. It is first the resolved source path, then Tiny's compressed
     * output path.
     */
    private String selectUri;
    private PhotoUtils photoUtils;
    private TwoItemSelectDialog dialog;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 101;

    /**
     * Timestamp taken in upLoadPic and reused in upLoadHeadthPic so both requests name the same
     * file. For example, mUserId "u1" and time 123 give "u1123" and then "u1123.png".
     */
    long updatePicTime;
    String mTypeCode;
    String newHealUrl;

    private RelativeLayout mBottomLayout;
    private TextView mDelCountTv;
    private TextView mDelTv;

    @Override
    public void getIntentData() {

    }

    @Override
    public void initDatas() {
        super.initDatas();
        setPortraitChangeListener();
        LoadDialog.show(this);
        getListDatas(true);
    }

    /**
     * This does not call super. It sets up the recycler view, refresh layout and adapter itself so
     * the grid can use two columns.
     */
    @Override
    public void initViews() {
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        initRefreshLayout();
        setTitleAndRightBtn("健康档案", "管理");
        GridLayoutManager layoutManager = new GridLayoutManager(HealthRecordActivity.this, 2);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setBackgroundResource(R.color.list_bg_color);
        mBaseAdapter = getAdapter();
        mRecyclerview.setAdapter(mBaseAdapter);

        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mDelCountTv = (TextView) findViewById(R.id.delcount_tv);
        mDelTv = (TextView) findViewById(R.id.del_tv);

        // Delete starts with a count of zero and disabled. setClickable(false) comes after
        // setOnClickListener because setting a listener makes the view clickable again.
        mDelCountTv.setText("删除（0）");
        mDelTv.setOnClickListener(this);
        mDelTv.setClickable(false);
    }

    @Override
    public void itemClick(int i, HealthRecordInfo healthRecordInfo) {
        // All picture names in the adapter are collected so the viewer can page through them,
        // starting at the tapped index.
        ArrayList<String> picList = new ArrayList<>();
        for (HealthRecordInfo recordInfo : mAdapter.getmList()) {
            picList.add(recordInfo.getPicture_name());
        }
        ImageShowActivity.lunch(this, picList, i);
    }

    @Override
    public NewBaseRecyclerAdapter<HealthRecordInfo> getAdapter() {
        mAdapter = new HealthRecordAdatper(this, this, new HealthRecordAdatper.SelectItemListener() {

            public void setSelectCount(int count) {
                mDelCountTv.setText("删除（" + count + "）");
                // The delete button is clickable only while at least one item is selected.
                mDelTv.setClickable(count == 0 ? false : true);
            }
        });
        return mAdapter;
    }

    private void getHealthRecordType() {
        LoadDialog.show(this);
        request(SP_GET_JKDA_TYPE_CONF, ParameterUtils.getSingleton().getHealthRecordType());
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        super.getListDatas(isRefresh);
        request(SP_USER_QUERY_JKDA_DATA, ParameterUtils.getSingleton().getHealthRecord(mUserId,
                mStartIndex, mEndIndex));
    }

    private void upLoadPic() {
        updatePicTime = Calendar.getInstance().getTimeInMillis();
        // NO_WRAP keeps the Base64 text on a single line. The file name is mUserId followed by the
        // timestamp.
        request(UPLOADPIC_CODE, ParameterUtils.getSingleton().upLoadPic(mUserId + updatePicTime, new String(Base64.encode(updata, Base64.NO_WRAP)), "5"));
    }

    private void upLoadHeadthPic() {
        // Rebuilds the same name the first step used, plus ".png", and pairs it with the record
        // type chosen earlier.
        request(UPDATEPIC_CODE, ParameterUtils.getSingleton().upLoadHeadthPic(mUserId, mTypeCode, mUserId + updatePicTime + ".png"));
    }

    @Override
    public void onSucceed(int what, BaseResponse httpResponse) {
        super.onSucceed(what, httpResponse);
        switch (what) {
            case SP_GET_JKDA_TYPE_CONF:
                HealthRecordResponse typeResponse = (HealthRecordResponse) httpResponse;
                ArrayList<HealthRecordInfo> typeList = typeResponse.getData();

                // A null or empty type list shows an error dialog instead of opening the type
                // screen.
                if (typeList != null && typeList.size() > 0) {
                    HealthRecordTypeActivity.lunch(HealthRecordActivity.this, typeList, 1);
                } else {
                    ToastDialog.show(this, "档案类型获取失败");
                }
                break;

            case SP_USER_QUERY_JKDA_DATA:
                HealthRecordResponse healthRecordResponse = (HealthRecordResponse) httpResponse;
                ArrayList<HealthRecordInfo> list = healthRecordResponse.getData();
                noticeAdapter(list);
                break;

            case UPLOADPIC_CODE:
                UpdatePicResponse response = (UpdatePicResponse) httpResponse;
                // The first upload step succeeding starts the second. No response code is checked
                // here.
                newHealUrl = response.getUrl();
                upLoadHeadthPic();
                break;
            case DEL_PICS:
                // Clears the adapter's selected items, resets the count bar and hides it, then
                // reloads with getListDatas(false).
                LoadDialog.dismiss(this);
                NToast.shortToast(this, httpResponse.getMsg());
                mAdapter.deleItmes();
                mDelTv.setClickable(false);
                mDelCountTv.setText("删除（0）");
                mBottomLayout.setVisibility(View.GONE);
                getListDatas(false);
                break;

            case UPDATEPIC_CODE:
                // Closes the loading dialog opened in zoomPic and reloads the list from the start.
                LoadDialog.dismiss(this);
                getListDatas(true);
                NToast.shortToast(this, httpResponse.getMsg());
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_hadbottomlist;
    }

    public static void lunch(Context context) {
        Intent intent = new Intent(context, HealthRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onHeadRightButtonClick(View v) {
        // The button text doubles as the mode flag: "取消" means delete mode is on and turns it off,
        // and any other text opens the manager dialog.
        String btnName = mBtnRight.getText().toString();
        if ("取消".equals(btnName)) {
            mBottomLayout.setVisibility(View.GONE);
            mBtnRight.setText("管理");
            mAdapter.setDelModel(false);
        } else {
            showManagerDialog();
        }
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // A picture from PhotoUtils' own callback goes straight to upLoadPic with whatever
                // bytes updata already holds.
                selectUri = getRealPathFromURI(uri);
                upLoadPic();
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // Code 1 comes from HealthRecordTypeActivity. The chosen type's code is kept for
            // upLoadHeadthPic before the picture is picked.
            case 1:
                HealthRecordInfo info = data.getParcelableExtra("selecttype");
                mTypeCode = info.getCode();
                showPhotoDialog();
                break;
            case 3:
                // Camera result: the URI comes from photoUtils rather than from the result Intent.
                Uri uri = photoUtils.getTackPictureUri();
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = getRealPathFromURI(uri);
                    zoomPic();
                } else {
                    NToast.shortToast(this, "图片获取失败");
                }
                break;
            case 4:
                // Gallery result: the URI comes from the result Intent.
                uri = data.getData();
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = getRealPathFromURI(uri);
                    zoomPic();
                } else {
                    NToast.shortToast(this, "图片获取失败");
                }
                break;
        }
    }

    /**
     * Compresses the picked file, then loads the output as bytes for upload. When compression
     * fails, the loading dialog closes with a message and nothing is uploaded.
     */
    private void zoomPic() {
        LoadDialog.show(mContext);
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance()
                .source(selectUri)
                .asFile()
                .withOptions(options)
                .compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        if (isSuccess) {
                            // The compressed output path replaces the source path, so Glide loads
                            // the smaller file.
                            selectUri = outfile;
                            getPicByte();
                        } else {
                            LoadDialog.dismiss(mContext);
                            NToast.shortToast(mContext, "图片获取失败");
                        }
                    }
                });
    }

    private void getPicByte() {
        // Glide decodes the file to a bitmap and re-encodes it to bytes, and the upload starts
        // only once those bytes are ready.
        Glide.with(this).load(selectUri)
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {

                    @Override
                    public void onResourceReady(byte[] bytes, GlideAnimation glideAnimation) {
                        updata = bytes;
                        upLoadPic();
                    }
                });
    }

    private void showPhotoDialog() {
        // Both dialogs share this field, so an open one is dismissed before it is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new TwoItemSelectDialog(mContext, new TwoItemSelectDialog.SlectClickListener() {
            @Override
            public void submitClick(int which) {
                // Choice 2 opens the camera, and only after checkSDK_INT returns true. Choices 1
                // and 3 call the two other photoUtils pickers.
                switch (which) {
                    case 1:
                        photoUtils.selectFromPicture(HealthRecordActivity.this);
                        break;
                    case 2:
                        if (checkSDK_INT()) {
                            photoUtils.takePicture(HealthRecordActivity.this);
                        }
                        break;
                    case 3:
                        photoUtils.selectPicture(HealthRecordActivity.this);
                        break;
                }
            }
        });
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkSDK_INT() {
        // Below Android M there are no runtime permissions, so the method returns true. Otherwise
        // a missing camera permission makes it return false after asking, and the user has to
        // choose the camera again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查该权限是否已经获取
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, the request goes out at once. Otherwise a dialog
                // appears first and sends the request only on confirm.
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
                return false;
            }
        }
        return true;
    }

    private void showManagerDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new TwoItemSelectDialog(mContext, new TwoItemSelectDialog.SlectClickListener() {
            @Override
            public void submitClick(int which) {
                // Only choices 2 ("上传") and 3 ("删除") act. Choice 2 starts the upload chain and
                // choice 3 switches the grid into delete mode.
                switch (which) {
                    case 2:
                        getHealthRecordType();
                        break;
                    case 3:
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mBtnRight.setText("取消");
                        mAdapter.setDelModel(true);
                        break;
                }
            }
        }, "档案管理", "上传", "删除");
        dialog.show();
    }

    /**
     * Resolves a content URI to a file path through the DATA column. When the query returns no
     * cursor, no row or no DATA column, the URI's own path is used.
     */
    public String getRealPathFromURI(Uri uri) {
        String path = null;
        String[] proj = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : uri.getPath();
            cursor.close();
        }
        return path;
    }

    @Override
    public void onClick(View view) {
        // Registered only on mDelTv, which is clickable only while the selection count is above
        // zero. The adapter's current selection is sent for deletion.
        LoadDialog.show(this);
        ArrayList<SelectHealPicInfo> list = mAdapter.getSelectList();
        request(DEL_PICS, ParameterUtils.getSingleton().delHeadthPic(list));
    }

}
