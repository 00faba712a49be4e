/*
 * Binds each PrescriptionTypeBean to a label showing its type plus a fixed suffix, with a
 * background colour taken from a four-colour cycle by the item's place in the data.
 */
package yi.wenzhen.client.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.PrescriptionTypeBean;

public class PrescriptionTypeAdapter extends BaseQuickAdapter<PrescriptionTypeBean,BaseViewHolder> {
  private  int[] colors;
    public PrescriptionTypeAdapter(int layoutResId, List<PrescriptionTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrescriptionTypeBean item) {
        // The colours are built on the first bind, when the mContext inherited from
        // BaseQuickAdapter is available.
        if (colors == null){
            colors=new int[4];
            colors[0] = mContext.getResources().getColor(R.color.color_f75000);
            colors[1] = mContext.getResources().getColor(R.color.color_ffab88);
            colors[2] = mContext.getResources().getColor(R.color.color_7d7dff);
            colors[3] = mContext.getResources().getColor(R.color.color_4dffff);
        }
        // indexOf uses equals, so index 4 gets colors[0] and index 5 gets colors[1]; equal items
        // share the colour of the first one.
        int colorPosition = getData().indexOf(item)%colors.length;
       helper.setText(R.id.typeView,item.getType()+"处方").setBackgroundColor(R.id.typeView,colors[colorPosition]);

    }
}
