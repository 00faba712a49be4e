/*
 * Lists the members of the group whose id comes from the Intent, and lets the user select some and
 * delete them in one request. Members load in pages filtered by a search name. A select-all toggle
 * and per-row taps change the selection. Both request kinds report to onSucceed and are told apart
 * by their request ids. After a delete response, leaving the screen sets RESULT_OK so the caller
 * that started it for a result can react.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.db.GroupMember;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.SelectGroupItem;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.GetGroupMemberResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.GroupMemberAdatper;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;

/**
 * 群成员管理
 */
public class DelMemberManagerActivity extends NewNewBaseListActivity<BaseResponse,GroupMember> implements View.OnClickListener {

    /**
     * Request ids that route responses in onSucceed: this one for member pages, the next one for
     * deletion.
     */
    public static final int SP_GET_GROUP_MEMBERS = 2;
    private static final int DELETE_GROUP_MEMBER = 3;
    private GroupMemberAdatper mAdapter;
    ImageView checkIv;
    EditText mSearchInputEt;
    LinearLayout check_layout;
    private String mGroupId;
    /**
     * Empty until the user types, and sent with every page request.
     */
    private String mSearchName ="";
    /**
     * Mirrors the check icon: membermanager010 when true and membermanager009 when false. Each
     * place that changes the flag also sets the icon.
     */
    boolean chackAll = false;
    /**
     * Set only by a delete response and never cleared, so a single deletion is enough for
     * RESULT_OK on exit.
     */
    boolean hasDelMember;
    @Override
    public NewBaseRecyclerAdapter<GroupMember> getAdapter() {
        mAdapter = new GroupMemberAdatper(this,2,this);
        return mAdapter;
    }

    @Override
    public void getIntentData() {
        mGroupId = getIntent().getStringExtra("groupId");
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("删除成员");
        checkIv = (ImageView) findViewById(R.id.check_iv);
        ImageView delIv = (ImageView) findViewById(R.id.del_iv);
        delIv.setOnClickListener(this);
        check_layout = (LinearLayout) findViewById(R.id.check_layout);
        check_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chackAll = !chackAll;
                if (chackAll){
                    checkIv.setImageResource(R.drawable.membermanager010);
                } else {
                    checkIv.setImageResource(R.drawable.membermanager009);
                }
                mAdapter.selectAllMember(chackAll);
            }
        });
        mSearchInputEt = (EditText) findViewById(R.id.searchet);

        mSearchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads the list at once with an empty search name. Typing only
                // stores the text, and a filtered load waits for the keyboard's search action.
                if (s.length() == 0){
                    mSearchName = "";
                    LoadDialog.show(DelMemberManagerActivity.this);
                    getListDatas(true);
                } else {
                    mSearchName = s.toString();
                }
            }
        });
        mSearchInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    mSearchName = mSearchInputEt.getText().toString();
                    LoadDialog.show(DelMemberManagerActivity.this);
                    getListDatas(true);
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // for it still runs.
                return false;
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        LoadDialog.show(this);
        getListDatas(true);
    }

    @Override
    public void getListDatas(boolean isReFresh) {
        super.getListDatas(isReFresh);
        if (isReFresh) {
            mStartIndex =1;
            mEndIndex = mPageSize;
        } else {
            // Loading more starts one past the members already loaded. For example, with 20 loaded
            // and a page size of 20, it requests 21 to 40. A refresh always requests 1 to
            // mPageSize.
            mStartIndex = mAdapter.getMemberCount() + 1;
            mEndIndex =mStartIndex + mPageSize - 1;
        }
        // The request id tells onSucceed to convert the response into group members.
        request( SP_GET_GROUP_MEMBERS,ParameterUtils.getSingleton().getGroupMember(mGroupId,mStartIndex,mEndIndex,mSearchName));
    }

    @Override
    public void onSucceed(int requestId, BaseResponse response) {
        super.onSucceed(requestId, response);
        if (SP_GET_GROUP_MEMBERS == requestId) {
            GetGroupMemberResponse groupMemberResponse = (GetGroupMemberResponse) response;
            // A non-zero code leaves the list and the selection as they were.
            if (response.getCode() == 0) {
                List<GetGroupMemberResponse.UserEntity> data = groupMemberResponse.getData();
                ArrayList groupMembers = new ArrayList();
                for (GetGroupMemberResponse.UserEntity user : data) {
                    // Each server user becomes a GroupMember, with the avatar string parsed into a
                    // Uri.
                    groupMembers.add(new GroupMember(user.getUser_id(),user.getName(), Uri.parse(user.getTouxiang()),user.getIs_jy(),user.getIs_manager()));
                }
                noticeAdapter(groupMembers);
                // Every page load resets select-all: the flag, the icon and the adapter call with
                // false.
                chackAll = false;
                checkIv.setImageResource(R.drawable.membermanager009);
                mAdapter.selectAllMember(chackAll);
            }
        } else if (DELETE_GROUP_MEMBER == requestId) {
            // Shows the server message and removes the selected rows from the adapter locally
            // instead of reloading the list.
            NToast.shortToast(mContext,response.getMsg());
            mAdapter.removeSelectMember();
            chackAll = false;
            checkIv.setImageResource(R.drawable.membermanager009);
            hasDelMember = true;
        }
    }

    @Override
    public void itemClick(int position, GroupMember groupMember) {
        GroupMember member = mAdapter.getmItem(position);
        // Rows whose manager flag is "1" cannot be selected, and a tap on one is ignored.
        if ("1".equals(member.getIs_manager())){
            return;
        }
        member.setSelect(!member.isSelect());
        // Deselecting one row while select-all is on turns off the flag and the icon. Selecting
        // the last unselected row does not turn them back on.
        if (!(member.isSelect()) && chackAll) {
            chackAll = false;
            checkIv.setImageResource(R.drawable.membermanager009);
        }
        mAdapter.notifyDataSetChanged();

    }

    public static void lunch(Activity activity,String groupId,int requestCode){
        Intent intent = new Intent(activity,DelMemberManagerActivity.class);
        intent.putExtra("groupId",groupId);
        // Started for a result so that the RESULT_OK set in onBackPressed reaches the caller's
        // onActivityResult.
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_delgroupmember;
    }

    @Override
    public void onBackPressed() {
        // Both branches finish. The only difference is whether a result is set first.
        if (hasDelMember){
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        // The header back button goes through onBackPressed so that the result is set the same
        // way.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.del_iv){
            // An empty selection shows a prompt and sends no request.
            if (mAdapter.getSelectMember().size() == 0) {
                NToast.shortToast(this,"请选择群成员");
                return;
            }
            LoadDialog.show(this,"删除中，请稍后");
            List<SelectGroupItem> selectMember = mAdapter.getSelectMember();
            // The adapter's selected items and the group id go out under DELETE_GROUP_MEMBER,
            // which onSucceed routes to its delete branch.
            request(DELETE_GROUP_MEMBER, ParameterUtils.getSingleton().deleGroupMember(mGroupId,selectMember));
        }
    }
}
