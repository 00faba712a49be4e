/*
 * Shows a QR code image for the id passed in the launching intent and lets the user share it.
 * initViews requests the image URL from the server, keeps it in mWxErUrl and loads it into the
 * ImageView. The loading dialog shown in initDatas is dismissed in either response callback. The
 * header's right button compresses that URL into a temporary file with Tiny, then opens a
 * ShareDialog whose chosen platform is handed to ShareSDK's OnekeyShare. onDestroy removes the
 * saved image file named after the id.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import yi.wenzhen.client.utils.FileUtils;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class NewErWeiMaActivity extends MyBaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.activity_doctorerweima;
    }


    @Override
    public void getIntentData() {
        // Reads the extra that lunch stores under the same "id" key. mId names both the server
        // request and the cached image file.
        mId = getIntent().getStringExtra("id");
    }


    ImageView wxErIv;

    @Override
    public void initViews() {
        setTitleAndRightBtn(getString(R.string.er_code), "分享");

        wxErIv = (ImageView) findViewById(R.id.wxerweima_iv);

        getWxEr();

    }

    private void getWxEr() {
        Request<String> stringRequest = ParameterUtils.getSingleton().getWxErUrl(mId);
        // The request is added with tag 2, and the response body string is used directly as the
        // image URL.
        CallServer.getRequestInstance().add(this, 2, stringRequest, new HttpResponseListener<String>(this, stringRequest, null) {
            @Override
            public void onSucceed(int what, Response<String> response) {
                mWxErUrl = response.get().toString();

                ImageLoaderManager.getSingleton().Load(NewErWeiMaActivity.this, mWxErUrl, wxErIv);

                LoadDialog.dismiss(NewErWeiMaActivity.this);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                LoadDialog.dismiss(NewErWeiMaActivity.this);
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        LoadDialog.show(this);
    }

    /**
     * Starts the screen with the id that getIntentData reads back.
     */
    public static void lunch(Context context, String doctorId) {
        Intent intent = new Intent(context, NewErWeiMaActivity.class);
        intent.putExtra("id", doctorId);
        context.startActivity(intent);
    }


    /**
     * 分享
     */
    ShareDialog mShareDialog;

    private String mId, mWxErUrl;

    public void shareSingleImage(String imagePath) {
        // An empty path means no image file could be produced, so a toast is shown instead of the
        // share dialog.
        if (TextUtils.isEmpty(imagePath)) {
            NToast.shortToast(this, "获取验证码失败");
        } else {
            showShare(imagePath);
        }
    }


    private void showShare(final String erFilePath) {
        // The dialog and its listener are built on first use only, so later calls reuse a listener
        // holding the path from that first call.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, new ShareDialog.ShareClickListener() {
                @Override
                public void shareClick(String platform) {
                    toShare(platform, erFilePath);
                }
            });
        }

        mShareDialog.display();
    }

    private void toShare(String platform, final String erFilePath) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("二维码");
        oks.setImagePath(erFilePath);

        // The platform name picked in ShareDialog is passed straight through.
        oks.setPlatform(platform); // 是否直接分享

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //分享QQ
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    // For QQ, the text, title and title link are cleared so only the image file is
                    // sent.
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
    public void onHeadRightButtonClick(View v) {
        shareWxEr(mWxErUrl);
    }


    private void shareWxEr(final String wxErPath) {
        final Tiny.FileCompressOptions option = new Tiny.FileCompressOptions();
        // The temp file named from mId doubles as a cache: if it already exists, it is shared
        // without being produced again.
        File file = FileUtils.createTmpFile(mContext, mId + "_er");
        option.outfile = file.getPath();

        if (new File(option.outfile).exists()) {
            shareSingleImage(option.outfile);
        } else if (TextUtils.isEmpty(wxErPath)) {
            shareSingleImage(wxErPath);
        } else {
            LoadDialog.show(NewErWeiMaActivity.this);
            Uri uri = Uri.parse(wxErPath);
            // Tiny reads the image from the URL and compresses it into option.outfile. The dialog
            // is dismissed either way, and nothing is shared when compression fails.
            Tiny.getInstance().source(uri).asFile().withOptions(option).compress(new FileWithBitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                    if (isSuccess) {
                        shareSingleImage(outfile);
                    }
                    LoadDialog.dismiss(NewErWeiMaActivity.this);
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the jpg named after mId in the app files directory when the screen closes.
        String destFileName = getFilesDir().getAbsolutePath() + File.separator + mId + "_er.jpg";
        if (!TextUtils.isEmpty(destFileName)) {
            File file = new File(destFileName);
            if (file.exists()) {
                file.delete();
            }
        }
        super.onDestroy();
    }
}
