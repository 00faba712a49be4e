/*
 * Base for screens that keep a shared title bar and place their own layout in a ViewFlipper
 * beneath it. onCreate inflates layout_base, binds the title views and adds the subclass layout
 * through the overridden setContentView. Then, when autoLoad is true, it calls getIntentData,
 * initDatas and initViews in that order. initDatas loads the "config" preferences and the login id
 * and registers a FINISH broadcast that closes the activity, which onDestroy removes. request
 * sends calls through CallServer with this activity as the listener; the default callbacks toast
 * the server message or the failure message.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.yolanda.nohttp.rest.Request;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.CallServer;
import yi.wenzhen.client.https.HttpListener;
import yi.wenzhen.client.server.SealAction;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;

/**
 * Activity 基类
 */
public abstract class NewBaseActivity<T extends BaseResponse> extends FragmentActivity implements HttpListener<T> {

    protected NewBaseActivity mAty;
    protected ViewFlipper mContentView;
    protected Button mBtnLeft;
    protected Button mBtnRight;
    protected TextView mTitle;
    protected ImageView mImageRight;
    protected TextView mHeadRightText;
    protected RelativeLayout mHeadLayout;
    protected String mUserId;
    protected Context mContext;
    public SharedPreferences sp;
    protected View base_layout;
    protected SealAction action;
    /**
     * Read in onCreate; when false, the three setup hooks are skipped and sp stays null until
     * initDatas is called.
     */
    protected boolean autoLoad = true;

