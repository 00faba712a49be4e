/*
 * Shows one recharge record per row of a NewBaseRecyclerAdapter list: the base adapter takes the
 * row layout from getItemLayoutId and fills each row through bindData, and row clicks go to the
 * listener passed to the constructor.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.ChongZhiInfo;

/**
 * 充值记录
 */
public class ChongZhiRecordAdatper extends NewBaseRecyclerAdapter<ChongZhiInfo> {

    public ChongZhiRecordAdatper(Context context, ListViewItemClickListener listener) {
        super(context);
        this.setItemClickListener(listener);

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_chongzhirecord_list;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ChongZhiInfo chongZhiInfo) {
        holder.setText(R.id.orderform_tv,chongZhiInfo.getOut_trade_no());
        // The fee is turned into text with String.valueOf, and the result is prefixed with the
        // yuan sign.
        holder.setText(R.id.money_tv, "¥"+ String.valueOf(chongZhiInfo.getTotal_fee()));// 金额
        holder.setText(R.id.starttime_tv,chongZhiInfo.getTime_start());
        holder.setText(R.id.endtime_tv,chongZhiInfo.getTime_expire());
        holder.setText(R.id.time_tv,chongZhiInfo.getOpt_date());

        // Only a pay type of exactly "1" shows paymoney003; any other value, null included, shows
        // paymoney004, since "1".equals(null) is false.
        if ("1".equals(chongZhiInfo.getPay_type())) {// 支付方式
            holder.setImageResDrawable(R.id.tixiantype_iv, R.drawable.paymoney003);
        } else {
            holder.setImageResDrawable(R.id.tixiantype_iv, R.drawable.paymoney004);
        }

        String status = chongZhiInfo.getStatus();
        holder.getTextView(R.id.status_tv);
        // Only a status of "2" shows success; every other value, null included, shows the
        // not-successful text.
        if("2".equals(status)){
            holder.setText(R.id.status_tv,"成功");
        }else{
            holder.setText(R.id.status_tv,"未成功");
        }
    }

}
