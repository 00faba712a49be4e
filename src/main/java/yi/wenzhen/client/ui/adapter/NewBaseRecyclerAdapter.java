/*
 * Base class for RecyclerView adapters that keep their items in mData and may reserve some leading
 * header positions (expendCount) that have no item. Subclasses supply a layout id and bindData.
 * onBindViewHolder translates each adapter position into a data index and passes null for header
 * positions. The list-editing methods change mData and then send a notify call so the view
 * refreshes.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class NewBaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * Number of header positions before the data; adapter position p maps to mData index p -
     * expendCount.
     */
    private int expendCount = 0;
    protected final List<T> mData = new ArrayList<>();
    protected final Context mContext;
    protected LayoutInflater mInflater;
    protected ListViewItemClickListener mClickListener;
    protected OnSelectClickListener mSelectClickListener;

    public interface OnSelectClickListener<T> {
        void onSelecItemClick(int position, T item);
    }

    public NewBaseRecyclerAdapter(Context context) {
        this(context, 0);
    }

    public NewBaseRecyclerAdapter(Context context, int expendCount) {
        this.mContext = context;
        this.expendCount = expendCount;
        mInflater = LayoutInflater.from(context);
    }

    public void setSelectClickListener(OnSelectClickListener selectClickListener) {
        mSelectClickListener = selectClickListener;
    }

    /**
     * 绑定数据
     *
     * @param itemViewHolder
     * @param position       holder的位置
     * @param t              数据
     * @see #onBindViewHolder(RecyclerViewHolder, int)
     */
    public abstract void bindData(RecyclerViewHolder itemViewHolder, int position, T t);

    /**
     * 获取item的布局id
     *
     * @param position
     * @return
     */
    public abstract int getItemLayoutId(int position);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen by viewType, not by position; unless getItemViewType is overridden,
        // every row has type 0 and so gets getItemLayoutId(0).
        final RecyclerViewHolder holder = new RecyclerViewHolder(mContext, mInflater.inflate(getItemLayoutId(viewType), parent, false));
        // The listener is attached only when a holder is created, so it has to be set before the
        // first holders are made for them to respond.
        if (mClickListener != null) {//设置item监听事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it stays correct after inserts or
                    // removals; a click on a header row passes a null item.
                    int position = holder.getLayoutPosition();
                    mClickListener.itemClick(position, getItemByPosition(position));
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // With expendCount 1, position 0 binds null and position 3 binds mData.get(2).
        if (position < expendCount) {
            bindData(holder, position, null);
        } else
            bindData(holder, position, mData.get(position - expendCount));
    }

    @Override
    public int getItemCount() {
        return mData.size() + expendCount;
    }

    public void add(int location, T data) {
        // location is an mData index and is also sent as the notified adapter position; the two
        // match only while expendCount is 0.
        mData.add(location, data);
        notifyItemInserted(location);
    }

    public void delete(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 设置子类item监听事件
     *
     * @param listener
     */
    public void setItemClickListener(ListViewItemClickListener listener) {
        mClickListener = listener;
    }

    public void addList(List<T> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(boolean isClear, List<T> list) {
        if (isClear) {
            mData.clear();
        }
        // A null list is skipped here, whereas addList(List) passes it straight to
        // ArrayList.addAll, which throws on null.
        if (list != null)
            mData.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getmList() {
        // Returns the adapter's own list, so changes made through it appear on screen only after a
        // notify call.
        return mData;
    }

    public T getmItem(int position) {
        if (position < expendCount)
            return null;
        return mData.get(position - expendCount);
    }

    /**
     * 根据position位置处理
     *
     * @param position
     * @return
     */
    public T getItemByPosition(int position) {
        if (position < expendCount)//如果是传了expendCount所使用的部分
            return null;
        return mData.get(position - expendCount);
    }

    public void remove(List<T> list) {
        mData.removeAll(list);
        notifyDataSetChanged();
    }

    public void remove(T data) {
        if (data != null) {
            // Removes the first element equal to data and then refreshes the whole list.
            mData.remove(data);
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        mData.clear();
        notifyDataSetChanged();
    }
}
