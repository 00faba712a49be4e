/*
 * Shows one group's details for the group id passed in the "TargetId" extra, and lets the user pin
 * it, mute it, clear its history, view members and, if a manager, edit its name, description and
 * portrait. initDatas loads the locally stored Groups record, which fills the name, description,
 * portrait and Rong conversation switches, and requests the server-side group info that decides
 * the manager-only controls. Request codes tie each request(...) call to its branches in
 * doInBackground and onSuccess. A new portrait goes through two chained requests: an upload, then
 * an update of the group that reuses the upload's timestamp. App-wide broadcasts keep the screen
 * in step with renames, dismissal, removal and manager changes for this group.
 */
package yi.wenzhen.client.ui.myactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imageshow.ImageShowActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.Calendar;

import yi.wenzhen.client.R;
import yi.wenzhen.client.db.Groups;
import yi.wenzhen.client.message.provider.BitmapUtils;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.myresponse.GetGroupInfoResponse2;
import yi.wenzhen.client.server.myresponse.UpdatePicResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.OperationRong;
import yi.wenzhen.client.server.utils.RongGenerate;
import yi.wenzhen.client.server.utils.photo.PhotoUtils;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.SealAppContext;
import yi.wenzhen.client.ui.SealUserInfoManager;
import yi.wenzhen.client.ui.widget.TipDialog;
import yi.wenzhen.client.ui.widget.TwoItemSelectDialog;
import yi.wenzhen.client.ui.widget.switchbutton.SwitchButton;
import yi.wenzhen.client.utils.ImageLoaderManager;

/**
 * One onClick and one onCheckedChanged serve every row and switch, told apart by view id.
 */
