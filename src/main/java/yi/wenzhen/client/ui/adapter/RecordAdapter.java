/*
 * Shows at most five ZiXunRecordInfo messages, placing each in the doctor layout or the other
 * layout depending on whether its sender id matches doctorId.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.ZiXunRecordInfo;

public class RecordAdapter extends NewBaseRecyclerAdapter<ZiXunRecordInfo>{
    /**
     * Compared against each record's fromid; if it is changed through setDoctorId, rows already on
     * screen keep their side until they are bound again.
     */
    String doctorId;
    public RecordAdapter(Context context) {
        super(context);
    }

    public RecordAdapter(Context context,String doctorId){
       this(context);
        this.doctorId=doctorId;
    }
    public void setDoctorId(String doctorId){
        this.doctorId=doctorId;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();

        // With 8 records only the first 5 rows are shown; with 3 records all 3 are shown.
        return count>5 ?5 : count;
    }

    @Override
    public void bindData(RecyclerViewHolder itemViewHolder, int position, ZiXunRecordInfo item) {
        String fromid = item.getFromid();
        String text_info = item.getText_info();
        //这里应该是看fromid是huanzheid还是doctorID
        if(TextUtils.equals(doctorId,fromid)){
            // Both layouts are set on every bind because recycled rows keep the visibility left by
            // the previous item.
            itemViewHolder.getView(R.id.doctorLayout).setVisibility(View.VISIBLE);
            itemViewHolder.getView(R.id.huanzheLayout).setVisibility(View.GONE);
            itemViewHolder.setText(R.id.doctorTv,text_info);
        }else {
            itemViewHolder.getView(R.id.doctorLayout).setVisibility(View.GONE);
            itemViewHolder.getView(R.id.huanzheLayout).setVisibility(View.VISIBLE);
            itemViewHolder.setText(R.id.huanzheTv,text_info);
        }
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_record;
    }
}
