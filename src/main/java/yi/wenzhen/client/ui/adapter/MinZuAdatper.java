/*
 * Lists MinZuInfo names and marks with a selection icon the one whose name equals the string given
 * at construction.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.view.View;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.MinZuInfo;

public class MinZuAdatper  extends NewBaseRecyclerAdapter<MinZuInfo> {

    /**
     * Fixed at construction; a null value matches no row, because String.equals(null) is false.
     */
    private String mMinzu;

    public MinZuAdatper(Context context, String minzu, ListViewItemClickListener itemClickListener) {
        super(context);
        mMinzu = minzu;
        setItemClickListener(itemClickListener);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_minzu_list;
    }


    @Override
    public void bindData(RecyclerViewHolder holder, final int position,  MinZuInfo info) {
        holder.setText(R.id.minzu_tv, info.getName());
        // Compared by exact string equality, so only rows whose name equals mMinzu show the icon;
        // INVISIBLE keeps the icon's space in the other rows.
        if(mData.get(position).getName().equals(mMinzu)){
            holder.getView(R.id.selecicon_iv).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.selecicon_iv).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
