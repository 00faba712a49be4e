/*
 * Hosts two health-record views, a text list and a picture list, and switches between them with a
 * two-button radio group. Both fragments stay alive because they are shown and hidden rather than
 * replaced. The header's right button is visible only while the picture view is current. Its label
 * toggles between '管理' and '取消', and the picture fragment can change it through setRightText. A
 * click on it either resets the fragment or opens its management dialog.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.ui.fragment.HealthRecordPicFragment;
import yi.wenzhen.client.ui.fragment.HealthRecordTextFragment;

/**
 * 功能介绍：健康档案的管理页面（包含以文字加载和图片加载的两种模式）
 */

public class HealthRecordManagerActivity extends NewBaseActivity<BaseResponse> implements RadioGroup.OnCheckedChangeListener, HealthRecordPicFragment.ChagenRightBtnlistener {

    RadioButton leftRb, rightRb;
    private RadioGroup mRadioGroup;

    @Override
    public void initDatas() {
        super.initDatas();

    }

    HealthRecordPicFragment picFragment;
    HealthRecordTextFragment textFragment;

    @Override
    public void initViews() {
        mHeadLayout.setVisibility(View.GONE);
        mBtnRight = (Button)findViewById(R.id.btn_fragment_light);
        // Hidden at start because the text view is the one selected first.
        mBtnRight.setVisibility(View.INVISIBLE);
        mRadioGroup = (RadioGroup)findViewById(R.id.userTypeGroup);
        leftRb = (RadioButton) findViewById(R.id.leftRb);
        rightRb = (RadioButton) findViewById(R.id.rightRb);
        mRadioGroup.setOnCheckedChangeListener(this);
        picFragment = new HealthRecordPicFragment();
        textFragment = new HealthRecordTextFragment();
        // Checking the left button after the listener is attached fires onCheckedChanged, which
        // loads the text fragment, so both fragments must already exist before this line.
        leftRb.setChecked(true);
    }

    // 改变当前的Fragment
    private void changeFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added to contentLayout the first time it is chosen and only shown
        // afterwards, so each keeps its views and state across switches.
        if(fragment!=null&&fragment.isAdded()) {
            transaction.show(fragment);
        }else{
            transaction.add(R.id.contentLayout,fragment);
        }
        if(mCurrentFragment!=null){
            transaction.hide(mCurrentFragment);
        }
        // Remembered so the next switch knows which fragment to hide and so the right button can
        // reach the picture fragment.
        mCurrentFragment = fragment;
        transaction.commit();
    }

    private Fragment mCurrentFragment;

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if(checkedId==R.id.leftRb){
            mBtnRight.setVisibility(View.INVISIBLE);
            changeFragment(textFragment);
        }else{
            changeFragment(picFragment);
            mBtnRight.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void getIntentData() {

    }
    @Override
    public void onHeadRightButtonClick(View v) {
        // The cast holds because the button is made visible only in the branch that switches to
        // picFragment.
        HealthRecordPicFragment rpicFragment = (HealthRecordPicFragment) mCurrentFragment;
        // A '取消' label means management mode is on: the label returns to '管理' and the fragment
        // resets. Any other label opens the fragment's management dialog.
        if("取消".equals(mBtnRight.getText().toString())){
            mBtnRight.setText("管理");
            rpicFragment.resetStatus();
        }else{
            rpicFragment.showManagerDialog();
        }
    }

    @Override
    public void setRightText(String txt) {
        mBtnRight.setText(txt);
    }
    @Override
    public int getContentViewId() {
        return R.layout.activity_healrecordmanager;
    }

    /**
     * 打开当前页面
     * @param context
     */
    public static void lunch(Context context) {
        Intent intent = new Intent(context, HealthRecordManagerActivity.class);
        context.startActivity(intent);
    }
}
