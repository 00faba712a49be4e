/*
 * Shows a single-column wheel of names, lets the user pick one entry and returns it as the
 * 'selecttype' extra with RESULT_OK. With pageType 1 the entries come from the caller's 'typelist'
 * and the title reads '档案类型'. With any other value the list is a fixed set of twelve mute
 * durations, the title is '禁言时长' and the icon changes. initViews reads pageType and typeList,
 * which getIntentData fills, so getIntentData must run first. The three lunch overloads all start
 * the screen for a result.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.HealthRecordInfo;

/**
 * 功能介绍：健康档案类型选择（也用于选择禁言时长）
 */
public class HealthRecordTypeActivity extends NewBaseActivity {
    ArrayList<HealthRecordInfo> typeList;
    List<String> mMinzuStr;
    LoopView firstLv;
    TextView submit_tv,cancel_tv;

    HealthRecordInfo recordInfo;
    /**
     * 1 loads record types supplied by the caller; any other value builds the mute-duration list
     * locally.
     */
    int pageType;       // 改变当前的加载模式

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void initViews() {
        setHeadVisibility(View.GONE);
        TextView titleTv = (TextView) findViewById(R.id.dialog_title_tv);
        ImageView iconIv = (ImageView) findViewById(R.id.icon_iv);
        if(pageType==1){
            titleTv.setText("档案类型");
        }else{
            titleTv.setText("禁言时长");
            iconIv.setImageDrawable(getResources().getDrawable(R.drawable.jinyan001));
        }
        mMinzuStr = new ArrayList<>();
        // The wheel shows only names, so wheel index i maps straight back to typeList.get(i).
        for(HealthRecordInfo info:typeList){
            mMinzuStr.add(info.getName());
        }
        firstLv = (LoopView) findViewById(R.id.first_lv);
        firstLv.setItems(mMinzuStr);
        firstLv.setNotLoop();
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        firstLv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Tracks the entry under the wheel so the submit click returns it.
                recordInfo = typeList.get(index);
            }
        });
        // Defaults to the first entry so that submitting without moving the wheel still returns a
        // value; this requires typeList to be non-empty.
        recordInfo = typeList.get(0);
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The chosen HealthRecordInfo travels whole as a parcelable extra, the same type
                // the caller sent in 'typelist'.
                intent.putExtra("selecttype",recordInfo);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult means the caller does not receive RESULT_OK.
                finish();
            }
        });
    }

    @Override
    public void getIntentData() {
        // When the extra is missing, the value defaults to 1, the record-type mode.
        pageType = getIntent().getIntExtra("pageType",1);
        if(pageType==1) {
            typeList = getIntent().getParcelableArrayListExtra("typelist");
        }else{
            // Any pageType other than 1 ignores a caller's list. For example, pageType 2 yields
            // twelve entries running from '1分钟' to '10天'.
            typeList = new ArrayList<>();
            typeList.add(new HealthRecordInfo("1分钟"));
            typeList.add(new HealthRecordInfo("3分钟"));
            typeList.add(new HealthRecordInfo("5分钟"));
            typeList.add(new HealthRecordInfo("10分钟"));
            typeList.add(new HealthRecordInfo("30分钟"));
            typeList.add(new HealthRecordInfo("1小时"));
            typeList.add(new HealthRecordInfo("3小时"));
            typeList.add(new HealthRecordInfo("5小时"));
            typeList.add(new HealthRecordInfo("1天"));
            typeList.add(new HealthRecordInfo("3天"));
            typeList.add(new HealthRecordInfo("7天"));
            typeList.add(new HealthRecordInfo("10天"));
        }
    }
    @Override
    protected int getHomeBgRes() {
        return -1;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_healthrecordtype;
    }

    /**
     * Both list-carrying overloads use request code 1, so callers must match the result on code 1.
     */
    public static void lunch(Activity context,ArrayList<HealthRecordInfo> labDatas,int pageType) {
        Intent intent = new Intent(context, HealthRecordTypeActivity.class);
        intent.putExtra("typelist",labDatas);
        intent.putExtra("pageType",pageType);
        context.startActivityForResult(intent,1);
    }
    public static void lunch(Fragment context,ArrayList<HealthRecordInfo> labDatas,int pageType) {
        Intent intent = new Intent(context.getActivity(), HealthRecordTypeActivity.class);
        intent.putExtra("typelist",labDatas);
        intent.putExtra("pageType",pageType);
        context.startActivityForResult(intent,1);
    }
    /**
     * Sends no list, so it suits only a pageType other than 1, for which getIntentData builds the
     * list itself. The caller chooses the request code.
     */
    public static void lunch(Activity context, int pageType, int requetCode) {
        Intent intent = new Intent(context, HealthRecordTypeActivity.class);
        intent.putExtra("pageType",pageType);
        context.startActivityForResult(intent,requetCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A RESULT_OK under request code 1 makes this
        // screen finish with RESULT_OK and no data.
        if(resultCode!=RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
