/*
 * Lists plain strings, one text view per row, with no header positions.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;

import yi.wenzhen.client.R;

public class SearchHostoryAdapter extends NewBaseRecyclerAdapter<String> {

    public SearchHostoryAdapter(Context context,ListViewItemClickListener listener) {
        super(context);
        // Set in the constructor so the listener is already present when the base class creates
        // holders and attaches click handling.
        setItemClickListener(listener);
    }

    @Override
    public void bindData(RecyclerViewHolder itemViewHolder, int position, String item) {
        itemViewHolder.setText(R.id.value_tv,item);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_searchhostory;
    }


}
