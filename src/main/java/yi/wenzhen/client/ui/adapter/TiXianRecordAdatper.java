/*
 * Binds TiXianRecordInfo rows showing amounts, account, bank, time and a status label; the click
 * listener is passed in through the constructor so it is set before any holder is created.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.TiXianRecordInfo;

public class TiXianRecordAdatper extends NewBaseRecyclerAdapter<TiXianRecordInfo> {

    public TiXianRecordAdatper(Context context, ListViewItemClickListener listener) {
        super(context);
        setItemClickListener(listener);
    }

    @Override
    public void bindData(RecyclerViewHolder itemViewHolder, int position, TiXianRecordInfo item) {

        // Fee amounts get a ¥ prefix, while arri_fee and pay_rate do not.
        itemViewHolder.setText(R.id.tixiancount_tv, "¥"+String.valueOf(item.getPay_fee())).
                setText(R.id.befor_tv, "¥"+String.valueOf(item.getBefore_fee())).
                setText(R.id.after_tv, "¥" + String.valueOf(item.getAfter_fee())).
                setText(R.id.zhanghao_tv, item.getBank_acct()).
                setText(R.id.bankname_tv, item.getBank_name()).
                setText(R.id.time_tv, item.getGen_date()).
                setText(R.id.arri_tv, String.valueOf(item.getArri_fee())).
                setText(R.id.payrate_tv, String.valueOf(item.getPay_rate()))
                .setText(R.id.refause_tv,item.getCheck_msg());
        // Status "1" shows the withdrawal-requested label, and "2" shows the processed label. Any
        // other value, null included, shows the rejected label and reveals refause_layout with
        // check_msg; "1".equals is null-safe.
        String status = item.getStatus();
        TextView statusTv = itemViewHolder.getTextView(R.id.status_tv);
        if ("1".equals(status)) {
            itemViewHolder.setText(R.id.status_tv, "申请提现");
            // mContext is the base class's context; the processed and rejected states share one
            // colour resource.
            statusTv.setTextColor(mContext.getResources().getColor(R.color.shenqingtixian));
            // Visibility is set in every branch because recycled rows keep the previous record's
            // state.
            itemViewHolder.getView(R.id.refause_layout).setVisibility(View.GONE);
        }else if("2".equals(status)){
            itemViewHolder.setText(R.id.status_tv, "处理成功");
            statusTv.setTextColor(mContext.getResources().getColor(R.color.tixianchenggong));
            itemViewHolder.getView(R.id.refause_layout).setVisibility(View.GONE);

        } else {
            itemViewHolder.setText(R.id.status_tv, "已驳回");
            statusTv.setTextColor(mContext.getResources().getColor(R.color.tixianchenggong));
            itemViewHolder.getView(R.id.refause_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_tixianrecord_list;
    }


}
