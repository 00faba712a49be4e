/*
 * Shows a paged list of a group's members and, when pageType is nonzero, lets a manager set or
 * clear each member's jy state. lunch packs groupId, pageType and isManager into the Intent, and
 * getIntentData reads them back. getAdapter and initViews both branch on pageType, so they rely on
 * getIntentData having run first. getListDatas requests the current index range filtered by
 * mSearchName, and onSucceed turns the reply into GroupMember rows. The two jy requests flip the
 * flag on mOperateGroupMember in place.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.db.GroupMember;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.HealthRecordInfo;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.GetGroupMemberResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.ToastDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.GroupMemberAdatper;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;

public class GroupMemberManagerActivity extends NewNewBaseListActivity<BaseResponse, GroupMember>
        implements View.OnClickListener {

    /**
     * Only wired to listeners on the jy page (pageType != 0); on the plain member page it is
     * looked up but left alone.
     */
    EditText mSearchInputEt;

    private GroupMemberAdatper mAdapter;

    /**
     * isManager gates every item click. pageType 0 gives the plain member page, and any other
     * value gives the jy page.
     */
    private boolean isManager;
    private int pageType;

    private String mGroupId;
    /**
     * Starts empty, so the first load is unfiltered. It is filled from the search box and sent
     * with every list request.
     */
    private String mSearchName = "";
    /**
     * The member last clicked. Both jy success branches change this object's flag, so it must
     * still point at that member when the reply arrives.
     */
    private GroupMember mOperateGroupMember;
    /**
     * Minutes as a decimal string, set in onActivityResult just before addJinYanMember sends it.
     */
    private String mJinYanTime;

    /**
     * Request ids passed to request and handed back as what in onSucceed to pick the matching
     * branch.
     */
    public static final int SP_GET_GROUP_MEMBERS = 0x02;
    public static final int SP_ADD_JY_GROUP_MEMBER = 0x03;
    public static final int SP_DEL_JY_GROUP_MEMBER = 0x04;

    @Override
    public void initDatas() {
        super.initDatas();
        LoadDialog.show(this);
        getListDatas(true);
    }

    @Override
    public NewBaseRecyclerAdapter<GroupMember> getAdapter() {
        // The adapter gets pageType to choose its row form, and this activity as its click
        // listener.
        mAdapter = new GroupMemberAdatper(this, pageType, this);
        return mAdapter;
    }

    @Override
    public void initViews() {
        super.initViews();
        View operateLayout = findViewById(R.id.operate_layout);
        mSearchInputEt = (EditText) findViewById(R.id.searchet);
        if (pageType == 0) {
            if (isManager) {
                // Only managers get the right button, which opens the member deletion screen
                // through onHeadRightButtonClick.
                setTitleAndRightBtn("群成员", "删除成员");
            } else {
                setTitle("群成员");
            }
        } else {
            setTitle("群内禁言");
            operateLayout.setVisibility(View.VISIBLE);
            mSearchInputEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Clearing the box reloads the full list at once. Typing only stores the text,
                    // and the search waits for the keyboard's search action below.
                    if (editable.length() == 0) {
                        mSearchName = "";
                        LoadDialog.show(GroupMemberManagerActivity.this);
                        getListDatas(true);
                    } else {
                        mSearchName = editable.toString();
                    }
                }
            });
            mSearchInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        mSearchName = mSearchInputEt.getText().toString();
                        LoadDialog.show(GroupMemberManagerActivity.this);
                        getListDatas(true);
                    }
                    // Returning false leaves the keyboard's default handling of the action in
                    // place.
                    return false;
                }
            });
        }
    }

    @Override
    public void getIntentData() {
        // These keys must match the ones lunch writes.
        mGroupId = getIntent().getStringExtra("groupId");
        pageType = getIntent().getIntExtra("pageType", 0);
        isManager = getIntent().getBooleanExtra("isManager", false);
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        super.getListDatas(isRefresh);
        // super.getListDatas runs first, and the request then reads mStartIndex and mEndIndex as
        // they stand after it.
        request(SP_GET_GROUP_MEMBERS, ParameterUtils.getSingleton().getGroupMember(mGroupId,
                mStartIndex, mEndIndex, mSearchName));
    }

    @Override
    public void itemClick(int i, GroupMember groupMember) {
        if (!isManager) {
            return;
        }
        // The member is read from the adapter by index, and later replies update this same object.
        mOperateGroupMember = mAdapter.getmItem(i);
        // is_jy "1" means the member is already in jy state, so the click clears it. Otherwise the
        // time picker opens, except for members whose is_manager is "1", where the click does
        // nothing.
        if (mOperateGroupMember.getIs_jy().equals("1")) {
            cancelJinyan();
        } else {
            if (!"1".equals(mOperateGroupMember.getIs_manager())) {
                showJinYanTimePicker();
            }
        }
    }

    private void cancelJinyan() {
        LoadDialog.show(this);
        request(SP_DEL_JY_GROUP_MEMBER, ParameterUtils.getSingleton().delJinYanMember(mGroupId, mOperateGroupMember.getUserId()));
    }

    private void addJinYanMember() {
        LoadDialog.show(this);
        request(SP_ADD_JY_GROUP_MEMBER, ParameterUtils.getSingleton().addJinYanMember(mGroupId, mOperateGroupMember.getUserId(), mJinYanTime));
    }

    @Override
    public void onSucceed(int what, BaseResponse httpResponse) {
        super.onSucceed(what, httpResponse);
        if (SP_GET_GROUP_MEMBERS == what) {
            GetGroupMemberResponse mGetGroupMemberResponse = (GetGroupMemberResponse) httpResponse;

            // Only code 0 rebuilds the list; any other code leaves the rows as they were.
            if (httpResponse.getCode() == 0) {
                List<GetGroupMemberResponse.UserEntity> list = mGetGroupMemberResponse.getData();
                List<GroupMember> data = new ArrayList<>();
                for (GetGroupMemberResponse.UserEntity userEntity : list) {
                    // Each entry's avatar string is parsed into a Uri for the row.
                    data.add(new GroupMember(userEntity.getUser_id(), userEntity.getName(), Uri.parse(userEntity.getTouxiang()), userEntity.getIs_jy(), userEntity.getIs_manager()));
                }
                noticeAdapter(data);
            }

        } else if (SP_ADD_JY_GROUP_MEMBER == what) {
            // The jy branches check no response code: the message is toasted and the flag is set
            // locally, with no reload.
            NToast.shortToast(this, httpResponse.getMsg());
            mOperateGroupMember.setIs_jy("1");
            mAdapter.notifyDataSetChanged();
        } else if (SP_DEL_JY_GROUP_MEMBER == what) {
            NToast.shortToast(this, httpResponse.getMsg());
            mOperateGroupMember.setIs_jy("0");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_groupmember;
    }

    public static void lunch(Context context, String groupId, int pageType, boolean isManager) {
        Intent intent = new Intent(context, GroupMemberManagerActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("pageType", pageType);
        intent.putExtra("isManager", isManager);
        context.startActivity(intent);
    }

    private void showJinYanTimePicker() {
        // The picker's choice comes back to onActivityResult under request code 2.
        HealthRecordTypeActivity.lunch(this, 2, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens change nothing.
        if (resultCode != RESULT_OK) return;
        // Code 1 matches the value given to DelMemberManagerActivity.lunch; after that screen the
        // list reloads from the start.
        if (1 == requestCode) {
            getListDatas(true);
        } else if (2 == requestCode) {
            HealthRecordInfo info = data.getParcelableExtra("selecttype");
            String name = info.getName();
            long time;
            // The picked label is turned into minutes: "30分钟" gives 30, "2小时" gives 2*60 = 120,
            // and any other label is read as days, so "3天" gives 3*24*60 = 4320. If the remaining
            // text is not a plain integer, Long.parseLong throws NumberFormatException.
            if (name.contains("分钟")) {
                time = Long.parseLong(name.replace("分钟", ""));
            } else if (name.contains("小时")) {
                time = Long.parseLong(name.replace("小时", "")) * 60;
            } else {
                time = Long.parseLong(name.replace("天", "")) * 24 * 60;
            }
            mJinYanTime = String.valueOf(time);
            addJinYanMember();
        }
    }

    @Override
    public void onClick(View view) {
        // The add button only shows a dialog saying the user lacks permission to add members.
        if (view.getId() == R.id.add_iv) {
            //添加
            ToastDialog.show(this, "您没有添加群组成员的权限");
        }
    }

    @Override
    public void onHeadRightButtonClick(View v) {
        DelMemberManagerActivity.lunch(this, mGroupId, 1);
    }
}
