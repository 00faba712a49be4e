/*
 * Lists health records with type name, date and picture, and lets the user tick records for
 * deletion while delete mode is on. Selection is kept on each HealthRecordInfo's selected flag, so
 * it survives row reuse, and every toggle reports the new total through SelectItemListener.
 * setDelModel shows or hides the checkboxes and resets all flags. getSelectList turns ticked
 * records into SelectHealPicInfo ids, and deleItmes removes them from the list.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.HealthRecordInfo;
import yi.wenzhen.client.model.SelectHealPicInfo;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class HealthRecordAdatper extends NewBaseRecyclerAdapter<HealthRecordInfo> {

    /**
     * Must be non-null, since every toggle and every setDelModel call reports to it.
     */
    SelectItemListener mSelectItemListener;
    public HealthRecordAdatper(Context context, ListViewItemClickListener itemClickListener,SelectItemListener selectItemListener) {
        super(context);
        setItemClickListener(itemClickListener);
        mSelectItemListener = selectItemListener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_healthrecord;
    }


    @Override
    public void bindData(RecyclerViewHolder holder, final int position, final HealthRecordInfo info) {
        holder.setText(R.id.type_tv,info.getCode_name());
        holder.setText(R.id.time_tv,info.getGen_date());
        ImageLoaderManager.getSingleton().Load(mContext,info.getPicture_name(),holder.getImageView(R.id.icon_iv),R.drawable.liebiao_default);
        final CheckBox cb = (CheckBox) holder.getView(R.id.checkbox);
        // Outside delete mode the checkbox is INVISIBLE rather than GONE, so it still takes its
        // space in the row.
        if(isDelModel){
            cb.setVisibility(View.VISIBLE);
        }else{
            cb.setVisibility(View.INVISIBLE);
        }
        // The listener of the record this row showed before is removed first, so setting the
        // state does not change that record's selection.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(info.isSelected());
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                info.setSelected(b);
                mSelectItemListener .setSelectCount(getSelectCount());
            }
        });

        // Tapping the surrounding area flips the checkbox; that setChecked also runs the change
        // listener above, which sets the flag and reports the count.
        holder.setClickListener(R.id.check_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isCheck = cb.isChecked();
                cb.setChecked(!isCheck);
                info.setSelected(!isCheck);
                mSelectItemListener .setSelectCount(getSelectCount());
            }
        });


    }

    /**
     * Starts false, so checkboxes stay hidden until setDelModel(true).
     */
    private boolean isDelModel;

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void addList(boolean b, List<HealthRecordInfo> list) {
        super.addList(b, list);
    }

    /**
     * Entering or leaving delete mode clears every selection and reports a count of zero, so no
     * earlier choice carries over.
     */
    public void setDelModel(boolean b){
        isDelModel = b;
        for(HealthRecordInfo info : getmList()){
            info.setSelected(false);
        }
        mSelectItemListener.setSelectCount(0);
        notifyDataSetChanged();
    }

    /**
     * Recounted by a full scan on each toggle; with 10 records of which 3 are ticked it returns 3.
     */
    private int getSelectCount(){
        int selectCount = 0;
        for(HealthRecordInfo info : getmList()){
            if(info.isSelected()){
                selectCount++;
            }
        }
        return selectCount;
    }

    /**
     * Collects the t_id of each ticked record in list order.
     */
    public ArrayList<SelectHealPicInfo> getSelectList(){
        ArrayList<SelectHealPicInfo> ids = new ArrayList<>();
        for(HealthRecordInfo info : getmList()){
            if(info.isSelected()){
                ids.add(new SelectHealPicInfo(info.getT_id()));
            }
        }
        return ids;
    }

    /**
     * Only the list changes here; the listener is not told a new count after the removal.
     */
    public void deleItmes(){
        ArrayList<HealthRecordInfo> deleList = new ArrayList<>();
        for(HealthRecordInfo info : getmList()){
            if(info.isSelected()){
                deleList.add(info);
            }
        }
        remove(deleList);
    }

    /**
     * Receives the number of ticked records.
     */
    public interface SelectItemListener{
        void setSelectCount(int count);
    }
}
