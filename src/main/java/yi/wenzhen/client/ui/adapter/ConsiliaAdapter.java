/*
 * Lists consultation cases in one of two modes, chosen once by pageType at construction: 0 is the
 * plain list and any other value is the workroom view. Both modes fill the same text fields. They
 * differ in row layout and price wording, and the workroom view also adds a look button that opens
 * the case detail screen and shows the chief-complaint label.
 */
package yi.wenzhen.client.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.ConsiliaInfo;
import yi.wenzhen.client.ui.myactivity.ConsiliaDetailActivity;

/**
 * 查会诊列表
 *
 */
public class ConsiliaAdapter extends NewBaseRecyclerAdapter<ConsiliaInfo> {

    int resId;
    int pageType;

    public ConsiliaAdapter(Context context, int pageType) {
        super(context);
        this.pageType = pageType;
    }

    @Override
    public int getItemLayoutId(int i) {
        // The layout depends only on pageType, so every row in one adapter gets the same layout
        // and viewType has no effect.
        if (pageType == 0) {
            return R.layout.item_consilia;
        } else {
            return R.layout.item_consilia_workroom;
        }
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, final ConsiliaInfo item) {
        holder.setText(R.id.desc_tv, item.getZs());// 病情描述
        holder.setText(R.id.doctorname_tv, item.getDoctor_name());// 医生名称
        holder.setText(R.id.degree_tv, item.getKs_name());
        holder.setText(R.id.hostory_tv, item.getYy_name());// 所属医院
        holder.setText(R.id.time_tv, item.getGen_date());// 发布时间
        holder.setText(R.id.readedcount_tv, String.valueOf(item.getRead_cnt()) + "人阅读"); //  阅读数量
        holder.setText(R.id.buycount_tv, String.valueOf(item.getBuy_cnt()) + "人购买"); //   购买数量
        holder.setText(R.id.praisecount_tv, "" + item.getMark_cnt());//  点赞量
        if (pageType == 0) {
            // In list mode, an is_buy of 1 replaces the price with the bought label. Any other
            // value shows the price in the form "¥30元".
            if (1 == item.getIs_buy()) {
                holder.setText(R.id.price_tv, "已购买");// 价格
            } else {
                holder.setText(R.id.price_tv, "¥" + item.getPrice() + "元");// 价格
            }
        } else {
            holder.setText(R.id.price_tv, "[¥" + item.getPrice() + "元/查看]");// 价格
            // The cast requires the adapter to be built with an Activity context. The item is
            // final so that the listener opens the case id of this row.
            holder.setClickListener(R.id.lookBtn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConsiliaDetailActivity.lunch((Activity)mContext,item.getCase_id());
                }
            });
            holder.setText(R.id.caseLabelTv, "主诉:" + item.getCase_lable());// 主诉
        }
    }

}