    private Drawable mBtnBackDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAty = this;
        base_layout = LayoutInflater.from(this).inflate(R.layout.layout_base, null);//初始化 基类layout
        // -1 means no background; subclasses return a drawable id instead.
        if (getHomeBgRes() != -1) {
            base_layout.setBackgroundResource(getHomeBgRes());
        }
        // Calls the framework method directly, because the override below adds views into
        // mContentView, which is not bound yet.
        super.setContentView(base_layout);
        // Must run before setContentView(getContentViewId()), which adds to the ViewFlipper found
        // here.
        initTitleView();
        setContentView(getContentViewId());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext = this;
        action = new SealAction(mContext);
        if (autoLoad) {
            getIntentData();
            initDatas();
            initViews();
        }
    }

    protected void setCommentContentView() {
        // Bypasses the title frame and replaces the whole window content with the subclass layout.
        super.setContentView(getContentViewId());
    }

    protected boolean checkIsLogin() {
        // Needs sp, so it only works after initDatas; a missing "EXIT" key counts as true.
        return sp.getBoolean("EXIT", true);

    }

    public void initTitleView() {
        mContentView = (ViewFlipper) super.findViewById(R.id.layout_container);
        mHeadLayout = (RelativeLayout) super.findViewById(R.id.layout_title);
        mHeadRightText = (TextView) findViewById(R.id.text_right);
        mBtnLeft = (Button) super.findViewById(R.id.btn_left);
        mBtnRight = (Button) super.findViewById(R.id.btn_right);
        mTitle = (TextView) super.findViewById(R.id.tv_title);
        mImageRight = (ImageView) super.findViewById(R.id.image_right);
        mBtnBackDrawable = getResources().getDrawable(R.drawable.back_icon);
        // setCompoundDrawables draws nothing without bounds, so they are set once here to the
        // drawable's minimum size.
        mBtnBackDrawable.setBounds(0, 0, mBtnBackDrawable.getMinimumWidth(), mBtnBackDrawable.getMinimumHeight());
    }

    public void initDatas() {
        // Subclasses that override initDatas must call super first, or sp and mUserId stay unset.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        registExitBroadCast();
        mUserId = sp.getString("loginid", "");
    }

    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT, 1);
        // Each call adds another child instead of replacing the previous one.
        mContentView.addView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the layout parameters come from the call below rather
        // than from the layout's root.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    public abstract void initViews();

    /**
     * 设置Activity的资源文件，由子类实现
     *
     * @return Activity 的资源文件 ID
     */
    public abstract int getContentViewId();

    protected int getHomeBgRes() {
        return -1;
    }

    /**
     * 获取从上一个界面传递过来的数据
     */
    public abstract void getIntentData();

    public String getTAG() {
        return "";
    }

    protected void setRightImage(int resId) {
        mImageRight.setVisibility(View.VISIBLE);
        // The image and the right button share the slot, so showing one hides the other.
        setHeadRightButtonVisibility(View.GONE);
        mImageRight.setImageResource(resId);
    }

    public void setHeadVisibility(int visibility) {
        mHeadLayout.setVisibility(visibility);
    }

    public void setHeadLeftButtonVisibility(int visibility) {
        mBtnLeft.setVisibility(visibility);
    }

    public void setHeadRightButtonVisibility(int visibility) {
        mBtnRight.setVisibility(visibility);
    }

    public void setTitleAndRightBtn(String title, String rightTxt) {
        setTitle(title, false);
        mBtnRight.setText(rightTxt);
    }

    @Override
    public void setTitle(int resid) {
        setTitle(getString(resid), false);
    }

    public void setTitle(int resid, boolean isHideBack) {
        setTitle(getString(resid), isHideBack);
    }

    public void setTitle(String title) {
        setTitle(title, false);
    }

    /**
     * Every setTitle overload ends here; isHideBack only removes the back arrow, and the left
     * button stays visible.
     */
    public void setTitle(String title, boolean isHideBack) {
        mTitle.setText(title);
        if (isHideBack) {
            mBtnLeft.setCompoundDrawables(null, null, null, null);
        } else {
            mBtnLeft.setCompoundDrawables(mBtnBackDrawable, null, null, null);
        }
    }

    public void onHeadLeftButtonClick(View v) {
        // Hides the soft keyboard of the focused view before going back.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        onBackPressed();
    }

    protected void setBackground() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sp is null when initDatas has not run, for instance with autoLoad false.
        if (sp != null) {
            mUserId = sp.getString("loginid", "");
        }
    }

    /**
     * 发起请求
     *
     * @param what    请求标识
     * @param request Request
     */
    public void request(int what, Request request) {
        // The activity is both context and listener, so replies reach onSucceed or onFailed with
        // the same what.
        CallServer.getRequestInstance().add(this, what, request, this);
    }

    public void request(Request request) {
        CallServer.getRequestInstance().add(this, 2, request, this);
    }

    public String getUserId_2() {
        return mUserId;
    }

    /**
     * 成功回调方法。
     */
    @Override
    public void onSucceed(int what, T response) {
        NToast.shortToast(mContext, response.getMsg());
    }

    /**
     * 失败回调方法。
     */
    @Override
    public void onFailed(int what, int responseCode, String message) {
        // The loading dialog is dismissed only here; onSucceed above leaves that to subclasses.
        LoadDialog.dismiss(mContext);
        NToast.shortToast(mContext, message);
    }

    /**
     * 点击空白区域隐藏键盘.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a focused view, the result of the keyboard hide is returned and super is not
        // called.
        if (this.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public void registExitBroadCast() {
        // Any FINISH broadcast closes this activity; onDestroy removes the registration by name.
        BroadcastManager.getInstance(mContext).addAction("FINISH", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        });
    }

    public void onHeadRightButtonClick(View v) {

    }

    @Override
    protected void onDestroy() {
        BroadcastManager.getInstance(mContext).destroy("FINISH");

        super.onDestroy();
    }

    protected void showResultDialog(String message) {
        showResultDialog(message, true);
    }

    protected void showResultDialog(String message, boolean isSuccess) {

    }

    protected TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    protected ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T getView(int id) {
        // Unchecked cast, so a wrong target type fails with a ClassCastException at the caller's
        // assignment.
        return (T) findViewById(id);
    }
}
