/*
 * Shows a doctor's recommendation code and a QR image fetched from the server, and shares either
 * of two QR images through a share dialog. lunch passes the doctor data as intent extras,
 * getIntentData reads them back, and initViews starts the request whose result URL is loaded into
 * wxErIv. The header's right button opens a popup with two buttons. One shares a temporary file
 * path built from the doctor id. The other compresses the image at mWxErUrl into a local file
 * first. Both paths end in shareSingleImage, then showShare, then toShare, and onDestroy deletes
 * the local files.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.CallServer;
import yi.wenzhen.client.https.HttpResponseListener;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.ShareDialog;
import yi.wenzhen.client.server.widget.ShareErPopupWindow;
import yi.wenzhen.client.utils.FileUtils;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class DoctorErWeiMaActivity extends MyBaseActivity {

    /**
     * Prefix for the temporary file path used by the app-share button; joined with mDoctorId, so
     * doctor id "105" gives the name "yiwenzhen_er105".
     */
    private String mErFileName = "yiwenzhen_er";
    private String mDoctorId;
    ShareDialog mShareDialog;
    private String mWxErUrl;

    @Override
    public void getIntentData() {
        // Keys must match those written by lunch; a missing extra leaves the field null, and
        // string concatenation then shows "null" in the title or code label.
        mDoctorId = getIntent().getStringExtra("doctorid");
        mDoctor_tjno = getIntent().getStringExtra("doctor_tjno");
        mDoctorName = getIntent().getStringExtra("doctorname");
        mDoctorIcon = getIntent().getStringExtra("doctoricon");
    }

    private String mDoctor_tjno;
    private String mDoctorName;
    private String mDoctorIcon;

    ImageView wxErIv;


    @Override
    public void initViews() {
        TextView tuijianmaTv = (TextView) findViewById(R.id.tuijianma_tv);

        // The right button is labelled for sharing; its clicks arrive in onHeadRightButtonClick.
        setTitleAndRightBtn(mDoctorName + "的"+ getString(R.string.er_code),"分享");
        tuijianmaTv.setText("推荐码:" + mDoctor_tjno);
        wxErIv = (ImageView) findViewById(R.id.wxerweima_iv);
        // The request runs asynchronously, so wxErIv stays empty until onSucceed loads the
        // returned URL.
        getWxEr();
    }

    /**
     * 公众号推广二维码
     */
    private void getWxEr() {
        Request stringRequest = ParameterUtils.getSingleton().getWxErUrl(mDoctorId);
        CallServer.getRequestInstance().add(DoctorErWeiMaActivity.this, 2, stringRequest, new HttpResponseListener(DoctorErWeiMaActivity.this, stringRequest, null) {
            @Override
            public void onSucceed(int what, Response response) {
                // Kept so the public-account share button can download it later; until this
                // succeeds the field is null and shareWxEr takes its empty-URL branch.
                mWxErUrl = response.get().toString();
                ImageLoaderManager.getSingleton().Load(DoctorErWeiMaActivity.this, mWxErUrl, wxErIv);
                // Closes the loading dialog opened in initDatas; onFailed does the same, so it
                // closes on either outcome.
                LoadDialog.dismiss(DoctorErWeiMaActivity.this);
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                LoadDialog.dismiss(DoctorErWeiMaActivity.this);
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Closed by the getWxEr callbacks rather than here.
        LoadDialog.show(this);
    }

    @Override
    protected void onDestroy() {
        // Deletion is skipped when the path field is null or empty.
        if (!TextUtils.isEmpty(mErFilePath)) {
            File f = new File(mErFilePath);
            if (f.exists()) {
                f.delete();
            }
        }
        // The path is rebuilt from the app files directory and doctor id, for example
        // ".../files/105_er.jpg", and that file is removed if present.
        mWxErFilePath = getFilesDir().getAbsolutePath() + File.separator + mDoctorId + "_er.jpg";
        if (!TextUtils.isEmpty(mWxErFilePath)) {
            File f = new File(mWxErFilePath);
            if (f.exists()) {
                f.delete();
            }
        }
        super.onDestroy();
    }


    /**
     * Every caller must pass all four values, because initViews puts the name and recommendation
     * code straight into visible text.
     */
    public static void lunch(Context cnx, String doctorId, String doctor_tjno, String doctorName, String doctorIcon) {
        Intent intent = new Intent(cnx, DoctorErWeiMaActivity.class);
        intent.putExtra("doctorid", doctorId);
        intent.putExtra("doctor_tjno", doctor_tjno);
        intent.putExtra("doctorname", doctorName);
        intent.putExtra("doctoricon", doctorIcon);
        cnx.startActivity(intent);
    }

    private String mErFilePath;

    public void shareSingleImage(String filePath) {
        // Only the string is checked, not whether the file exists; an empty or null path shows a
        // short failure toast and opens no dialog.
        if (TextUtils.isEmpty(filePath)) {
            NToast.shortToast(this,"获取验证码失败");
        } else {
            showShare(filePath);
            Uri imageUri = Uri.fromFile(new File(filePath));
        }
    }

    //用于判断 保存二维码的文件
    private String mWxErFilePath;
    // The file of the latest share; the dialog is built once and shares what this holds.
    private String mShareFilePath;

    private void showShare(final String erFilePath) {
        mShareFilePath = erFilePath;
        // The dialog and its listener are created on the first share only; later calls reuse them
        // and only mShareFilePath changes.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, new ShareDialog.ShareClickListener() {
                @Override
                public void shareClick(String platformName) {
                    toShare(platformName, mShareFilePath);
                }
            });
        }
        mShareDialog.display();
    }

    private void toShare(String platformName, final String erFilePath) {
        // A fresh OnekeyShare is configured per platform click, with the platform name coming
        // straight from the dialog's callback.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("二维码");
        oks.setImagePath(erFilePath);
        oks.setPlatform(platformName);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For QQ, text, title and title URL are cleared so only the image goes out;
                // erFilePath is captured as final for this callback.
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(erFilePath);
                }
            }

        });
        oks.show(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_doctorerweima;
    }

    @Override
    public void onHeadRightButtonClick(View v) {
        // The popup offers two share sources: the app button uses a temporary path, and the WeChat
        // button uses the downloaded public-account image.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_dialog_shareer, null, false);
        ShareErPopupWindow pop = new ShareErPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setAppBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filePath = FileUtils.createTmpFile(DoctorErWeiMaActivity.this, mErFileName + mDoctorId).getPath();
                shareSingleImage(filePath);
            }
        });
        pop.setWxBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever mWxErUrl holds at click time, which is null if getWxEr has not
                // yet succeeded.
                shareWxEr(mWxErUrl);
            }
        });
        // update() applies the focusable and outside-touch settings before the popup is shown
        // against the header layout.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        pop.show(mHeadLayout);
    }


    //分享公众号的二维码图片
    private void shareWxEr(String aurl) {
        Tiny.FileCompressOptions fileCompressOptions = new Tiny.FileCompressOptions();
        // This path doubles as a cache: once a compressed file exists there, later shares reuse it
        // without downloading again.
        String filePatn = FileUtils.createTmpFile(mContext, mDoctorId + "_er").getPath();
        fileCompressOptions.outfile = filePatn;
        File file = new File(filePatn);
        if (file.exists()) {
            shareSingleImage(fileCompressOptions.outfile);
        } else if (TextUtils.isEmpty(aurl)) {
            // Reached with an empty URL, so shareSingleImage shows its failure toast instead of
            // sharing.
            shareSingleImage(aurl);
        } else {
            LoadDialog.show(this);
            Uri uri = Uri.parse(aurl);
            // Tiny reads the image from the URI and writes a compressed copy to outfile; on
            // failure only the loading dialog is closed, and no message is shown.
            Tiny.getInstance().source(uri).asFile().withOptions(fileCompressOptions).compress(new FileWithBitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                    //return compressed bitmap ,and it's file outfile
                    if (isSuccess) {
                        shareSingleImage(outfile);
                    }
                    LoadDialog.dismiss(DoctorErWeiMaActivity.this);
                }

            });
        }
    }
}
