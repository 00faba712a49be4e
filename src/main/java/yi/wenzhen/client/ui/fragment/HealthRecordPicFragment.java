/*
 * Shows a user's health-record pictures in a two-column grid and handles uploading and deleting
 * them. A management dialog either turns on the adapter's delete mode, whose selected items go out
 * in one request before the list reloads, or starts the upload chain. That chain fetches record
 * types, lets the user pick one, picks or takes a photo, compresses it with Tiny, reads it to
 * bytes with Glide, uploads the Base64 bytes, then registers the picture under the chosen type.
 * Server replies come back through onSucceed keyed by request code, and mTypeCode, selectUri,
 * updata and updatePicTime carry state from one step to the next.
 */
package yi.wenzhen.client.ui.fragment;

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
import yi.wenzhen.client.ui.adapter.HealthRecordAdatper;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.myactivity.HealthRecordTypeActivity;
import yi.wenzhen.client.ui.widget.TwoItemSelectDialog;

public class HealthRecordPicFragment extends BaseListFragment<BaseResponse, HealthRecordInfo> implements View.OnClickListener{
    /**
     * Request code sent with the camera permission request in checkSDK_INT.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 101;
    private  TwoItemSelectDialog dialog;
    private RelativeLayout mBottomLayout;
    private TextView mDelCountTv;
    private TextView mDelTv;
    HealthRecordAdatper mAdapter;
    String mTypeCode;


    /**
     * Request codes sent with each server call; onSucceed switches on them to tell the replies
     * apart.
     */
    private final int SP_GET_JKDA_TYPE_CONF = 3;
    private final int SP_USER_QUERY_JKDA_DATA = 2;
    private final int DEL_PICS = 4;
    private final int UPLOADPIC_CODE = 132;
    private final int UPDATEPIC_CODE = 133;
    /**
     * Implemented by the host activity so the fragment can change the text of the title bar's
     * right button, as showManagerDialog does with "取消" when delete mode turns on.
     */
    public interface ChagenRightBtnlistener{
        void setRightText(String text);
    }
    ChagenRightBtnlistener mChagenRightBtnlistener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes attaching fail with a ClassCastException if the host activity does not
        // implement ChagenRightBtnlistener.
        mChagenRightBtnlistener = (ChagenRightBtnlistener)activity;
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        mRecyclerview = v.findViewById(R.id.recyclerview);
        initRefreshLayout(v);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
        mRecyclerview.setLayoutManager(glm);
        mRecyclerview.setBackgroundResource(R.color.list_bg_color);
        mBaseAdapter = getAdapter();
        mRecyclerview.setAdapter(mBaseAdapter);
        mBottomLayout = v.findViewById(R.id.bottom_layout);
        mDelCountTv = v.findViewById(R.id.delcount_tv);
        mDelTv = v.findViewById(R.id.del_tv);
        // The delete control starts at a count of zero and unclickable; the adapter callback in
        // getAdapter updates both as items are selected.
        mDelCountTv.setText("删除（0）");
        mDelTv.setOnClickListener(this);
        mDelTv.setClickable(false);
    }

    @Override
    public void itemClick(int pos, HealthRecordInfo healthRecordInfo) {
        // The viewer gets every picture name in the adapter's list, in list order, so pos indexes
        // the tapped picture within it.
        ArrayList<String> images = new ArrayList<>();
        for (HealthRecordInfo item:mAdapter.getmList()) {
            images.add(item.getPicture_name());
        }
        ImageShowActivity.lunch(HealthRecordPicFragment.this, images, pos);
    }


    @Override
    public NewBaseRecyclerAdapter<HealthRecordInfo> getAdapter() {
        // The adapter is also kept in mAdapter so that delete mode, the selection and the picture
        // list can be reached through its concrete type.
        mAdapter = new HealthRecordAdatper(getActivity(), HealthRecordPicFragment.this, new HealthRecordAdatper.SelectItemListener() {
            @Override
            public void setSelectCount(int selectCount) {
                // For example, a selection of 2 shows "删除（2）" and makes the button clickable, and
                // a count of 0 makes it unclickable again.
                mDelCountTv.setText("删除（" + selectCount + "）");
                mDelTv.setClickable(selectCount == 0? false: true);
            }
        });
        return mAdapter;
    }

    /**
     * First step of the upload chain; the reply opens the type picker.
     */
    private void getHealthRecordType(){
        LoadDialog.show(getActivity());
        request(SP_GET_JKDA_TYPE_CONF, ParameterUtils.getSingleton().getHealthRecordType());
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_hadbottomlist;
    }

    @Override
    public void initDatas() {
        setPortraitChangeListener();
        LoadDialog.show(getActivity());
        getListDatas(true);
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        super.getListDatas(isRefresh);
        // Fetches the page of records between mStartIndex and mEndIndex as they stand after the
        // superclass call; the reply is handled under SP_USER_QUERY_JKDA_DATA.
        request(SP_USER_QUERY_JKDA_DATA, ParameterUtils.getSingleton().getHealthRecord(mUserId,mStartIndex,mEndIndex));
    }


    /**
     * Bytes of the compressed picture, filled by getPicByte and Base64-encoded without line breaks
     * by upLoadPic.
     */
    private byte[] updata;
    long updatePicTime;
    private void upLoadPic(){
        // The timestamp is stored because upLoadHeadthPic rebuilds the file name from it after
        // this upload returns.
        updatePicTime = Calendar.getInstance().getTimeInMillis();
        request(UPLOADPIC_CODE, ParameterUtils.getSingleton().
                upLoadPic(mUserId + updatePicTime, new String(Base64.encode(updata,Base64.NO_WRAP)), "5"));
    }

    //上传健康档案
    private void upLoadHeadthPic(){
        // Links the uploaded file to mTypeCode, which was chosen earlier in the type picker. The
        // name is the same mUserId + updatePicTime that upLoadPic sent, with ".png" appended, so
        // this must run after upLoadPic and before another upload resets updatePicTime.
        request(UPDATEPIC_CODE, ParameterUtils.getSingleton().upLoadHeadthPic(mUserId, mTypeCode, mUserId+updatePicTime+".png"));
    }

    @Override
    public void onSucceed(int what, BaseResponse result) {
        super.onSucceed(what, result);
        switch (what){
            case SP_USER_QUERY_JKDA_DATA:
                HealthRecordResponse healthRecordResponse = (HealthRecordResponse)result;
                noticeAdapter(healthRecordResponse.getData());
                break;
            case SP_GET_JKDA_TYPE_CONF://获取档案类型
                HealthRecordResponse response = (HealthRecordResponse)result;
                ArrayList<HealthRecordInfo> types = response.getData();
                // Only a non-empty list opens the picker, with request code 1, which
                // onActivityResult handles; a null or empty list shows a failure message instead.
                if(null != types && types.size() > 0){
                    HealthRecordTypeActivity.lunch(HealthRecordPicFragment.this, types, 1);
                }else{
                    ToastDialog.show(getActivity(), "档案类型获取失败");
                }
                break;
            case DEL_PICS://删除档案成功
                LoadDialog.dismiss(getActivity());
                NToast.shortToast(getActivity(), result.getMsg());
                // Selected items are removed locally, the delete count is reset to zero and the
                // control made unclickable, the bar is hidden, and a non-refresh reload follows.
                mAdapter.deleItmes();
                mDelTv.setClickable(false);
                mDelCountTv.setText("删除（" + 0 + "）");
                mBottomLayout.setVisibility(View.GONE);
                getListDatas(false);
                break;
            case UPLOADPIC_CODE://上传图片成功
                UpdatePicResponse updatePicResponse = (UpdatePicResponse) result;
                // The returned address is kept in newHealUrl, and the second request then
                // registers the file under the chosen type.
                newHealUrl = updatePicResponse.getUrl(); //返回的图片地址
                upLoadHeadthPic();
                break;
            case UPDATEPIC_CODE://上传健康档案成功
                // Ends the chain started in zoomPic: the loading dialog goes away and the list is
                // reloaded from the start.
                LoadDialog.dismiss(getActivity());
                getListDatas(true);
                NToast.shortToast(getActivity(), result.getMsg());
                break;
        }
    }


    private String selectUri;
    private PhotoUtils photoUtils;
    /**
     * Creates the PhotoUtils used by showPhotoDialog and onActivityResult; initDatas calls this
     * before loading anything, so photoUtils is set before a picture can be chosen.
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // Unlike the camera and gallery results in onActivityResult, this callback goes
                // straight to upLoadPic with the bytes that updata already holds.
                selectUri = getRealPathFromURI(uri);
                upLoadPic();
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored, so none of the cases below run.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Code 1 comes from the type picker launched in onSucceed; the chosen type's code is
            // kept for upLoadHeadthPic before the photo source dialog opens.
            case 1: //档案类型选择回调
                HealthRecordInfo healthRecordInfo = data.getParcelableExtra("selecttype");
                mTypeCode = healthRecordInfo.getCode();
                showPhotoDialog();
                break;
            case 3://拍照回调
                // The camera result is read from the Uri that PhotoUtils stored, not from data.
                Uri tackPictureUri = photoUtils.getTackPictureUri();
                if (tackPictureUri != null && !TextUtils.isEmpty(tackPictureUri.getPath())) {
                    selectUri = getRealPathFromURI(tackPictureUri);
                    zoomPic();
                } else {
                    NToast.shortToast(getActivity(),"图片获取失败");
                }
                break;
            case 4: //选择照片回调
                // A gallery result carries the picked image's Uri in the Intent.
                Uri uri = data.getData();
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = getRealPathFromURI(uri);
                    zoomPic();
                } else {
                    NToast.shortToast(getActivity(),"图片获取失败");
                }
                break;
        }
    }

    private void zoomPic(){
        // This loading dialog stays up through compression, the byte read and both upload
        // requests. It is dismissed when the record upload succeeds or compression fails.
        LoadDialog.show(getActivity());
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(selectUri).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                if (isSuccess) {
                    // The compressed file replaces the original path, so Glide reads the smaller
                    // file.
                    selectUri = outfile;
                    getPicByte();
                } else {
                    LoadDialog.dismiss(getActivity());
                    NToast.shortToast(getActivity(), "图片获取失败");
                }
            }
        });
    }

    private void getPicByte(){
        // Glide decodes the file and encodes it into a byte array, and once the bytes are ready
        // they start the upload.
        Glide.with(this).load(selectUri).asBitmap().toBytes().into(new SimpleTarget<byte[]>(){
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                updata = resource;
                upLoadPic();
            }
        });
    }

    /**
     * 选择上传方式 pos = 1 本地上传， pos = 2 拍照上传， pos = 3 选择图片
     */
    private void showPhotoDialog(){
        // Only one TwoItemSelectDialog is kept in dialog, shared with showManagerDialog, so an
        // open one is closed before it is replaced.
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = new TwoItemSelectDialog(getActivity(), new TwoItemSelectDialog.SlectClickListener() {
            @Override
            public void submitClick(int pos) {
                switch (pos){
                    case 3:
                        photoUtils.selectPicture(HealthRecordPicFragment.this);
                        break;
                    case 2:
                        // Without camera permission the tap goes no further, and the user has to
                        // choose the camera again after granting it.
                        if(!checkSDK_INT()){
                            return;
                        }
                        photoUtils.takePicture(HealthRecordPicFragment.this);
                        break;
                    case 1:
                        photoUtils.selectFromPicture(HealthRecordPicFragment.this);
                        break;
                }
            }
        });
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkSDK_INT() {
        // Below Android M permissions are granted at install time, so the check passes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // When the system would show a rationale, the permission is requested directly;
                // otherwise a dialog points the user to settings, and its confirm button still
                // sends the request.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("您需要在设置里打开相机权限。")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                                        }
                                    }
                            ).setNegativeButton("取消", null).create().show();

                }
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the management menu. Option 3 turns on delete mode and changes the host's right button
     * to "取消", option 2 starts the upload chain through getHealthRecordType, and any other option
     * does nothing.
     */
    public void showManagerDialog(){
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = new TwoItemSelectDialog(getActivity(), new TwoItemSelectDialog.SlectClickListener() {
            @Override
            public void submitClick(int pos) {
                switch (pos){
                    case 3:
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mChagenRightBtnlistener.setRightText("取消");
                        mAdapter.setDelModel(true);
                        break;
                    case 2:
                        getHealthRecordType();
                        break;
                }
            }
        }, "档案管理", "上传", "删除");
        dialog.show();
    }

    String newHealUrl;

    public String getRealPathFromURI(Uri contentUri) {
        // Maps a content Uri to a file path through the DATA column. Without a row or that column
        // the Uri's own path is used, as with no cursor.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        String tmpUri;
        if(null == cursor) {
            return contentUri.getPath();
        }
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        tmpUri = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : contentUri.getPath();
        cursor.close();
        return tmpUri;
    }

    @Override
    public void onClick(View v) {
        // Only reachable through mDelTv, which is clickable only while at least one item is
        // selected; all selected items go out in one DEL_PICS request.
        LoadDialog.show(getActivity());
        ArrayList<SelectHealPicInfo> selectList = mAdapter.getSelectList();
        request(DEL_PICS, ParameterUtils.getSingleton().delHeadthPic(selectList));
    }

    /**
     * Hides the delete bar and takes the adapter out of delete mode, leaving the host's button
     * text as it is.
     */
    public void resetStatus() {
        mBottomLayout.setVisibility(View.GONE);
        mAdapter.setDelModel(false);
    }
}
