/*
 * Drives a doctor's profile screen inside a given view. The constructor attaches three lists
 * (comments, cases and consultation records), and setDoctorDetail fills in the header, fees, free
 * time, ratings and schedule tabs. Clicks go either to the host's MenuItemClick callbacks or
 * straight to list activities. Data comes in later from the host through setDoctorDetail,
 * showRiCheng and the notify methods, which push lists into the adapters made at construction.
 * Click listeners are attached only by setDoctorDetail, and the schedule views only when it gets a
 * non-null doctor, so showRiCheng and notifyRecordAdapter need that call first.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Pattern;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.CommentInfo;
import yi.wenzhen.client.model.ConsiliaInfo;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.model.ZiXunRecordInfo;
import yi.wenzhen.client.server.widget.FullyLinearLayoutManager;
import yi.wenzhen.client.ui.myactivity.CommentListActivity;
import yi.wenzhen.client.ui.myactivity.ConsiliaListActivity;
import yi.wenzhen.client.ui.myactivity.HealthRecordManagerActivity;
import yi.wenzhen.client.ui.myactivity.RecordListActivity;
import yi.wenzhen.client.utils.ImageLoaderManager;

/**
 * One listener serves every button, and onClick tells them apart by view id.
 */
public class DoctorWorkRoomHelper implements View.OnClickListener {


    /**
     * Stays null until setDoctorDetail is called, which is why onClick checks it before reading
     * any fee or id.
     */
    DoctorInfo mDoctorInfo;
    Context mContext;
    /**
     * Wraps the root view passed to the constructor; every view lookup and text update goes
     * through it.
     */
    RecyclerViewHolder mHolder;
    private MenuItemClick mMenuItemClick;
    /**
     * The three adapters are created once, by the bind methods, and are fed only through the
     * notify methods.
     */
    CommentAdatper mCommentAdatper;
    ConsiliaAdapter mConsiliaAdapter;
    RecordAdapter mRecordAdapter;

    /**
     * Implemented by the host screen, which handles payment, dialogs and network queries that this
     * helper leaves to it.
     */
    public interface MenuItemClick {
        void clickBaoYue(double fee);

        void showYiAn();

        void clickRealTime(View view, double fee);

        void showNoDoctor();

        void toQueryTime();

        void toShowCommentList();
    }

    /**
     * The holder must exist before the bind calls, because they find their RecyclerViews through
     * it. The header is not filled here; that waits for setDoctorDetail.
     */
    public DoctorWorkRoomHelper(Context context, View view, MenuItemClick menuItemClick) {
        this.mContext = context;
        this.mMenuItemClick = menuItemClick;
        mHolder = new RecyclerViewHolder(context, view);

        bindCommentRecyleView();
        bindConsiliaRecyclerview();
        bindRecordRecyclerview();

    }


    /**
     * Calling this again swaps in a new adapter, and later notifyCommentAdapter calls feed the new
     * one. The other two bind methods work the same way.
     */
    public void bindCommentRecyleView() {
        RecyclerView mRecyclerView = (RecyclerView) mHolder.getView(R.id.commentRecyclerview);
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
        mCommentAdatper = new CommentAdatper(mContext);
        mRecyclerView.setAdapter(mCommentAdatper);
    }

    public void bindConsiliaRecyclerview() {
        RecyclerView mRecyclerView = (RecyclerView) mHolder.getView(R.id.consiliaRecyclerview);
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
        mConsiliaAdapter = new ConsiliaAdapter(mContext,1);
        mRecyclerView.setAdapter(mConsiliaAdapter);

    }

    public void bindRecordRecyclerview() {
        RecyclerView mRecyclerView = (RecyclerView) mHolder.getView(R.id.recordRecyclerview);
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
        mRecordAdapter = new RecordAdapter(mContext);
        mRecyclerView.setAdapter(mRecordAdapter);
    }

