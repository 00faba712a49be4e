/*
 * Binds one transaction row: doctor, user, date, due and paid fees, balance before and after,
 * avatar, status and consultation type. The numeric status string picks a status label, its colour
 * and an optional action image, and taps on that image go to the item click listener with the
 * row's position and transaction. A row with status below 3 whose due fee exceeds the paid fee is
 * relabelled "包月", and fee_typ picks the consultation type label.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.TransactionInfo;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class MyTransactionAdatper extends NewBaseRecyclerAdapter<TransactionInfo> {

    public MyTransactionAdatper(Context context, ListViewItemClickListener itemClickListener) {
        super(context);
        setItemClickListener(itemClickListener);
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_transatction_list;
    }


    @Override
    public void bindData(RecyclerViewHolder holder, final int position, TransactionInfo transactionInfo) {
        holder.setText(R.id.doctor_tv, transactionInfo.getDoctor_name());
        holder.setText(R.id.date_tv, transactionInfo.getGen_date());
        // Fees and balances are shown with a "¥ " prefix and no formatting of their own.
        holder.setText(R.id.yingshou_tv, "¥ " + transactionInfo.getYs_fee());
        holder.setText(R.id.shishou_tv, "¥ " + transactionInfo.getSs_fee());
        holder.setText(R.id.username_tv, transactionInfo.getUser_name());
        holder.setText(R.id.shangcimoney_tv, "¥ " + transactionInfo.getUser_last_money());
        holder.setText(R.id.bencimoney_tv,"¥ " + transactionInfo.getUser_curr_money());

        String date = transactionInfo.getGen_date();
        if (!TextUtils.isEmpty(date)) {
            holder.setText(R.id.date_tv, date);
        }

        String status = transactionInfo.getStatus();
        int statusCode = 0;
        // An empty or null status counts as 0; a non-numeric one makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(status))
            statusCode = Integer.parseInt(status);
        ImageLoaderManager.getSingleton().LoadCircle(mContext, transactionInfo.getTouxiang(), holder.getImageView(R.id.doctor_iv),R.drawable.default001);

        // Colour and action image are reset before the switch because rows are reused; only status
        // 1 turns the text red, and only statuses 1 and 3 show the image.
        holder.getTextView(R.id.status_tv).setTextColor(mContext.getResources().getColor(R.color.greentextcolor));
        ImageView operateImg = holder.getImageView(R.id.operate_iv);
        operateImg.setVisibility(View.GONE);


        String statusName = "";
        // Codes outside 0 to 6 leave the label empty.
        switch (statusCode) {
            case 0:
                statusName = "咨询作废";
                break;
            case 1:
                statusName = "购买冻结";
                holder.getTextView(R.id.status_tv).setTextColor(mContext.getResources().getColor(R.color.red));
                operateImg.setVisibility(View.VISIBLE);
                operateImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.transaction011));
                break;
            case 2:
                statusName = "支付完成";
                break;
            case 3:
                statusName = "待评价";
                operateImg.setVisibility(View.VISIBLE);
                operateImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.transaction010));
                break;
            case 4:
                statusName = "异常结束";
                break;
            case 5:
                statusName = "冻结退款";
                break;
            case 6:
                statusName = "完成评价";
                break;
        }

        // The listener is attached on every row but can only be tapped where the image is visible.
        holder.getView(R.id.operate_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.itemClick(position,transactionInfo);
            }
        });

        // Overrides the status label: status 2 with a due fee of 100 and a paid fee of 80 shows
        // "包月" instead of "支付完成", while status 3 keeps "待评价".
        if (statusCode < 3 && transactionInfo.getYs_fee()>transactionInfo.getSs_fee()){
            statusName = "包月";
        }
        holder.setText(R.id.status_tv, statusName);

        int feeType = transactionInfo.getFee_typ();
        String feeTypeName = "";
        // fee_typ values 1 to 5 map to the labels below; any other value leaves the type blank.
        switch (feeType) {
            case 1:
                feeTypeName = "图文";
                break;
            case 2:
                feeTypeName = "语音";
                break;
            case 3:
                feeTypeName = "视频";
                break;
            case 4:
                feeTypeName = "包月";
                break;
            case 5:
                feeTypeName = "专项";
                break;
        }

        holder.setText(R.id.zixuntype_tv, feeTypeName);

    }


}
