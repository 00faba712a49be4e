/*
 * Shows the logged-in user's groups in a paged list and opens a RongIM group chat when a row is
 * tapped. getListDatas asks the server for the current mStartIndex..mEndIndex window under
 * LIST_RQUEST_CODE, and onSucceed merges the two lists in the reply before handing them to
 * noticeAdapter. Three local broadcasts registered in initDatas edit the adapter in place when a
 * group is kicked, dismissed or renamed, and onDestroy removes them by the same action names.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.MyGroupInfo;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.myresponse.MyGroupResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.MyGroupAdatper;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;

/**
 * 我的群组列表
 */
public class MyGroupListActivity extends NewNewBaseListActivity<MyGroupResponse, MyGroupInfo> {

    /**
     * Passed as the "what" of the list request; this screen sends no other request.
     */
    private final int LIST_RQUEST_CODE = 2;

    private String mMinZu;
    private MyGroupAdatper mAdapter;

    @Override
    public void itemClick(int position, MyGroupInfo mMyGroupInfo) {
        // The group id is the conversation target and the group name the chat title.
        RongIM.getInstance().startGroupChat(this, mMyGroupInfo.getGroup_id(), mMyGroupInfo.getGroup_name());
    }

    @Override
    public NewBaseRecyclerAdapter<MyGroupInfo> getAdapter() {
        // Kept in a field so the broadcast receivers in initDatas can remove or update rows.
        mAdapter = new MyGroupAdatper(MyGroupListActivity.this, this);
        return mAdapter;
    }


    @Override
    public void getIntentData() {
        mMinZu = getIntent().getStringExtra("minzu");
    }

    @Override
    public void initViews() {
        super.initViews();

        setTitle("我的群组");
        LoadDialog.show(this);
        // Loads the first page as a refresh; mUserId must already hold the login id from
        // initDatas, or the request goes out with an empty string.
        getListDatas(true);
    }


    @Override
    public void initDatas() {
        super.initDatas();
        // getListDatas sends this id; a missing "loginid" key gives an empty string.
        mUserId = sp.getString("loginid", "");
        // Kick and dismiss both carry the group id in the extra named "String", and both simply
        // drop that group's row.
        BroadcastManager.getInstance(this).addAction("group_kicked", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String groupId = intent.getStringExtra("String");
                mAdapter.removeGroup(groupId);
            }
        }, 200);

        BroadcastManager.getInstance(this).addAction("group_dismiss", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String groupId = intent.getStringExtra("String");
                mAdapter.removeGroup(groupId);

            }
        }, 200);

        // Registered without the 200 argument the other two pass; the adapter gets id, name, icon
        // and description together.
        BroadcastManager.getInstance(this).addAction("update_group_name", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String groupId = intent.getStringExtra("groupId");
                String groupName = intent.getStringExtra("groupName");
                String groupIcon = intent.getStringExtra("groupIcon");
                String groupDesc = intent.getStringExtra("groupDesc");
                mAdapter.updateGroup(groupId, groupName, groupIcon, groupDesc);
            }
        });
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        super.getListDatas(isRefresh);
        // The window bounds are read after super.getListDatas(isRefresh), so any change it makes
        // to them is included.
        request(LIST_RQUEST_CODE, ParameterUtils.getSingleton().getGroupList(mUserId, mStartIndex, mEndIndex));
    }


    @Override
    public void onSucceed(int what, MyGroupResponse mMyGroupBean) {
        super.onSucceed(what, mMyGroupBean);
        // Sign groups are flagged and listed before the joined groups, in one call, so that a
        // refresh does not clear them again. A null list is skipped.
        List<MyGroupInfo> mjoin_groups = mMyGroupBean.getData().getJoin_groups();
        List<MyGroupInfo> msignGroups = mMyGroupBean.getData().getSign_groups();
        List<MyGroupInfo> groups = new ArrayList<>();
        if (msignGroups != null) {
            for (MyGroupInfo info : msignGroups) {
                info.setSign(true);
            }
            groups.addAll(msignGroups);
        }
        if (mjoin_groups != null) {
            groups.addAll(mjoin_groups);
        }
        // Example: sign groups [A] and join groups [B, C] give [A, B, C] with only A flagged; if
        // both lists are null, an empty list is still passed on.
        noticeAdapter(groups);
    }


    @Override
    protected void onDestroy() {
        // Each action is destroyed by the name it was added under in initDatas, before
        // super.onDestroy runs.
        BroadcastManager.getInstance(MyGroupListActivity.this).destroy("group_kicked");
        BroadcastManager.getInstance(MyGroupListActivity.this).destroy("update_group_name");
        BroadcastManager.getInstance(MyGroupListActivity.this).destroy("group_dismiss");
        super.onDestroy();
    }
}
