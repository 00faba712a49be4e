/*
 * Edits one text value on a dialog-style screen: the signed-in user's name, or a chat group's name
 * or description. The upDateType extra picks which one and defaults to UPDATE_NAME. getIntentData
 * and initViews load the current value into the edit box. onClick validates the input, writes it
 * into the matching field and sends a request whose code is the edit type. doInBackground then
 * calls the matching server action, and onSuccess updates local preferences and the RongIM caches
 * before returning the new values to the caller with RESULT_OK.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.PatientUserInfo;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;

public class UpdateInfoActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Each edit type doubles as the request code for both the launched activity and the server
     * request, so the caller can tell which edit came back.
     */
    public  static final int UPDATE_NAME=107;
    public  static final int UPDATE_GROUPNAME=108;
    public  static final int UPDATE_GROUPDESC=109;

    private EditText mNameEditText;
    /**
     * Created in initDatas from the base class preferences and used to save the new nickname.
     */
    private SharedPreferences.Editor editor;
    private String oldName;
    /**
     * Trimmed input captured on submit and read by doInBackground and onSuccess.
     */
    private String newContent;
    private PatientUserInfo mPatientUserInfo;

    private int updateType;


    private String groupId;
    private String groupName;
    private String groupIcon;
    private String groupDesc;



    @Override
    public int getContentViewId() {
        return R.layout.activity_update_name;
    }

    @Override
    protected int getHomeBgRes() {
        return -1;
    }

    @Override
    public void getIntentData() {
        Bundle bundle=getIntent().getExtras();

        // Without the extra, the screen edits the user's name.
        updateType=bundle.getInt("upDateType",UPDATE_NAME);

        switch (updateType){
            case UPDATE_NAME:
                oldName = bundle.getString("oldName","");
                mPatientUserInfo = getIntent().getParcelableExtra("userInfo");
                break;
            // The group name case falls through into the description case, so both read all four
            // group extras and either request can resend the unchanged values.
            case UPDATE_GROUPNAME:
                //群组名称
            case UPDATE_GROUPDESC:
                //群组简介
                groupId=bundle.getString("groupId","");
                groupName=bundle.getString("groupName","");
                groupIcon = bundle.getString("groupIcon", "");
                groupDesc = bundle.getString("groupDesc", "");
                break;
        }
    }

    @Override
    public void initViews() {
        setHeadVisibility(View.GONE);
        mNameEditText = (EditText)findViewById(R.id.update_name);

        // A stored name of "0" is treated as no name.
        if (TextUtils.isEmpty(oldName) || TextUtils.equals(oldName, "0")){
            oldName = "";
        }
        mNameEditText.setText(oldName);
        // Puts the cursor after the existing text.
        Selection.setSelection(mNameEditText.getText(), oldName.length());
        TextView dialog_title = (TextView) findViewById(R.id.dialog_title_tv);
        TextView submit = (TextView) findViewById(R.id.submit_tv);
        TextView cancel = (TextView)findViewById(R.id.cancel_tv);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);

        switch (updateType){
            case UPDATE_NAME:
                dialog_title.setText(getString(R.string.update_name));
                break;
            case UPDATE_GROUPNAME:
                dialog_title.setText("修改群名称");
                // For group edits, the box is refilled below with the group's current name or
                // description.
                oldName=groupName;
                break;
            case UPDATE_GROUPDESC:
                dialog_title.setText("修改群简介");
                oldName=groupDesc;
                break;
        }
        mNameEditText.setText(oldName);
    }

    @Override
    public void initDatas() {
        super.initDatas();

        editor = sp.edit();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        // Switches on updateType rather than requestCode; the two match because onClick passes
        // updateType to request.
        switch (updateType){
            case UPDATE_NAME:
                mPatientUserInfo.setName(newContent);
                return action.updateSingleInfo(mPatientUserInfo.getUser_id(),"name", newContent);
            // Each group call resends every field, with only the edited one replaced by
            // newContent.
            case UPDATE_GROUPNAME:
                //群名称
                return action.setGroupInfo(groupId,newContent,groupIcon,groupDesc,"1");
            case UPDATE_GROUPDESC:
                //群简介
                return action.setGroupInfo(groupId,groupName,groupIcon,newContent,"1");
        }
       // Reached only when updateType is none of the three constants.
       return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (!checkCode(requestCode, result)){
            return;
        }

        if(updateType==UPDATE_NAME){

            // Caches the nickname locally and pushes it to RongIM under the stored login id and
            // portrait, so chat views show the new name.
            editor.putString("loginnickname", newContent);
            editor.commit();
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(sp.getString("loginid", ""), newContent, Uri.parse(sp.getString("loginPortrait", ""))));
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(sp.getString("loginid", ""), newContent, Uri.parse(sp.getString("loginPortrait", ""))));
        }else if(updateType==UPDATE_GROUPNAME||updateType==UPDATE_GROUPDESC){
            // For a name edit, groupName already holds the new value; the cached Group carries no
            // description.
            RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, groupName, Uri.parse(groupIcon)));
        }

        LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
            @Override
            public void finishCallBack() {
                NToast.shortToast(mContext, "更改成功");
                Intent intent=new Intent();
                if(updateType==UPDATE_NAME){
                    // Tells screens listening for CHANGEINFO that the profile changed.
                    BroadcastManager.getInstance(mContext).sendBroadcast("CHANGEINFO");
                    intent.putExtra("userInfo", mPatientUserInfo);

                }else if(updateType==UPDATE_GROUPNAME||updateType==UPDATE_GROUPDESC){
                    RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, groupName, Uri.parse(groupIcon)));

                    // All three group values go back, so the caller can update its display
                    // whichever one changed.
                    intent.putExtra("groupName",groupName);
                    intent.putExtra("groupIcon",groupIcon);
                    intent.putExtra("groupDesc",groupDesc);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the submit and cancel views register this listener, so any other id is the submit
        // button. Cancel finishes without setting a result, so the caller sees RESULT_CANCELED.
        if (view.getId() == R.id.cancel_tv) {
            finish();
        } else {
            newContent = mNameEditText.getText().toString().trim();
            if (TextUtils.isEmpty(newContent)) {
                NToast.shortToast(mContext, "请输入修改后的内容");
                return;
            } else if (updateType == UPDATE_NAME && !checkNameChese(newContent)) {
                NToast.shortToast(mContext, "请输入中文姓名");
                return;
            } else {
                switch (updateType){
                    case UPDATE_NAME:
                        mPatientUserInfo.setName(newContent);
                        break;
                    case UPDATE_GROUPNAME:
                        //群名称
                        groupName=newContent;
                        break;
                    case UPDATE_GROUPDESC:
                        //群简介
                        groupDesc=newContent;
                        break;
                }


                // The edit type is sent as the request code, which doInBackground relies on.
                request(updateType,true);
                LoadDialog.show(mContext);
            }
        }
    }

    /**
     * Used for name edits; the request code is upDateType, so the caller's onActivityResult can
     * tell this edit apart from the others.
     */
    public static void lunch(Activity activity, String oldName, PatientUserInfo userInfo, boolean isComplete, int upDateType) {
        Intent intent = new Intent(activity, UpdateInfoActivity.class);
        intent.putExtra("oldName", oldName);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("upDateType",upDateType);
        intent.putExtra("isComplete", isComplete);
        activity.startActivityForResult(intent, upDateType);
    }


    public static void lunch(Activity activity, String groupId,String groupName,String groupIcon,String groupDesc, int upDateType) {
        Intent intent = new Intent(activity, UpdateInfoActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        // Only the icon's last path segment is passed on, so img/group/7.png becomes 7.png. A
        // value with no slash stays whole, because lastIndexOf returns -1 and substring then
        // starts at 0.
        if(!TextUtils.isEmpty(groupIcon)){
            groupIcon = groupIcon.substring((groupIcon.lastIndexOf("/") + 1));
        }
        intent.putExtra("groupIcon", groupIcon);
        intent.putExtra("groupDesc", groupDesc);
        intent.putExtra("upDateType",upDateType);
        activity.startActivityForResult(intent, upDateType);
    }

    /**
     * True for characters in the CJK ideograph blocks and in several punctuation and full-width
     * blocks, so a full-width comma or an em dash also counts. ASCII letters and digits do not.
     */
    public boolean isChinese(char a) {

        Character.UnicodeBlock block = Character.UnicodeBlock.of(a);

        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;

    }

    /**
     * Returns true only if every char passes isChinese, and an empty string returns true.
     * Characters outside the Basic Multilingual Plane are stored as two surrogate chars, which
     * fall in the surrogate blocks and so fail.
     */
    public boolean checkNameChese(String name){
        boolean res=true;
        char[] cTemp = name.toCharArray();

        for(int i=0;i<name.length();i++)

        {

            if(!isChinese(cTemp[i]))
                res=false;
        }
        return res;
    }
}
