/*
 * Shows health record types as a plain list of names, using the base adapter's data list and the
 * click listener passed to the constructor.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;

import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.HealthRecordInfo;

public class HealthRecordTypeAdatper  extends NewBaseRecyclerAdapter<HealthRecordInfo> {

    public HealthRecordTypeAdatper(Context context, ListViewItemClickListener itemClickListener) {
        super(context);
        setItemClickListener(itemClickListener);


    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_healthrecordtype;
    }


    /**
     * Only the type's name is bound to the row.
     */
    @Override
    public void bindData(RecyclerViewHolder holder, final int position, final HealthRecordInfo info) {
        holder.setText(R.id.name_tv,info.getName());
    }



    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Passes the call straight to the base class without any filtering.
     */
    @Override
    public void addList(boolean b, List<HealthRecordInfo> list) {
        super.addList(b, list);
    }


}