    /**
     * Listeners are set before the null check, so taps still reach onClick with no doctor and are
     * turned into showNoDoctor.
     */
    private void bindTopView() {


        mHolder.setClickListener(R.id.tuwenBtn, this);
        mHolder.setClickListener(R.id.shipinbtn, this);
        mHolder.setClickListener(R.id.yuyinBtn, this);
        mHolder.setClickListener(R.id.baoyueBtn, this);
        mHolder.setClickListener(R.id.querytime_tv, this);
        mHolder.setClickListener(R.id.yian_layout, this);
        mHolder.setClickListener(R.id.updateBtn, this);
        mHolder.setClickListener(R.id.consiliaLayout, this);
        mHolder.setClickListener(R.id.recordLayout, this);
        mHolder.setClickListener(R.id.commentLayout, this);

        mHolder.setClickListener(R.id.zixun_layout, this);
        if (mDoctorInfo == null) {
            return;
        }

        mHolder.setText(R.id.tv_my_username, mDoctorInfo.getName());

        mHolder.setText(R.id.xueli_tv, mDoctorInfo.getYs_xl());


        mHolder.setText(R.id.zhicheng_tv, mDoctorInfo.getYs_zw());

        // A null or empty hospital shows fixed fallback text instead of a blank; the department
        // below works the same way.
        if (TextUtils.isEmpty(mDoctorInfo.getYs_yy()))
            mHolder.setText(R.id.hospital_tv, "所属医院未知");
        else
            mHolder.setText(R.id.hospital_tv, mDoctorInfo.getYs_yy());


        if (TextUtils.isEmpty(mDoctorInfo.getYs_ks()))
            mHolder.setText(R.id.keshi_tv, "所属科室未知");
        else
            mHolder.setText(R.id.keshi_tv, mDoctorInfo.getYs_ks());


        mHolder.setText(R.id.shanchang_tv, mDoctorInfo.getYs_scjb());

        mHolder.setText(R.id.fensicount_tv, mDoctorInfo.getCare_cnt());

        mHolder.setText(R.id.servicecount_tv, String.valueOf(mDoctorInfo.getFw_cnt()));

        mHolder.setText(R.id.comment_count, String.valueOf(mDoctorInfo.getPj_cnt()));

        mHolder.setText(R.id.pingjiacount_tv, String.valueOf(mDoctorInfo.getPj_cnt()));


        ImageLoaderManager.getSingleton().Load(mContext, mDoctorInfo.getTouxiang(), mHolder.getImageView(R.id.img_my_portrait), R.drawable.default001); //加载图标

        // When is_by is 1, all four fee labels show the same package text, the end date row is
        // shown and the buy row is hidden. Any other value shows prices for each service.
        if (mDoctorInfo.getIs_by() == 1) {
            mHolder.setText(R.id.tuwenfee_tv, "[ 已包月 ]");
            mHolder.setText(R.id.yuyinfee_tv, "[ 已包月 ]");
            mHolder.setText(R.id.shipinfee_tv, "[ 已包月 ]");
            mHolder.setText(R.id.baoyuefee_tv, "[ 已包月 ]");
            mHolder.setText(R.id.baoyue_tv, mDoctorInfo.getEnd_date());
            mHolder.getView(R.id.baoyue_layout).setVisibility(View.GONE);
            mHolder.getView(R.id.baoyueenddate_layout).setVisibility(View.VISIBLE);
        } else {
            double tw_fee = mDoctorInfo.getTw_fee();
            double yy_fee = mDoctorInfo.getYy_fee();
            double sp_fee = mDoctorInfo.getSp_fee();
            double by_fee = mDoctorInfo.getBy_fee();
            String tw_flow_id = mDoctorInfo.getTw_flow_id();
            String yy_flow_id = mDoctorInfo.getYy_flow_id();
            String sp_flow_id = mDoctorInfo.getSp_flow_id();
            // For each service, a fee of zero shows the free label. Otherwise a non-empty flow id
            // wins over the price and shows the unfinished label. Otherwise the price shows; a fee
            // of 30.0 prints as "[ 30.0元/次 ]" because the double keeps its decimal when
            // concatenated.
            if (tw_fee == 0) {
                mHolder.setText(R.id.tuwenfee_tv, "[ 免费 ]");
            } else {
                if (!TextUtils.isEmpty(tw_flow_id)) {
                    mHolder.setText(R.id.tuwenfee_tv, "[ " + "未结束" + " ]");
                } else {
                    mHolder.setText(R.id.tuwenfee_tv, "[ " + tw_fee + "元/次 ]");

                }
            }
            if (yy_fee == 0) {
                mHolder.setText(R.id.yuyinfee_tv, "[ 免费 ]");
            } else {
                if (!TextUtils.isEmpty(yy_flow_id)) {
                    mHolder.setText(R.id.yuyinfee_tv, "[ " + "未结束" + " ]");
                } else {
                    mHolder.setText(R.id.yuyinfee_tv, "[ " + yy_fee + "元/次 ]");

                }
            }
            if (sp_fee == 0) {
                mHolder.setText(R.id.shipinfee_tv, "[ 免费 ]");
            } else {
                if (!TextUtils.isEmpty(sp_flow_id)) {
                    mHolder.setText(R.id.shipinfee_tv, "[ 未结束 ]");
                } else {
                    mHolder.setText(R.id.shipinfee_tv, "[ " + sp_fee + "元/次 ]");

                }

            }
            // A zero monthly fee hides the whole buy row rather than showing a free monthly label.
            if (by_fee == 0) {
                mHolder.getView(R.id.baoyue_layout).setVisibility(View.GONE);
            } else {
                mHolder.setText(R.id.baoyuefee_tv, "[ " + by_fee + "元/月 ]");
                mHolder.getView(R.id.baoyue_layout).setVisibility(View.VISIBLE);
            }
            // Hidden here too, so an end date from a doctor bound earlier with is_by 1 does not
            // stay on screen.
            mHolder.getView(R.id.baoyueenddate_layout).setVisibility(View.GONE);
        }
        TextUtils.isEmpty(mDoctorInfo.getStart_mark());

        mHolder.setText(R.id.jainjie_tv, mDoctorInfo.getIntroduce());
        String free_time = mDoctorInfo.getFree_time();
        // keep only the digits: HHmmHHmm (start hour, start minute, end hour, end minute)
        String digits = Pattern.compile("[^0-9]").matcher(free_time).replaceAll("").trim();
        // Example: "08:30-17:30" strips to "08301730" and gives 08, 30, 17 and 30. With fewer than
        // 8 digits the four time views keep their old text, and digits after the eighth are
        // ignored.
        if (digits.length() >= 8) {
            String start_hour = digits.substring(0, 2);
            String start_second = digits.substring(2, 4);
            String end_hour = digits.substring(4, 6);
            String end_second = digits.substring(6, 8);

            mHolder.setText(R.id.starthour_tv, start_hour);
            mHolder.setText(R.id.startsecond_tv, start_second);
            mHolder.setText(R.id.endhour_tv, end_hour);
            mHolder.setText(R.id.endsecondtime_tv, end_second);
        }

        // initRiCheng runs last, so the schedule views and their listener exist only once a
        // non-null doctor has been bound.
        setPingFenInfo(mDoctorInfo, mHolder);
        initRiCheng(mHolder);
    }

