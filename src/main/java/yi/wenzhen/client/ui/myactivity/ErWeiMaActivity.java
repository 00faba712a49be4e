/*
 * Shows the user's referral code and a QR code built from a download link carrying that code, and
 * the header's right button shares the QR image. The code and the portrait path come from shared
 * preferences. ErCodeUtil produces an image file whose path is kept in mErFilePath, shown in mErIv
 * and deleted in onDestroy. Sharing opens a ShareDialog, and the chosen platform name goes to
 * ShareSDK's OnekeyShare with the file path as the image.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;

import java.io.File;
import java.util.Calendar;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.ShareDialog;
import yi.wenzhen.client.utils.ErCodeUtil;
import yi.wenzhen.client.utils.ImageLoaderManager;

/**
 * 二维码
 */
public class ErWeiMaActivity extends MyBaseActivity {

    private String mTuiJianCode;
    private ImageView mErIv;
    /**
     * Path of the generated QR image; null until the ErCodeUtil callback sets it.
     */
    private String mErFilePath;
    /**
     * Built on the first share and reused after that.
     */
    ShareDialog mShareDialog;

    @Override
    public int getContentViewId() {
        return R.layout.activity_erweima;
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void initViews() {
        TextView textView = (TextView) findViewById(R.id.tuijianma_tv);
        setTitleAndRightBtn(getString(R.string.er_code),"分享");
        textView.setText("推荐码:" + mTuiJianCode);
        mErIv = (ImageView) findViewById(R.id.erweima_iv);
        startCreateCode();
    }

    @Override
    public void initDatas() {
        super.initDatas();
        mTuiJianCode = sp.getString("user_tuijian_code","");
        // Stays up until the QR callback dismisses it.
        LoadDialog.show(ErWeiMaActivity.this);
    }

    /**
     * 生成二维码
     */
    private void startCreateCode() {
        // Portrait path stored under "loginPortrait", passed to ErCodeUtil along with the link; an
        // empty string when nothing is stored.
        String loginbg = sp.getString("loginPortrait","");
        String erweimaUrl = "https://download.example/app/download?tj_no=" + mTuiJianCode;
        NLog.i("ErWeiMaActivity","erweimaUrl == " + erweimaUrl);
        // The second argument is the current time in milliseconds. The result callback receives
        // the image path, which is both stored and loaded into mErIv.
        new ErCodeUtil(ErWeiMaActivity.this).startCreateCode(erweimaUrl, String.valueOf(Calendar.getInstance().getTimeInMillis()), loginbg, new ErCodeUtil.CreateErCodeListener() {
            @Override
            public void createErCodeResult(String result) {
                mErFilePath =result;
                ImageLoaderManager.getSingleton().Load(ErWeiMaActivity.this,result,mErIv);
                LoadDialog.dismiss(ErWeiMaActivity.this);
            }
        });
    }



    @Override
    protected void onDestroy() {
        // Removes the generated image file on the way out; there is nothing to do if the callback
        // never delivered a path.
        if(!TextUtils.isEmpty(mErFilePath)){
            File file=new File(mErFilePath);
            if(file.exists())
                file.delete();
        }
        super.onDestroy();
    }

    public static void lunch(Context context){
        Intent intent = new Intent(context, ErWeiMaActivity.class);
        context.startActivity(intent);
    }

    /**
     * 单张图片分享
     */
    public void shareSingleImage(){
        showShare(mErFilePath);
    }

    /**
     * 分享入口
     */
    private void showShare(final String erFilePath) {
        // The listener captures erFilePath from the first call, so later shares reuse that path as
        // well as the dialog.
        if (mShareDialog==null){
            mShareDialog = new ShareDialog(ErWeiMaActivity.this, new ShareDialog.ShareClickListener() {
                @Override
                public void shareClick(String stringPlatform) {
                    toShare(stringPlatform, erFilePath);
                }
            });
        }
        mShareDialog.display();
    }

    /**
     * 分享单张图片到指定平台
     */
    private void toShare(String stringPlatform, final String erFilePath) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(erFilePath);//图片路径
        //指定分享到的平台
        oks.setPlatform(stringPlatform);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //判断如果是QQ分享图片
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(erFilePath);
                }
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onHeadRightButtonClick(View view) {
        shareSingleImage();
    }

}
