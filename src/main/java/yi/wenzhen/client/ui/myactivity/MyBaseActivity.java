/*
 * Base screen that wraps each subclass layout in a shared title bar and drives a fixed start-up
 * order. onCreate inflates layout_base, finds the title views, then adds the subclass layout into
 * the container; when autoLoad is true it calls getIntentData, initDatas and initViews in that
 * order. Background work goes through the shared AsyncTaskManager: subclasses call request, answer
 * doInBackground by request code, and receive onSuccess or onFailure. checkCode turns a null or
 * non-zero-code response into a failure toast. initDatas opens the "config" preferences and
 * registers a "FINISH" receiver that closes the screen.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.SealAction;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.network.async.AsyncTaskManager;
import yi.wenzhen.client.server.network.async.OnDataListener;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;

public abstract class MyBaseActivity extends FragmentActivity implements OnDataListener {
    /**
     * Shared instance from getInstance; every request method silently skips while it is null.
     */
    public AsyncTaskManager mAsyncTaskManager;
    protected Activity mAty;
    protected Context mContext;

    /**
     * Null until initDatas runs, so code that reads it depends on that call having happened.
     */
    public SharedPreferences sp;
    protected String mUserId;
    protected SealAction action;

    protected RelativeLayout mHeadLayout;
    protected Button mBtnLeft;
    protected Button mBtnRight;
    protected TextView mHeadRightText;
    protected TextView mTitle;
    /**
     * Container from layout_base that receives the subclass layout through the overridden
     * setContentView.
     */
    protected ViewFlipper mContentView;
    /**
     * Back arrow that setTitle puts on the left button unless the icon is hidden.
     */
    private Drawable mBtnBackDrawable;
    /**
     * When false, onCreate skips the getIntentData, initDatas and initViews calls.
     */
    protected boolean autoLoad = true;

    protected ImageView mImageRight;

    public String getTAG() {
        return "";
    }

    /**
     * 子类得到布局文件ID
     *
     * @return
     */
    public abstract int getContentViewId();

    public abstract void initViews();

    public abstract void getIntentData();

    /**
     * Hook run in onCreate before any view is inflated; empty by default.
     */
    protected void setScreen() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAty = this;
        setScreen();
        // Inflated with no parent; the next steps make it the whole window content.
        View baseView = LayoutInflater.from(this).inflate(R.layout.layout_base, null);

        if (getHomeBgRes() != -1) {
            baseView.setBackgroundResource(getHomeBgRes());
        }
        // super is called here so the base layout becomes the window content. The overridden
        // setContentView two lines down instead adds into mContentView, so initTitleView has to
        // find that container first.
        super.setContentView(baseView);
        initTitleView();
        setContentView(getContentViewId());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must be set before initDatas, because registExitBroadCast passes mContext to
        // BroadcastManager.
        mContext = this;
        /* 添加异步任务管理器进行管理 */
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealAction(mContext);
        if (autoLoad) {
            getIntentData();
            initDatas();
            initViews();
        }
    }

    /**
     * 不用BaseActivity内置框架
     */
    protected void setCommentContentView() {
        // Skips the title wrapper by calling the platform setContentView directly, which replaces
        // the base layout.
        super.setContentView(getContentViewId());
    }


    protected boolean checkIsLogin() {
        // Reads the "EXIT" flag, which is true when it was never stored; sp must already exist
        // from initDatas.
        return sp.getBoolean("EXIT", true);
    }

    /**
     * 由于android 没有统一的规格来设计标题，需各个activity自己初始化
     */
    public void initTitleView() {
        mContentView = (ViewFlipper) super.findViewById(R.id.layout_container);
        mHeadLayout = (RelativeLayout) super.findViewById(R.id.layout_title);
        mHeadRightText = (TextView) findViewById(R.id.text_right);
        mBtnLeft = (Button) super.findViewById(R.id.btn_left);

        mBtnRight = (Button) super.findViewById(R.id.btn_right);
        mTitle = (TextView) super.findViewById(R.id.tv_title);

        mImageRight = (ImageView) super.findViewById(R.id.image_right);
        mBtnBackDrawable = getResources().getDrawable(R.drawable.back_icon);
        // setCompoundDrawables draws a drawable at its bounds, so the bounds are set here to the
        // drawable's minimum size.
        mBtnBackDrawable.setBounds(0, 0, mBtnBackDrawable.getMinimumWidth(), mBtnBackDrawable.getMinimumHeight());

    }

    /**
     * 初始化SharedPreferences以及注册退出广播
     */
    public void initDatas() {

        // Opens the private "config" file; mUserId becomes the stored "loginid" value, or empty
        // when none is stored.
        sp = this.getSharedPreferences("config", MODE_PRIVATE);
        mUserId = sp.getString("loginid", "");

        registExitBroadCast();
    }

    @Override
    public void setContentView(View view) {
        // Fills the container in both directions, with weight 1.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mContentView.addView(view, layoutParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout root's own layout params are dropped and replaced
        // by the ones above.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * 显示右侧图片 ，设置图片资源
     */
    protected void setRightImage(int resId) {
        // The image and the right button share one slot: showing the image hides the button.
        mImageRight.setVisibility(View.VISIBLE);
        setHeadRightButtonVisibility(View.GONE);
        mImageRight.setImageResource(resId);
    }

    public void setHeadVisibility(int Visibility) {
        mHeadLayout.setVisibility(Visibility);
    }


    public void setHeadLeftButtonVisibility(int Visibility) {
        mBtnLeft.setVisibility(Visibility);
    }

    public void setHeadRightButtonVisibility(int Visibility) {
        mBtnRight.setVisibility(Visibility);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId), false);
    }

    public void setTitle(int titleId, boolean isHideBackIcon) {
        setTitle(getString(titleId), isHideBackIcon);
    }


    public void setTitleAndLeftBtn(int titleId, int LeftId) {
        setTitle(getString(titleId), false);
        mBtnLeft.setText(getString(LeftId));
    }

    public void setTitle(String title) {
        setTitle(title, false);
    }

    public void setTitleAndLeftBtn(String title, String LeftString) {
        setTitle(title, false);
        mBtnLeft.setText(LeftString);
    }

    public void setTitleAndRightBtn(String title, String RightString) {
        setTitle(title, false);
        mBtnRight.setText(RightString);
    }


    public void setRightBtnText(String text) {
        mBtnRight.setText(text);
    }

    /**
     * Every setTitle overload ends here. The back icon is shown by default and removed only when
     * isHideBackIcon is true.
     */
    public void setTitle(String title, boolean isHideBackIcon) {
        mTitle.setText(title);
        if (isHideBackIcon)
            mBtnLeft.setCompoundDrawables(null, null, null, null);
        else
            mBtnLeft.setCompoundDrawables(mBtnBackDrawable, null, null, null);
    }

    /**
     * 左右按钮的点击，基本都是返回，所以先在这里实现返回
     * 如果有其他业务，则子类继承后重写该方法。
     *
     * @param v
     */
    public void onHeadLeftButtonClick(View v) {

        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when a view has focus, then behaves like the system back key.
        View view = getCurrentFocus();
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        onBackPressed();
    }

    public void onHeadRightButtonClick(View v) {


    }


    public Button getHeadLeftButton() {
        return mBtnLeft;
    }

    public void setHeadLeftButton(Button headLeftButton) {
        mBtnLeft = headLeftButton;
    }

    public Button getHeadRightButton() {
        return mBtnRight;
    }

    public void setHeadRightButton(Button headRightButton) {
        mBtnRight = headRightButton;
    }

    /**
     * 获取标题左侧资源的图片资源，主要是用来修改back图片的大小
     *
     * @return
     */
    public Drawable getHeadBackButtonDrawable() {
        return mBtnBackDrawable;
    }

    /**
     * Takes effect only on the next setTitle call. The new drawable keeps its own bounds, because
     * bounds are set only in initTitleView.
     */
    public void setBackButtonDrawable(Drawable backButtonDrawable) {
        mBtnBackDrawable = backButtonDrawable;
    }

    /**
     * -1 means no background; subclasses return a resource id to paint the base view.
     */
    protected int getHomeBgRes() {
        return -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sp is null when initDatas was skipped, so the user id is refreshed only once the
        // preferences exist.
        if (sp != null) {
            mUserId = sp.getString("loginid", "");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Default for request codes a subclass does not handle. A null result that reaches checkCode
     * is treated as failure state -999.
     */
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    /**
     * 发送Request请求
     *
     * @param requestCode
     */
    public void request(int requestCode) {
        // Sends after a 1000 ms delay on a Handler bound to the calling thread's looper; the null
        // check on the manager runs at send time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAsyncTaskManager != null)
                    mAsyncTaskManager.request(requestCode, MyBaseActivity.this);
            }
        }, 1000);
    }

    /**
     * Unlike the other overloads, this one sends at once, with no delay.
     */
    public void request(String id, int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(id, requestCode, this);
        }
    }

    /**
     * 发送Request请求
     *
     * @param requestCode
     */
    public void request(int requestCode, boolean isCheckNetwork) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same 1000 ms delay as request(int), with the network-check flag passed on.
                if (mAsyncTaskManager != null)
                    mAsyncTaskManager.request(requestCode, isCheckNetwork, MyBaseActivity.this);
            }
        }, 1000);
    }

    public void cancelRequest() {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.cancelRequest();
    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Always dismisses the loading dialog; states not listed below get no toast. -999 is the
        // state checkCode uses for a null result.
        LoadDialog.dismiss(mContext);

        switch (state) {
            case -999:
                NToast.shortToast(mContext, "服务器请求失败");
                break;
            case AsyncTaskManager.HTTP_NULL_CODE:
                NToast.shortToast(mContext, "当前网络不可用");
                break;
            case AsyncTaskManager.HTTP_ERROR_CODE:
                NToast.shortToast(mContext, "网络问题请稍后重试");
                break;
        }

    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, the touch only hides the keyboard, and that call's result is
        // returned without passing the event on.
        if (getCurrentFocus() != null) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);

    }



    /**
     * 统一处理后台返回CODE值
     *
     * @param requestCode
     * @param result
     * @return
     */
    @Override
    public boolean checkCode(int requestCode, Object result) {
        // This overload always dismisses the loading dialog before checking.
        return checkCode(requestCode, result, true);
    }

    /**
     * Code 0 means success. On every failure path the loading dialog is dismissed, so it stays
     * open only after a success with loadingDismiss false.
     */
    public boolean checkCode(int requestCode, Object result, boolean loadingDismiss) {
        if (loadingDismiss)
            LoadDialog.dismiss(mContext);
        // A null result is reported through onFailure with state -999, which also dismisses the
        // dialog and shows the server-failure toast.
        if (result == null) {
            onFailure(requestCode, -999, result);
            return false;
        } else {
            BaseResponse resp = (BaseResponse) result;
            if (resp.getCode() == 0) {
                return true;
            } else {
                LoadDialog.dismiss(mContext);
                // For a non-zero code the server's own message is shown.
                NToast.shortToast(mContext, resp.getMsg());
                return false;
            }
        }
    }

    protected void showResultDialog(String content) {
        // Defaults to finishing. The two-argument version is empty here, so subclasses supply the
        // dialog.
        showResultDialog(content, true);
    }

    /**
     * 构建退出登录广播 ，退出登录时用。
     */
    public void registExitBroadCast() {
        // Any "FINISH" action sent through BroadcastManager closes this screen.
        BroadcastManager.getInstance(mContext).addAction("FINISH", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyBaseActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with registExitBroadCast and uses the same action name. mContext is set, because
        // onCreate assigned it.
        BroadcastManager.getInstance(mContext).destroy("FINISH");
        super.onDestroy();
    }

    /**
     * 显示结果dialog
     *
     * @param content
     */
    protected void showResultDialog(String content, boolean finish) {
    }

    /**
     * Cast helpers; an id that belongs to a view of another type fails with ClassCastException at
     * the call site.
     */
    protected ImageView getImageView(int resId) {
        return (ImageView) findViewById(resId);
    }

    protected TextView getTextView(int resId) {
        return (TextView) findViewById(resId);
    }
}