    /**
     * The parameters shadow the fields of the same name; the fields are passed in by bindTopView.
     */
    private void setPingFenInfo(DoctorInfo mDoctorInfo, RecyclerViewHolder mHolder) {

        // score drawables are consecutive resources, offset by the star value
        mHolder.setImageResDrawable(R.id.servicescore_iv, (int) mDoctorInfo.getService_start() + R.drawable.stars0);
        // The cast truncates, so a value of 3.7 picks stars0 + 3.
        mHolder.setImageResDrawable(R.id.speed_iv, (int) mDoctorInfo.getEffect_start() + R.drawable.stars0);
        mHolder.setText(R.id.manyidu_tv, mDoctorInfo.getDegree());


    }

    /**
     * Every tap becomes showNoDoctor until a non-null doctor is set, so no branch below has to
     * handle a null doctor.
     */
    @Override
    public void onClick(View v) {

        if (mDoctorInfo == null) {
            mMenuItemClick.showNoDoctor();
            return;
        }
        switch (v.getId()) {
            case R.id.tuwenBtn:
                // The three real-time buttons share clickRealTime. The view is passed so the host
                // can tell which one was tapped, along with that service's fee.
                mMenuItemClick.clickRealTime(v, mDoctorInfo.getTw_fee());
                break;
            case R.id.baoyueBtn:
                mMenuItemClick.clickBaoYue(mDoctorInfo.getBy_fee());
                break;

            case R.id.shipinbtn:
                mMenuItemClick.clickRealTime(v, mDoctorInfo.getSp_fee());
                break;
            case R.id.yuyinBtn:
                mMenuItemClick.clickRealTime(v, mDoctorInfo.getYy_fee());
                break;
            // Works as a toggle. A visible panel is hidden, and a panel that was filled once is
            // shown again. The host is asked to query only until showRiCheng has set
            // hadGetRiCheng.
            case R.id.querytime_tv:
                if (richeng_layout.getVisibility()==View.VISIBLE){
                    richeng_layout.setVisibility(View.GONE);
                    return;
                }
                if (hadGetRiCheng){
                    richeng_layout.setVisibility(View.VISIBLE);
                    return;
                }
                mMenuItemClick.toQueryTime();
                break;
            case R.id.yian_layout:
                mMenuItemClick.showYiAn();
                break;
            case R.id.updateBtn:
                HealthRecordManagerActivity.lunch(mContext);
                break;
            case R.id.consiliaLayout:
                ConsiliaListActivity.lunch(mContext,mDoctorInfo.getDoctor_id(),1);
                break;
            case R.id.recordLayout:
                RecordListActivity.lunch(mContext,mDoctorInfo.getDoctor_id());
                break;
            case R.id.commentLayout:
                CommentListActivity.lunch(mContext,mDoctorInfo.getDoctor_id());
                break;
            case R.id.zixun_layout:
                mMenuItemClick.toShowCommentList();
                break;

        }
    }

