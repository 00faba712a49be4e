/*
 * Base screen that wraps each subclass layout in a shared title bar and hooks the screen into the
 * async request and response flow. onCreate inflates the base layout, finds the title views, then
 * inflates the subclass layout from getContentViewId into the ViewFlipper container. It then
 * creates the task manager and SealAction and, when autoLoad is set, runs getIntentData, initDatas
 * and initViews in that order. Request results come back through the OnDataListener methods:
 * checkCode decides success from the response code and routes failures to onFailure, which shows a
 * toast. initDatas registers a "FINISH" receiver that closes the screen, and onDestroy removes it.
 */
package yi.wenzhen.client.ui.myactivity;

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
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;

public abstract class BaseActivity extends FragmentActivity implements OnDataListener {
    protected Context mContext;
    protected ViewFlipper mContentView;
    protected SealAction action;
    protected ImageView mImageRight;
    /**
     * Set in onCreate before the subclass hooks run; every request overload checks it for null
     * before use.
     */
    public AsyncTaskManager mAsyncTaskManager;
    private Drawable mBtnBackDrawable;
    protected Button mBtnLeft;
    protected Button mBtnRight;
    protected TextView mTitle;
    protected TextView mHeadRightText;
    protected RelativeLayout mHeadLayout;
    protected String mUserId;
    /**
     * When false, onCreate skips getIntentData, initDatas and initViews, so sp stays null and the
     * exit receiver is not registered unless the subclass calls these itself.
     */
    protected boolean autoLoad = true;
    /**
     * Null until initDatas runs; onResume guards against that, while checkIsLogin does not.
     */
    public SharedPreferences sp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_base, null);
        // A subclass returns -1 to keep the layout's own background; by default the title_bg color
        // is applied.
        if (getHomeBgRes() != -1) {
            view.setBackgroundResource(getHomeBgRes());
        }
        // Calls the superclass version directly because the overrides below add views into
        // mContentView, which has not been looked up yet.
        super.setContentView(view);

        // Has to run before setContentView(getContentViewId()), which adds into mContentView; in
        // the other order that call would hit a null container.
        initTitleView();

        setContentView(getContentViewId());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Assigned only after the layout is built, so the title and layout steps must not use it;
        // initDatas, which passes it to BroadcastManager, runs after this line.
        mContext = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealAction(mContext);
        if (autoLoad) {
            getIntentData();
            initDatas();
            initViews();
        }
    }

    protected boolean checkIsLogin() {
        // Returns true when no "EXIT" value has been stored.
        return sp.getBoolean("EXIT", true);
    }

    protected void setCommentContentView() {
        // Bypasses the flipper and replaces the whole window content, so the title bar views found
        // earlier are no longer shown.
        super.setContentView(getContentViewId());
    }

    protected int getHomeBgRes() {
        return R.color.title_bg;
    }

    protected void setScreen() {
    }

    public String getTAG() {
        return "";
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
        // setCompoundDrawables draws a drawable only within its bounds, so the intrinsic minimum
        // size is set once here for every later setTitle call.
        mBtnBackDrawable.setBounds(0, 0, mBtnBackDrawable.getMinimumWidth(), mBtnBackDrawable.getMinimumHeight());
    }

    public void initDatas() {
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // Empty string when no "loginid" has been saved.
        mUserId = sp.getString("loginid", "");
        registExitBroadCast();
    }

    public abstract void initViews();

    public abstract void getIntentData();

    public abstract int getContentViewId();

    @Override
    public void setContentView(View view) {
        // Each call adds another child to the flipper; a ViewFlipper shows one child at a time, so
        // views added after the first stay hidden until the flipper is switched.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        mContentView.addView(view, params);
    }

    public void setContentView(int layoutResID) {
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    protected void setRightImage(int resId) {
        mImageRight.setVisibility(View.VISIBLE);
        // The right image and the right button are shown one at a time: showing the image hides
        // the button.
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

    /**
     * 头部右侧TextView操作
     * @param v
     */
    public void onHeadRightButtonClick(View v){

    };

    public void setTitle(int resId) {
        setTitle(getString(resId), false);
    }

    public void setTitle(int resId, boolean hideArrow) {
        setTitle(getString(resId), hideArrow);
    }

    public void setTitleAndLeftBtn(int titleId, int leftBtnId) {
        setTitle(getString(titleId), false);
        mBtnLeft.setText(getString(leftBtnId));
    }

    public void setTitle(String title) {
        setTitle(title, false);
    }

    public void setTitleAndLeftBtn(String title, String leftBtnText) {
        setTitle(title, false);
        mBtnLeft.setText(leftBtnText);
    }

    public void setTitleAndRightBtn(String title, String rightText) {
        setTitle(title, false);
        mBtnRight.setText(rightText);
    }

    public void setRightBtnText(String rightText) {
        mBtnRight.setText(rightText);
    }

    public void setTitle(String title, boolean hideArrow) {
        mTitle.setText(title);
        // With hideArrow true the back icon is removed; otherwise the shared bounded back drawable
        // is put left of the button text.
        if (hideArrow) {
            mBtnLeft.setCompoundDrawables(null, null, null, null);
        } else {
            mBtnLeft.setCompoundDrawables(mBtnBackDrawable, null, null, null);
        }
    }

    public void onHeadLeftButtonClick(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        // Closes the soft keyboard first if a view holds focus, so it is not left open over the
        // previous screen.
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user id on every resume so a login saved on another screen is picked up; sp
        // is null when autoLoad skipped initDatas.
        if (sp != null) {
            mUserId = sp.getString("loginid", "");
        }
    }

    protected void onPause() {
        super.onPause();
    }

    public void request(final int what) {
        // Sends the request after a fixed 1000 ms delay on a Handler tied to the calling thread's
        // Looper; the manager is checked again when the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAsyncTaskManager != null) {
                    mAsyncTaskManager.request(what, BaseActivity.this);
                }
            }
        }, 1000);
    }

    /**
     * Unlike the other overloads, this one sends at once with no delay.
     */
    public void request(String userId, int what) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(userId, what, BaseActivity.this);
        }
    }

    public void request(final int what, final boolean isLoading) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAsyncTaskManager != null) {
                    mAsyncTaskManager.request(what, isLoading, BaseActivity.this);
                }
            }
        }, 1000);
    }

    public void onFailure(int responseCode, int errorCode, Object object) {
        LoadDialog.dismiss(mContext);
        // Only these three codes produce a toast; any other error code just closes the loading
        // dialog. -999 is the code checkCode passes for a null result.
        switch (errorCode) {
            case AsyncTaskManager.HTTP_ERROR_CODE:
                NToast.shortToast(mContext, "网络问题请稍后重试");
                break;
            case AsyncTaskManager.HTTP_NULL_CODE:
                NToast.shortToast(mContext, "当前网络不可用");
                break;
            case -999:
                NToast.shortToast(mContext, "服务器请求失败");
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch that reaches the activity only closes the keyboard and
        // returns that result; super.onTouchEvent is called only when nothing has focus.
        if (getCurrentFocus() != null) {
            /**收起键盘*/
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean checkCode(int requesetCode, Object result) {
        return checkCode(requesetCode, result, true);
    }

    /**
     * A non-null result must be a BaseResponse or the cast throws. Code 0 means success; a null
     * result goes to onFailure with -999; any other code closes the dialog even when
     * loadingDismiss is false and shows the server message.
     */
    public boolean checkCode(int requesetCode, Object result, boolean loadingDismiss) {
        if (loadingDismiss)
            LoadDialog.dismiss(mContext);
        if (result == null) {
            onFailure(requesetCode, -999, result);
            return false;
        } else {
            BaseResponse baseResponse = (BaseResponse) result;
            if (baseResponse.getCode() == 0) {
                return true;
            } else {
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, baseResponse.getMsg());
                return false;
            }
        }
    }

    /** 注册退出接收广播 */
    public void registExitBroadCast() {
        // Any "FINISH" broadcast sent through BroadcastManager calls finish() on this screen.
        BroadcastManager.getInstance(mContext).addAction("FINISH", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Removes the "FINISH" registration before the activity is torn down, and runs even when
        // initDatas never registered it.
        BroadcastManager.getInstance(mContext).destroy("FINISH");
        super.onDestroy();
    }
}