public class GroupDetailActivity extends MyBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView mAdimnName;
    private TextView mGroupName;
    private TextView mGroupDesc;
    private ImageView mGroupHeader;
    private Groups mGroup;
    private SwitchButton messageTop;
    private SwitchButton messageNotification;
    /**
     * Group id from the launching intent; broadcast filters, the Rong group cache and the edit and
     * member screens all key on it.
     */
    private String fromConversationId;

    private String groupName;
    private String groupDesc;
    private String newIconUrl;
    /**
     * Set when the portrait upload starts and read again by the follow-up group update, so both
     * requests use the same file name.
     */
    long updatePicTime;
    /**
     * True only when the group-info response has code 0 and is_manager "1"; a "group_changemgn"
     * broadcast for this group flips it.
     */
    private boolean isManager;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 101;
    /**
     * Request code for the server group-info call, distinct from the portrait codes 132 and 133 so
     * the switches never mix them.
     */
    public static final int GETGROUPDETAILREQUEST = 102;

    @Override
    public void getIntentData() {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_detail_group;
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Read before anything else because getGroups, the detail request and every broadcast
        // receiver compare against this id.
        fromConversationId = getIntent().getStringExtra("TargetId");
        // Fills the screen from the stored record; the server request on the next line only drives
        // the admin name and manager-only controls.
        getGroups();
        getGroupDetail();
        SealAppContext.getInstance().pushActivity(this);
        setGroupsInfoChangeListener();
    }

    private void getGroupDetail() {
        LoadDialog.show(this);
        request(GETGROUPDETAILREQUEST);
    }

    @Override
    public void initViews() {
        setTitle(R.string.group_info);
        messageTop = (SwitchButton) findViewById(R.id.sw_group_top);
        //屏蔽群消息
        messageNotification = (SwitchButton) findViewById(R.id.sw_group_notfaction);
        // Both switches report to onCheckedChanged, which tells them apart by id.
        messageTop.setOnCheckedChangeListener(this);
        messageNotification.setOnCheckedChangeListener(this);
        LinearLayout clearHis = (LinearLayout) findViewById(R.id.group_clean);
        mGroupHeader = (ImageView) findViewById(R.id.group_header);
        mGroupName = (TextView) findViewById(R.id.group_name);
        mGroupDesc = (TextView) findViewById(R.id.groupdesc_tv);
        mAdimnName = (TextView) findViewById(R.id.admin_name);
        updateTv = (TextView) findViewById(R.id.updateTv);
        LinearLayout group_name_item = (LinearLayout) findViewById(R.id.ll_group_name);
        LinearLayout jinyan_layout = (LinearLayout) findViewById(R.id.jinyan_layout);
        LinearLayout groupmember_layout = (LinearLayout) findViewById(R.id.group_member);
        RelativeLayout groupdesc_layout = (RelativeLayout) findViewById(R.id.groupdesc_layout);
        updateTv.setOnClickListener(this);
        group_name_item.setOnClickListener(this);
        clearHis.setOnClickListener(this);
        jinyan_layout.setOnClickListener(this);
        groupmember_layout.setOnClickListener(this);
        mGroupHeader.setOnClickListener(this);
        groupdesc_layout.setOnClickListener(this);
        // Must run during view setup, because showPhotoDialog and onActivityResult both use the
        // PhotoUtils it creates.
        setPortraitChangeListener();
    }

    private void getGroups() {
        SealUserInfoManager.getInstance().getGroupsByID(mUserId, fromConversationId, new SealUserInfoManager.ResultCallback<Groups>() {
            @Override
            public void onSuccess(Groups groupsInfo) {
                // A null record or an error leaves mGroup unset, so the name, description and
                // switch state are never filled in.
                if (groupsInfo != null) {
                    mGroup = groupsInfo;
                    initGroupData();
                }
            }

            @Override
            public void onError(String errString) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        BroadcastManager.getInstance(this).destroy("update_group_name");
        BroadcastManager.getInstance(this).destroy("update_group_member");
        BroadcastManager.getInstance(this).destroy("group_dismiss");
        BroadcastManager.getInstance(this).destroy("group_kicked");
        BroadcastManager.getInstance(this).destroy("group_changemgn");
        super.onDestroy();
    }

    private void initGroupData() {
        // Locals shadow the fields; setGroupInfo copies them into the fields.
        String groupName = mGroup.getName();
        String groupDesc = mGroup.getDesc();
        setGroupInfo(groupName, mGroup.getPortraitUri(), groupDesc);
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, mGroup.getGroupsId(), new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    if (conversation == null) {
                        return;
                    }

                    // The pin switch mirrors the conversation's stored top flag; a null
                    // conversation leaves it as the layout set it.
                    if (conversation.isTop()) {
                        messageTop.setChecked(true);
                    } else {
                        messageTop.setChecked(false);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroup.getGroupsId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    // Only DO_NOT_DISTURB turns the mute switch on; every other status turns it
                    // off.
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        messageNotification.setChecked(true);
                    } else {
                        messageNotification.setChecked(false);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        Object object;
        switch (requestCode) {
            case UPLOADPIC_CODE:
                // Kept in a field rather than a local so the UPDATEPIC_CODE step can rebuild the
                // same name later.
                updatePicTime = Calendar.getInstance().getTimeInMillis();
                // Uploads the selected image as Base64 text without line breaks, named from group
                // id plus timestamp; with id "g1" and time 5000 the name is "g15000".
                object = action.upLoadPic(mGroup.getGroupsId() + updatePicTime, new String(Base64.encode(BitmapUtils.Bitmap2Bytes(selectUri.getPath()), Base64.NO_WRAP)), "3");
                break;
            case UPDATEPIC_CODE:
                String groupDesc = mGroupDesc.getText().toString();
                // Rebuilds the uploaded file's name plus ".png", e.g. "g15000.png", and sends it
                // with the current name and the description as shown on screen.
                String groupAvater = mGroup.getGroupsId() + updatePicTime + ".png";
                object = action.setGroupInfo(mGroup.getGroupsId(), mGroup.getName(), groupAvater, groupDesc ,"1");
                break;
            case GETGROUPDETAILREQUEST:
                object = action.getGroupInfo(mUserId, mGroup.getGroupsId());
                break;
            default:
                object = super.doInBackground(requestCode, id);
                break;
        }
        return object;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Any result checkCode rejects stops here, so the chained update and the manager check run
        // only on accepted responses.
        if (!checkCode(requestCode, result, true)) {
            return;
        }
        switch (requestCode) {
            case UPLOADPIC_CODE:
                UpdatePicResponse upDatePicResponse = (UpdatePicResponse) result;
                // The returned URL is kept for the cache refresh after the group update, which is
                // started next so the two steps run in that order.
                newIconUrl = upDatePicResponse.getUrl();
                request(UPDATEPIC_CODE);
                break;
            case UPDATEPIC_CODE:
                // Refreshes Rong's cached group with the uploaded URL so chat views show the new
                // portrait.
                RongIM.getInstance().refreshGroupInfoCache(new Group(fromConversationId, mGroup.getName(), Uri.parse(newIconUrl)));
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, getString(R.string.update_success));
                break;
            case GETGROUPDETAILREQUEST:
                GetGroupInfoResponse2 getGroupInfoResponse2 = (GetGroupInfoResponse2) result;
                // Both conditions must hold; any non-zero code counts as not a manager, whatever
                // is_manager says.
                isManager = getGroupInfoResponse2.getCode() == 0 && "1".equals(getGroupInfoResponse2.getData().getIs_manager());
                mAdimnName.setText(getGroupInfoResponse2.getData().getDoctor_name());
                if (isManager) {
                    findViewById(R.id.jinyan_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.groupdesc_layout).setClickable(true);
                } else {
                    findViewById(R.id.groupdesc_layout).setClickable(false);
                    findViewById(R.id.jinyan_layout).setVisibility(View.GONE);
                    updateTv.setClickable(false);
                    mGroupDesc.setClickable(false);
                    findViewById(R.id.ll_group_name).setClickable(false);
                }
                break;
        }
    }

    /**
     * Empty means no portrait known yet; setGroupInfo only replaces it with a non-empty value.
     */
    private String groupIcon = "";

    private void setGroupInfo(String groupName, String groupIcon, String groupDesc) {
        this.groupName = groupName;
        // An empty icon keeps the current one, which is how onActivityResult can pass "" after a
        // name or description edit without clearing the portrait.
        if (!TextUtils.isEmpty(groupIcon)) {
            this.groupIcon = groupIcon;
        }
        ImageLoaderManager.getSingleton().LoadCircle(this, this.groupIcon, mGroupHeader, R.drawable.default002);
        this.groupDesc = groupDesc;
        mGroupName.setText(this.groupName);
        mGroupDesc.setText(this.groupDesc);
        // With no icon known, the cache gets an avatar generated from the name and the stored
        // portrait; that branch alone reads mGroup, so mGroup must be set when the icon is still
        // empty.
        RongIM.getInstance().refreshGroupInfoCache(new Group(fromConversationId, this.groupName, Uri.parse(TextUtils.isEmpty(this.groupIcon) ? RongGenerate.generateDefaultAvatar(groupName, mGroup.getPortraitUri()) : this.groupIcon)));
    }

    private void showTipDialog() {
        new TipDialog(this, new TipDialog.SlectClickListener() {
            @Override
            public void cancelClick() {
            }

            @Override
            public void submitClick() {
                // Clearing needs the group record for its id; with no record, confirming the
                // dialog does nothing.
                if (RongIM.getInstance() != null && mGroup != null) {
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, mGroup.getGroupsId(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            NToast.shortToast(mContext, getString(R.string.clear_success));
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            NToast.shortToast(mContext, getString(R.string.clear_failure));
                        }
                    });
                }
            }
        }, getString(R.string.clean_group_chat_history)).display();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_clean:
                showTipDialog();
                break;

            case R.id.group_header:
                // The viewer opens only when a portrait URL is known, as a one-item list starting
                // at index 0.
                if (!TextUtils.isEmpty(groupIcon)) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(groupIcon);
                    ImageShowActivity.lunch(this, strings, 0);
                }
                break;
            case R.id.group_member:
                // The middle argument, 0 here and 1 for the mute row, selects what the member
                // screen shows; the manager flag goes along.
                GroupMemberManagerActivity.lunch(this, fromConversationId, 0, isManager);
                break;
            case R.id.groupdesc_layout:
                // Codes 109 here and 108 below come back in onActivityResult, where both update
                // the name and description.
                UpdateInfoActivity.lunch(this, fromConversationId, groupName, groupIcon, groupDesc, 109);
                break;
            case R.id.jinyan_layout:
                GroupMemberManagerActivity.lunch(this, fromConversationId, 1, isManager);
                break;
            case R.id.ll_group_name:
                UpdateInfoActivity.lunch(this, fromConversationId, groupName, groupIcon, groupDesc, 108);
                break;
            case R.id.updateTv:
                showPhotoDialog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_group_notfaction:
                if (isChecked) {
                    // Mute and pin changes are written through OperationRong only once the group
                    // record has loaded; before that the toggle changes the switch alone.
                    if (mGroup != null) {
                        OperationRong.setConverstionNotif(mContext, Conversation.ConversationType.GROUP, mGroup.getGroupsId(), true);
                    }
                } else {
                    if (mGroup != null) {
                        OperationRong.setConverstionNotif(mContext, Conversation.ConversationType.GROUP, mGroup.getGroupsId(), false);
                    }
                }
                break;
            case R.id.sw_group_top:
                if (isChecked) {
                    if (mGroup != null) {
                        OperationRong.setConversationTop(mContext, Conversation.ConversationType.GROUP, mGroup.getGroupsId(), true);
                    }
                } else {
                    if (mGroup != null) {
                        OperationRong.setConversationTop(mContext, Conversation.ConversationType.GROUP, mGroup.getGroupsId(), false);
                    }
                }
                break;
        }
    }

    private void setGroupsInfoChangeListener() {

        BroadcastManager.getInstance(this).addAction("update_group_name", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String groupsId = intent.getStringExtra("groupId");
                // Rename broadcasts carry the id under "groupId"; the other broadcasts below carry
                // it under "String".
                if (TextUtils.equals(groupsId, fromConversationId)) {
                    String groupName = intent.getStringExtra("groupName");
                    String groupIcon = intent.getStringExtra("groupIcon");
                    String groupDesc = intent.getStringExtra("groupDesc");
                    // Values from the broadcast replace the screen values; an empty icon keeps the
                    // current portrait.
                    setGroupInfo(groupName, groupIcon, groupDesc);
                }
            }
        });
        BroadcastManager.getInstance(this).addAction("group_dismiss", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String groupId = intent.getStringExtra("String");
                    if (groupId != null) {
                        if (groupId.equals(fromConversationId)) {

                            // A dismissed group closes this screen.
                            backAsGroupDismiss();
                        }
                    }
                }
            }
        });
        BroadcastManager.getInstance(this).addAction("group_kicked", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String groupId = intent.getStringExtra("String");
                    if (groupId != null) {

                        if (groupId.equals(fromConversationId)) {
                            backAsGroupDismiss();
                        }
                    }
                }
            }
        });
        BroadcastManager.getInstance(this).addAction("group_changemgn", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String groupId = intent.getStringExtra("String");
                    if (groupId != null) {
                        if (groupId.equals(fromConversationId)) {
                            // Flips rather than re-reading the server, so it stays right only if
                            // each broadcast matches one real change.
                            isManager = !isManager;
                            // Only the description row follows the flag both ways; the other
                            // controls are only disabled when the flag turns false.
                            findViewById(R.id.groupdesc_layout).setClickable(isManager);
                            if (isManager) {
                                findViewById(R.id.jinyan_layout).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.jinyan_layout).setVisibility(View.GONE);
                                updateTv.setClickable(false);
                                mGroupDesc.setClickable(false);
                                findViewById(R.id.ll_group_name).setClickable(false);
                            }
                        }
                    }
                }
            }
        });
    }

    private void backAsGroupDismiss() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Unregisters from the app's activity stack before the normal back handling finishes the
        // screen.
        SealAppContext.getInstance().popActivity(this);
        super.onBackPressed();
    }

    private PhotoUtils photoUtils;

    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        // Closes a dialog still showing so only one picker is open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new TwoItemSelectDialog(mContext, new TwoItemSelectDialog.SlectClickListener() {
            @Override
            public void submitClick(int whichDialog) {
                switch (whichDialog) {
                    case 1:
                        photoUtils.selectFromPicture(GroupDetailActivity.this);
                        break;
                    case 2:
                        // Camera use checks the runtime permission only on Android 6.0 and later;
                        // earlier versions go straight to capture.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            } else {
                                // When no rationale is due, the user is asked to confirm before
                                // the permission request is made again.
                                new AlertDialog.Builder(mContext).setMessage("您需要在设置里打开相机权限。").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                                REQUEST_CODE_ASK_PERMISSIONS);
                                    }
                                }).setNegativeButton("取消", null).create().show();
                            }
                            // No picture is taken on this tap, even once the permission is
                            // granted; the user has to choose the camera again.
                            return;
                        }
                        photoUtils.takePicture(GroupDetailActivity.this);
                        break;
                    case 3:
                        photoUtils.selectPicture(GroupDetailActivity.this);
                        break;
                }
            }
        });
        dialog.display();
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // A missing URI or empty path is ignored, so a cancelled crop starts no upload.
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    // Stored for doInBackground, which reads the file at this path for the upload.
                    selectUri = uri;
                    // The loading dialog stays up through the upload and the group update and is
                    // dismissed once the update succeeds.
                    LoadDialog.show(mContext);
                    request(UPLOADPIC_CODE);
                }
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped, so data is only read when the child screen returned
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo crop, capture and selection results
                case 2:
                case 3:
                case 4:
                    // Codes 2 to 4 come from the screens PhotoUtils launched, which ends in
                    // onPhotoResult.
                    photoUtils.onActivityResult(GroupDetailActivity.this, requestCode, resultCode, data);
                    break;
                // group name and description edits
                case 108:
                case 109:
                    String groupName = data.getStringExtra("groupName");
                    String groupDesc = data.getStringExtra("groupDesc");
                    // The edit screen returns no icon, so "" is passed to keep the current
                    // portrait.
                    setGroupInfo(groupName, "", groupDesc);
                    break;
            }
        }
    }

    /**
     * Chained codes: 132 uploads the image and its success issues 133, which updates the group
     * with the uploaded file name.
     */
    private final int UPLOADPIC_CODE = 132;
    private final int UPDATEPIC_CODE = 133;
    private TextView updateTv;
    private Uri selectUri;
    private TwoItemSelectDialog dialog;

}