    /**
     * Replaces the doctor and redraws the whole header; call it again whenever a new detail
     * arrives.
     */
    public void setDoctorDetail(DoctorInfo detail) {
        mDoctorInfo = detail;
        bindTopView();
    }

    /**
     * Changes only the stored flag, with no redraw until setDoctorDetail(DoctorInfo) runs
     * bindTopView again. It needs a doctor already set.
     */
    public void setDoctorDetail(int isBy) {
        mDoctorInfo.setIs_by(isBy);
    }


    boolean hadGetRiCheng;
    /**
     * The texts start empty, so before showRiCheng each tab shows its fallback message.
     */
    String tingZhenStr="", menzhenStr="",jiezhenStr="";
    RadioGroup mInfoRg;
    TextView mContentTv;
    LinearLayout richeng_layout;
    private void initRiCheng(RecyclerViewHolder mHolder) {
        mInfoRg = (RadioGroup) mHolder.getView(R.id.info_rg);
        mContentTv = mHolder.getTextView(R.id.content_tv);
        richeng_layout = (LinearLayout) mHolder.getView(R.id.richeng_layout);
        // Picks the stored text for the selected tab. An empty text is replaced by that tab's own
        // "none yet" message.
        mInfoRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                String content = "";
                String result ="";
                switch (checkedId) {
                    case R.id.tingzhen_rb:
                        content = tingZhenStr;
                        result = "暂无停诊信息";
                        break;
                    case R.id.menzhen_rb:
                        content = menzhenStr;
                        result = "暂无门诊信息";
                        break;
                    case R.id.jiezhen_rb:
                        content = jiezhenStr;
                        result = "暂无接诊信息";
                        break;
                }
                if(!TextUtils.isEmpty(content))
                mContentTv.setText(content);
                else mContentTv.setText(result);
            }
        });

        // On the first bind this fires the listener and shows the first tab. RadioGroup.check does
        // nothing when the button is already selected, so on later binds the shown text stays as
        // it was.
        mInfoRg.check(R.id.tingzhen_rb);
    }

    /**
     * Stores the three texts, marks the schedule as fetched so the toggle stops asking the host,
     * and opens the panel. It depends on initRiCheng having run.
     */
    public void showRiCheng(String ting,String men,String jie){
        tingZhenStr = ting;
        menzhenStr = men;
        jiezhenStr = jie;
        hadGetRiCheng = true;
        richeng_layout.setVisibility(View.VISIBLE);
        mInfoRg.check(R.id.tingzhen_rb);
        // Set directly because the check above may not fire the listener when this tab is already
        // selected. Unlike the listener, an empty text is shown as is here.
        mContentTv.setText(tingZhenStr);

    }

    public void notifyCommentAdapter(List<CommentInfo> questionlist) {
        mCommentAdatper.addList(true, questionlist);
    }

    public void notifyConsiliaAdapter(List<ConsiliaInfo> consiliaInfoList) {
        mConsiliaAdapter.addList(true,consiliaInfoList);
    }

    public void notifyRecordAdapter(List<ZiXunRecordInfo> recordInfoList) {
        // The record adapter gets the doctor id before its list, so this needs a non-null doctor.
        mRecordAdapter.setDoctorId(mDoctorInfo.getDoctor_id());
        mRecordAdapter.addList(true,recordInfoList);
    }
}
