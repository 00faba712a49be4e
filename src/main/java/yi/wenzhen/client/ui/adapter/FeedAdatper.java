/*
 * Shows a list of feed entries. Each FeedInfo's date and text are bound into an item_feed_list
 * row, and item taps go to the listener passed to the constructor.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.FeedInfo;

public class FeedAdatper extends NewBaseRecyclerAdapter<FeedInfo> {


    public FeedAdatper(Context context, ListViewItemClickListener itemClickListener) {
        super(context);
        setItemClickListener(itemClickListener);
    }
    @Override
    public void bindData(RecyclerViewHolder holder, int position, FeedInfo data) {
        holder.setText(R.id.time_tv, data.getSys_date());
        holder.setText(R.id.feed_tv, data.getFeed());
    }

    @Override
    public int getItemCount() {
        // Counts straight from the base class's mData list.
        return mData.size();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_feed_list;
    }

}
