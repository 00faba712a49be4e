/*
 * Base RecyclerView adapter that keeps its items in a public ArrayList and redraws the whole view
 * after each change. Subclasses supply views and binding, while this class gives count, add,
 * remove and clear helpers over mList.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.model.DoctorInfo;

public abstract class MyBaseAdapter<T> extends RecyclerView.Adapter {
  Context mContext;
  public ArrayList<T> mList = new ArrayList<>();
  ListViewItemClickListener<DoctorInfo> mItemClickListener;

  public MyBaseAdapter(Context context) {
    super();
    mContext = context;
  }

  public MyBaseAdapter(Context context, ListViewItemClickListener itemClickListener) {
    this(context);
    mItemClickListener = itemClickListener;
  }

  public void setItemClickListener(ListViewItemClickListener itemClickListener) {
    mItemClickListener = itemClickListener;
  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  /**
   * Appends without clearing, so two calls show both lists one after the other; a null list makes
   * addAll throw.
   */
  public void setList(List<T> list) {
    mList.addAll(list);
    notifyDataSetChanged();
  }

  public void setList(boolean isClear, List<T> list) {

    if (isClear) mList.clear();
    // A null list is skipped, so the call only clears when asked and then redraws.
    if (list != null) mList.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * Returns the live list; changes made through it are not shown until notifyDataSetChanged runs.
   */
  public ArrayList<T> getmList() {
    return mList;
  }

  /**
   * Matches by equals and removes every occurrence of each given item.
   */
  public void remove(List<T> list) {
    mList.removeAll(list);
    notifyDataSetChanged();
  }

  public void removeAll() {
    mList.clear();
    notifyDataSetChanged();
  }

  public void setAdapterContext(Context context) {
    mContext = context;
  }
}
