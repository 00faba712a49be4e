/*
 * Lists groups with name, description, member count, join date, doctor name, manager marker and
 * circular picture. removeGroup and updateGroup find a row by group id in the base class's mData,
 * change it in place and redraw the whole list.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.view.View;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.MyGroupInfo;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class MyGroupAdatper extends NewBaseRecyclerAdapter<MyGroupInfo> {

    public MyGroupAdatper(Context context, ListViewItemClickListener itemClickListener) {
        super(context);
        setItemClickListener(itemClickListener);
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_mygroup;
    }


    @Override
    public void bindData(RecyclerViewHolder holder, final int position, MyGroupInfo info) {
        holder.setText(R.id.groupname_tv, info.getGroup_name());
        holder.setText(R.id.groupdesc_tv, "简介:" + info.getGroup_desc());
        // The count from getCnt gets the 人 suffix, so 12 becomes "12人".
        holder.setText(R.id.count_tv, info.getCnt() + "人");
        holder.setText(R.id.createtime_tv, info.getJoin_date());
        holder.setText(R.id.createname_tv, info.getDoctor_name());
        // Only is_manager exactly "1" shows the manager icon; INVISIBLE keeps its space in other
        // rows.
        if ("1".equals(info.getIs_manager())) {
            holder.getView(R.id.admine_icon).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.admine_icon).setVisibility(View.INVISIBLE);
        }
        ImageLoaderManager.getSingleton().LoadCircle(mContext,
                info.getGroup_picture(),
                holder.getImageView(R.id.group_icon),R.drawable.default002);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Stops at the first row whose id matches; if none matches nothing is removed, but the list
     * still redraws.
     */
    public void removeGroup(String groupId){
        MyGroupInfo myGroupInfo =null;
        for(MyGroupInfo item : mData){
            if(item.getGroup_id().equals(groupId)){
                myGroupInfo = item;
                break;
            }
        }
        if(myGroupInfo!=null){
            mData.remove(myGroupInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * All three fields are overwritten with the given values, null included; an unknown id changes
     * nothing.
     */
    public void updateGroup(String groupId,String groupName,String groupPhoto,String groupDesc){
        MyGroupInfo myGroupInfo =null;
        for(MyGroupInfo item : mData){
            if(item.getGroup_id().equals(groupId)){
                myGroupInfo = item;
                break;
            }
        }
        if(myGroupInfo!=null){
            myGroupInfo.setGroup_name(groupName);
            myGroupInfo.setGroup_picture(groupPhoto);
            myGroupInfo.setGroup_desc(groupDesc);
        }
        notifyDataSetChanged();
    }

}
