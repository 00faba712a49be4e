package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.utils.Resource;

/**
 * ListView adapter showing the name and portrait of each UserInfo. The constructor keeps the
 * caller's list reference rather than copying it.
 */
public class NewTextReplyAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<UserInfo> mNumberList;

    public NewTextReplyAdapter(Context context, List<UserInfo> numberList) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.mNumberList = numberList;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return mNumberList.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return mNumberList.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the XML file.
     * You can make use of the convertView to have a good performing list. If convertView is not null,
     * it is a view that was previously created and can be reused. You can check if that view has the
     * proper type and simply update its contents instead of inflating a new view.
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo info = mNumberList.get(position);
        Resource resource = new Resource(info.getPortraitUri());
        ViewHolder holder = null;
        // A recycled view without a tag is inflated again, because the holder can only be
        // recovered from the tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView=mLayoutInflater.inflate(R.layout.item_reply,parent,false);
            holder = new ViewHolder();
            holder.mUserName=(TextView)convertView.findViewById(R.id.text1);
            holder.mImageView=(AsyncImageView)convertView.findViewById(R.id.reply1);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        if (holder != null) {
            holder.mUserName.setText(mNumberList.get(position).getName());
            //load PortraitUri
            Uri portraitUri = mNumberList.get(position).getPortraitUri();
            holder.mImageView.setResource(portraitUri == null ? null : portraitUri.toString(), R.drawable.de_default_portrait);

        }
        return convertView;
    }

    /**
     * Caches both child views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder
    {
        AsyncImageView mImageView;
        TextView mUserName;
    }
}
