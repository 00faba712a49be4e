/*
 * Shows group members in one of three modes picked by pageType: a plain list, a mute list or a
 * delete list with checkboxes. The base class's mData holds every member. mGroupMemberData holds
 * the rows actually displayed, and addList rebuilds it from mData, dropping managers in the mute
 * and delete modes. Row count, binding and position lookups all read the displayed list, while the
 * select-all, selected-id and removal helpers scan mData. bindData fills name, role badge and
 * avatar for every mode, then hands the row to a mode-specific binder that sets which of the
 * status icon, role badge and checkbox are visible.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.db.GroupMember;
import yi.wenzhen.client.model.SelectGroupItem;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class GroupMemberAdatper  extends NewBaseRecyclerAdapter<GroupMember> {

    // 0:正常页面 1:禁言 2:删除
    private int pageType = 0;
    /**
     * Rows on screen: after addList it is mData without managers when pageType is 1 or 2,
     * otherwise the same members as mData in the same order.
     */
    protected List<GroupMember> mGroupMemberData;

    public GroupMemberAdatper(Context context, int pageType, ListViewItemClickListener itemClickListener) {
        super(context);
        this.pageType = pageType;
        mGroupMemberData = new ArrayList<>();
        setItemClickListener(itemClickListener);
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_groupmember;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, GroupMember item) {
        // The row is read from the displayed list by position rather than from the item argument,
        // so it agrees with getItemCount and getItemByPosition.
        final GroupMember groupMember = mGroupMemberData.get(position);
        holder.setText(R.id.name_tv, groupMember.getName());
        // Manager wins over doctor, so a member with both flags equal to "1" gets the blue manager
        // badge; any value other than exactly "1", null included, counts as not set.
        if ("1".equals(groupMember.getIs_manager())) {
            holder.setText(R.id.role_tv, "管理员");
            holder.setBackground(R.id.role_tv, R.drawable.shape_corner_rect_blue);
        } else if ("1".equals(groupMember.getIs_doctor())) {
            // 是医生
            holder.setText(R.id.role_tv, "医生");
            holder.setBackground(R.id.role_tv, R.drawable.shape_corner_rect_brown);
        } else {
            holder.setText(R.id.role_tv, "用户");
            holder.setBackground(R.id.role_tv, R.drawable.shape_corner_rect_yellow);
        }
        ImageLoaderManager.getSingleton().LoadCircle(mContext,
                groupMember.getPortraitUri().toString(),
                holder.getImageView(R.id.icon_iv), R.drawable.default001);
        // Taps on the status icon go to the item click listener with this row's position and
        // member.
        holder.setClickListener(R.id.status_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.itemClick(position,groupMember);
            }
        });

        // A pageType other than 0, 1 or 2 leaves the status icon, role badge and checkbox as the
        // layout or a reused row left them.
        if (1 == pageType) {
            // 禁言状态
            bindJinYanMember(holder, groupMember);
        } else if (0 == pageType) {
            bindMemberList(holder);
        } else if (2 == pageType) {
            bindDelMember(holder, groupMember);
        }
    }

    private void bindMemberList(RecyclerViewHolder holder) {
        holder.getView(R.id.status_tv).setVisibility(View.INVISIBLE);
        holder.getView(R.id.select_cb).setVisibility(View.GONE);
    }


    // 禁言成员处理
    private void bindJinYanMember(RecyclerViewHolder holder, GroupMember member) {
        holder.getView(R.id.select_cb).setVisibility(View.GONE);
        // Managers get no mute toggle, only the blue role badge.
        if ("1".equals(member.getIs_manager())) {
            holder.getView(R.id.status_tv).setVisibility(View.INVISIBLE);
            holder.getView(R.id.role_tv).setVisibility(View.VISIBLE);
            holder.setText(R.id.role_tv, "管理员");
            holder.setBackground(R.id.role_tv, R.drawable.shape_corner_rect_blue);
        } else {
            holder.getView(R.id.status_tv).setVisibility(View.VISIBLE);
            // A member muted with is_jy "1" shows membermanager001; every other value shows
            // membermanager002.
            if (member.getIs_jy().equals("1")) {
                holder.setImageResDrawable(R.id.status_tv, R.drawable.membermanager001);
            } else {
                holder.setImageResDrawable(R.id.status_tv, R.drawable.membermanager002);
            }
            holder.getView(R.id.role_tv).setVisibility(View.INVISIBLE);
        }
    }


    // 删除成员处理
    private void bindDelMember(RecyclerViewHolder holder, GroupMember member) {
        // Delete mode hides role and status and shows the checkbox, except for managers, whose
        // checkbox is INVISIBLE and so still reserves its space.
        holder.getView(R.id.role_tv).setVisibility(View.INVISIBLE);
        holder.getView(R.id.status_tv).setVisibility(View.INVISIBLE);
        holder.getView(R.id.select_cb).setVisibility(View.VISIBLE);
        CheckBox selectCb = (CheckBox) holder.getView(R.id.select_cb);
        // 管理员不能选择
        if ("1".equals(member.getIs_manager())) {
            selectCb.setVisibility(View.INVISIBLE);
        } else {
            selectCb.setVisibility(View.VISIBLE);
        }
        // The checked state is restored from the member's select flag on each bind, because the
        // view may have shown another member before.
        selectCb.setChecked(member.isSelect());
    }

    @Override
    public int getItemCount() {
        return mGroupMemberData.size();
    }

    /**
     * Managers keep their current flag, so select-all never adds them; for example, 6 members with
     * 1 manager and select true leaves 5 selected.
     */
    public void selectAllMember(boolean select) {
        for (GroupMember groupMember : mData) {
            if (!TextUtils.equals("1", groupMember.getIs_manager())) {
                groupMember.setSelect(select);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Scans mData, not the displayed list, and wraps each selected member's user id.
     */
    public List<SelectGroupItem> getSelectMember() {
        List<SelectGroupItem> selectMember = new ArrayList<>();
        for (GroupMember groupMember : mData) {
            if (groupMember.isSelect()) {
                selectMember.add(new SelectGroupItem(groupMember.getUserId()));
            }
        }
        return selectMember;
    }

    /**
     * Selected members must leave both lists: mGroupMemberData here, because row count and binding
     * read it, and mData through the base class's remove.
     */
    public void removeSelectMember() {
        List<GroupMember> selectMember = new ArrayList<>();
        for (GroupMember groupMember : mData) {
            if (groupMember.isSelect()) {
                selectMember.add(groupMember);
            }
        }
        mGroupMemberData.removeAll(selectMember);

        remove(selectMember);
    }


    @Override
    public void addList(boolean clear, List<GroupMember> list) {
        if (clear) {
            mData.clear();
        }
        if (list != null) {
            mData.addAll(list);
        }
        mGroupMemberData.clear();

        if (pageType == 2 || pageType == 1) {
            for (GroupMember groupMember : mData) {
                if (!TextUtils.equals("1", groupMember.getIs_manager())) {
                    mGroupMemberData.add(groupMember);
                }
            }
        } else {
            mGroupMemberData.addAll(mData);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts every member in mData, managers included, so in modes 1 and 2 it can exceed
     * getItemCount.
     */
    public int getMemberCount(){
        return mData.size();
    }

    /**
     * Both lookups use the displayed list, so a position from a click or a bind maps to the member
     * actually shown there.
     */
    @Override
    public GroupMember getmItem(int position) {
        return mGroupMemberData.get(position);
    }

    @Override
    public GroupMember getItemByPosition(int position) {
        return mGroupMemberData.get(position);
    }
}
