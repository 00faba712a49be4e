/*
 * Shows a doctor detail screen as one RecyclerView: position 0 is a header built from the
 * DoctorInfo set through setDoctorDetail, and each later position is one CommentInfo review added
 * through setCommentList. Header taps go through onClick to the MenuItemClick callbacks supplied
 * by the hosting screen. Schedule text lives in the adapter. initRiCheng captures the header's
 * radio group, content text and schedule layout on each header bind with a doctor, and showRiCheng
 * later fills and reveals them, so such a bind must happen before showRiCheng is called.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.CommentInfo;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.ui.myactivity.HealthRecordManagerActivity;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class DoctorDetailAdapter extends NewBaseRecyclerAdapter<CommentInfo> implements View.OnClickListener {

    private MenuItemClick mMenuItemClick;
    Context mContext;
    DoctorInfo mDoctorInfo;
    RadioGroup mInfoRg;
    TextView mContentTv;
    /**
     * Schedule texts for the tingzhen_rb, menzhen_rb and jiezhen_rb tabs; they start empty, so the
     * tab listener shows each placeholder until showRiCheng supplies values.
     */
    String tingZhenStr = "";
    String menzhenStr = "";
    String jiezhenStr = "";
    LinearLayout richeng_layout;
    /**
     * Set only in showRiCheng and never cleared, so once it is true a later query-time tap reopens
     * the schedule without asking the listener again.
     */
    boolean hadGetRiCheng;

    /**
     * The extra constructor argument goes to the base unchanged; the context is also kept here for
     * image loading and for launching HealthRecordManagerActivity.
     */
    public DoctorDetailAdapter(Context mContext, MenuItemClick click) {
        super(mContext, 1);
        this.mContext = mContext;
        this.mMenuItemClick = click;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, CommentInfo item) {
        // Position 0 always renders the header and ignores its item; comment rows start at
        // position 1, matching getItemViewType.
        if (position == 0) {
            bindTopView(holder);
        } else {
            bindComment(holder, item);
        }
    }

    private void bindComment(RecyclerViewHolder holder, CommentInfo item) {
        holder.setText(R.id.time_tv, item.getPj_date());
        holder.setText(R.id.pingjia_tv, item.getPj_content());

        String huifu = item.getHf_content();
        if (TextUtils.isEmpty(huifu)) {
            huifu = "感谢您的评价，我们会在近期给您回复！";
        }


        // Visibility is set in both branches because holders are reused; with no reply content the
        // reply block is hidden.
        if (TextUtils.isEmpty(item.getHf_content())) {
            holder.getView(R.id.huifu_layout).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.huifu_layout).setVisibility(View.VISIBLE);
            holder.setText(R.id.huifu_tv, "回复:" + huifu);
            holder.setText(R.id.huifutime_tv, item.getHf_date());
        }

        // Degrees 1, 2 and 3 select the satisfied, average and unsatisfied label and icon; any
        // other value is treated like 1.
        switch (item.getDegree()) {
            case 1:
                holder.setText(R.id.degree_tv, "满意");
                holder.setImageResDrawable(R.id.manyidu_iv, R.drawable.icon_manyi_select);
                break;
            case 2:
                holder.setText(R.id.degree_tv, "一般");
                holder.setImageResDrawable(R.id.manyidu_iv, R.drawable.icon_yiban_select);

                break;
            case 3:
                holder.setText(R.id.degree_tv, "不满意");
                holder.setImageResDrawable(R.id.manyidu_iv, R.drawable.icon_bumanyi_select);

                break;
            default:
                holder.setText(R.id.degree_tv, "满意");
                holder.setImageResDrawable(R.id.manyidu_iv, R.drawable.icon_manyi_select);
                break;

        }
        holder.setText(R.id.servicecount_tv, item.getService() + " 分");
        holder.setText(R.id.xiangyingcount_tv, item.getEffect() + " 分");
        // Names are masked to their first character plus two asterisks, e.g. '张三丰' becomes '张**';
        // an empty name and the literal '匿名' are both shown as '匿名' unmasked.
        String userName = TextUtils.isEmpty(item.getUser_name()) ? "匿名" : item.getUser_name();
        if (TextUtils.equals("匿名", userName)) {
            holder.setText(R.id.username_tv, userName);
        } else {
            holder.setText(R.id.username_tv, userName.substring(0, 1) + "**");
        }
    }

    private void bindTopView(RecyclerViewHolder holder) {
        // Click listeners are attached before the null check, so taps on a header without a doctor
        // still reach onClick, which then calls showNoDoctor.
        holder.setClickListener(R.id.tuwenBtn, this);
        holder.setClickListener(R.id.shipinbtn, this);
        holder.setClickListener(R.id.yuyinBtn, this);
        holder.setClickListener(R.id.baoyueBtn, this);
        holder.setClickListener(R.id.querytime_tv, this);
        holder.setClickListener(R.id.yian_layout, this);
        holder.setClickListener(R.id.updateBtn, this);
        holder.setClickListener(R.id.zixun_layout,this);
        if (mDoctorInfo == null) {
            return;
        }
        holder.setText(R.id.tv_my_username, mDoctorInfo.getName());
        holder.setText(R.id.xueli_tv, mDoctorInfo.getYs_xl());
        holder.setText(R.id.zhicheng_tv, mDoctorInfo.getYs_zw());

        if (TextUtils.isEmpty(mDoctorInfo.getYs_yy())) {
            holder.setText(R.id.hospital_tv, "所属医院未知");
        } else {
            holder.setText(R.id.hospital_tv, mDoctorInfo.getYs_yy());
        }
        if (TextUtils.isEmpty(mDoctorInfo.getYs_ks())) {
            holder.setText(R.id.keshi_tv, "所属科室未知");
        } else {
            holder.setText(R.id.keshi_tv, mDoctorInfo.getYs_ks());
        }
        holder.setText(R.id.shanchang_tv, mDoctorInfo.getYs_scjb());
        holder.setText(R.id.fensicount_tv, mDoctorInfo.getCare_cnt());
        holder.setText(R.id.servicecount_tv, String.valueOf(mDoctorInfo.getFw_cnt()));
        holder.setText(R.id.comment_count, String.valueOf(mDoctorInfo.getPj_cnt()));
        holder.setText(R.id.pingjiacount_tv, String.valueOf(mDoctorInfo.getPj_cnt()));

        ImageLoaderManager.getSingleton().Load(mContext, mDoctorInfo.getTouxiang(), holder.getImageView(R.id.img_my_portrait),R.drawable.default001);

        // When is_by is 1, every consultation price is replaced by the subscribed label, and the
        // end-date row takes the place of the monthly-price row.
        if (mDoctorInfo.getIs_by() == 1) {
            holder.setText(R.id.tuwenfee_tv, "[ 已包月 ]");
            holder.setText(R.id.yuyinfee_tv, "[ 已包月 ]");
            holder.setText(R.id.shipinfee_tv, "[ 已包月 ]");
            holder.setText(R.id.baoyuefee_tv, "[ 已包月 ]");
            holder.setText(R.id.baoyue_tv, mDoctorInfo.getEnd_date());
            holder.getView(R.id.baoyue_layout).setVisibility(View.GONE);
            holder.getView(R.id.baoyueenddate_layout).setVisibility(View.VISIBLE);
        } else {
            double tw_fee = mDoctorInfo.getTw_fee();
            double yy_fee = mDoctorInfo.getYy_fee();
            double sp_fee = mDoctorInfo.getSp_fee();
            double by_fee = mDoctorInfo.getBy_fee();
            String tw_flow_id = mDoctorInfo.getTw_flow_id();
            String yy_flow_id = mDoctorInfo.getYy_flow_id();
            String sp_flow_id = mDoctorInfo.getSp_flow_id();

            // Each of the three per-use services shows free when its fee is exactly 0, the
            // unfinished label when a flow id is present, and otherwise the price; a fee of 15
            // prints '[ 15.0元/次 ]' because the double is concatenated directly.
            if (tw_fee == 0) {
                holder.setText(R.id.tuwenfee_tv, "[ 免费 ]");
            } else {
                if (!TextUtils.isEmpty(tw_flow_id)) {
                    holder.setText(R.id.tuwenfee_tv, "[ 未结束 ]");
                } else {
                    holder.setText(R.id.tuwenfee_tv, "[ " + tw_fee + "元/次 ]");
                }

            }
            if (yy_fee == 0) {
                holder.setText(R.id.yuyinfee_tv, "[ 免费 ]");
            } else {
                if (!TextUtils.isEmpty(yy_flow_id)) {
                    holder.setText(R.id.yuyinfee_tv, "[ 未结束 ]");
                } else {
                    holder.setText(R.id.yuyinfee_tv, "[ " + yy_fee + "元/次 ]");
                }
            }

            if (sp_fee == 0) {
                holder.setText(R.id.shipinfee_tv, "[ 免费 ]");
            } else {
                if (!TextUtils.isEmpty(sp_flow_id)) {
                    holder.setText(R.id.shipinfee_tv, "[ 未结束 ]");
                } else {
                    holder.setText(R.id.shipinfee_tv, "[ " + sp_fee + "元/次 ]");
                }
            }

            // The monthly option row appears only when by_fee is nonzero; the end-date row is
            // always hidden for non-subscribers.
            if (by_fee == 0) {
                holder.getView(R.id.baoyue_layout).setVisibility(View.GONE);
            } else {
                holder.setText(R.id.baoyuefee_tv, "[ " + by_fee + "元/月 ]");
                holder.getView(R.id.baoyue_layout).setVisibility(View.VISIBLE);
            }
            holder.getView(R.id.baoyueenddate_layout).setVisibility(View.GONE);
        }


        String startPing = mDoctorInfo.getStart_mark();
        if (!TextUtils.isEmpty(startPing)) {

        }

        holder.setText(R.id.jainjie_tv, mDoctorInfo.getIntroduce());

        // After non-digits are stripped, the first eight digits are read as two-digit start hour,
        // start minute, end hour and end minute, e.g. '08:30-17:00' becomes '08301700' and shows
        // 08, 30, 17, 00.
        String timeLength = mDoctorInfo.getFree_time();

        // keep only the digits: start hour, start minute, end hour, end minute
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(timeLength);
        timeLength = m.replaceAll("").trim();
        // With fewer than eight digits the four time views are not set and keep their layout text
        // or previously bound text.
        if (timeLength.length() >= 8) {
            String starthour = timeLength.substring(0, 2);
            String startsecondtime = timeLength.substring(2, 4);

            String endhour = timeLength.substring(4, 6);
            String endsecondtime = timeLength.substring(6, 8);

            holder.setText(R.id.starthour_tv, starthour);
            holder.setText(R.id.startsecond_tv, startsecondtime);
            holder.setText(R.id.endhour_tv, endhour);
            holder.setText(R.id.endsecondtime_tv, endsecondtime);


            String starttimeString = starthour+":"+startsecondtime;
            String endtimeString = endhour+":"+endsecondtime;

        }
        // initRiCheng runs on each header bind with a doctor, capturing views from the holder
        // being bound and replacing the tab listener.
        setPingFenInfo(mDoctorInfo,holder);
        initRiCheng(holder);
    }

    /**
     * The star drawable id is stars0 plus the truncated score, e.g. an effect score of 4.5 gives
     * stars0 + 4, which requires consecutive star drawable ids.
     */
    private void setPingFenInfo(DoctorInfo item, RecyclerViewHolder holder) {
        holder.setImageResDrawable(R.id.servicescore_iv,(int) item.getService_start()+R.drawable.stars0);
        holder.setImageResDrawable(R.id.speed_iv,(int) item.getEffect_start()+R.drawable.stars0);
        holder.setText(R.id.manyidu_tv, item.getDegree());

    }

    @Override
    public void onClick(View v) {

        // With no doctor loaded, any tap in the header, including the record button, only triggers
        // showNoDoctor.
        if (mDoctorInfo == null) {
            mMenuItemClick.showNoDoctor();
            return;
        }


        switch (v.getId()) {
            case R.id.updateBtn:
                HealthRecordManagerActivity.lunch(mContext);
                break;
            case R.id.tuwenBtn:
                // The three real-time buttons share clickRealTime; the receiver tells them apart
                // by the view, which is passed along with that service's fee.
                mMenuItemClick.clickRealTime(v, mDoctorInfo.getTw_fee());
                break;
            case R.id.yuyinBtn:
                mMenuItemClick.clickRealTime(v, mDoctorInfo.getYy_fee());
                break;
            case R.id.shipinbtn:
                mMenuItemClick.clickRealTime(v, mDoctorInfo.getSp_fee());
                break;
            case R.id.baoyueBtn:
                mMenuItemClick.clickBaoYue(mDoctorInfo.getBy_fee());
                break;
            case R.id.zixun_layout:
                mMenuItemClick.toShowCommentList();
                break;
            case R.id.yian_layout:
                mMenuItemClick.showYiAn();
                break;
            case R.id.querytime_tv:
                // The query-time tap toggles the schedule: a visible schedule is hidden, and a
                // hidden one is reopened directly once showRiCheng has run; otherwise toQueryTime
                // is called. richeng_layout is set in initRiCheng, which runs only during a header
                // bind with a doctor.
                if (richeng_layout.getVisibility() == View.VISIBLE) {
                    richeng_layout.setVisibility(View.GONE);
                } else if (hadGetRiCheng) {
                    richeng_layout.setVisibility(View.VISIBLE);
                } else {
                    mMenuItemClick.toQueryTime();
                }
                break;
        }

    }


    /**
     * Callbacks the hosting screen implements; onClick calls them, passing fees from the current
     * DoctorInfo.
     */
    public interface MenuItemClick {
        void clickRealTime(View view, double money);
        void clickBaoYue(double money);
        void showNoDoctor();
        void toShowCommentList();
        void showYiAn();
        void toQueryTime();
    }

    /**
     * Replacing the doctor rebinds all rows, so the header picks up the new data.
     */
    public void setDoctorDetail(DoctorInfo doctorInfo) {
        mDoctorInfo = doctorInfo;
        notifyDataSetChanged();
    }

    /**
     * Updates only the subscription flag of the current doctor and rebinds, which switches the
     * header's price labels; mDoctorInfo is dereferenced, so setDoctorDetail(DoctorInfo) must have
     * been called first.
     */
    public void setDoctorDetail(int isby) {
        mDoctorInfo.setIs_by(isby);
        notifyDataSetChanged();
    }

    /**
     * Comments are appended to the existing data rather than replacing it, so repeated calls
     * accumulate.
     */
    public void setCommentList(List<CommentInfo> commentInfos) {
        mData.addAll(commentInfos);
        notifyDataSetChanged();
    }

    /**
     * Captures the schedule views from the header holder and installs the tab listener, which
     * shows the stored text for the chosen tab, or that tab's placeholder when the text is empty.
     */
    private void initRiCheng(RecyclerViewHolder holder) {
        mInfoRg = (RadioGroup) holder.getView(R.id.info_rg);
        mContentTv = holder.getTextView(R.id.content_tv);
        richeng_layout = (LinearLayout) holder.getView(R.id.richeng_layout);
        mInfoRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                String content = "";
                String placeholder = "";
                switch (checkedId) {
                    case R.id.menzhen_rb:
                        content = menzhenStr;
                        placeholder = "暂无门诊信息";
                        break;
                    case R.id.jiezhen_rb:
                        content = jiezhenStr;
                        placeholder = "暂无接诊信息";
                        break;
                    case R.id.tingzhen_rb:
                        content = tingZhenStr;
                        placeholder = "暂无停诊信息";
                        break;
                }

                if (!TextUtils.isEmpty(content)) {
                    mContentTv.setText(content);
                } else {
                    mContentTv.setText(placeholder);
                }
            }
        });
        // The listener is installed before tingzhen_rb is selected, so a change of selection shows
        // its text or placeholder; RadioGroup.check does not call the listener when that tab is
        // already checked.
        mInfoRg.check(R.id.tingzhen_rb);

    }

    /**
     * Stores the three schedule texts, marks them loaded and opens the schedule on the tingzhen_rb
     * tab.
     */
    public void showRiCheng(String tingzhen, String menzhen, String jiezhen) {
        tingZhenStr = tingzhen;
        menzhenStr = menzhen;
        jiezhenStr = jiezhen;
        hadGetRiCheng = true;
        richeng_layout.setVisibility(View.VISIBLE);
        mInfoRg.check(R.id.tingzhen_rb);
        // The text is set directly because check fires no callback when tingzhen_rb is already
        // selected.
        mContentTv.setText(tingzhen);

    }


    @Override
    public int getItemLayoutId(int type) {
        // View type 0 uses the header layout and 1 the comment layout, in line with bindData's
        // position test.
        return type == 0 ? R.layout.item_doctordetail_newtop : R.layout.item_doctordetail_list;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }
}
