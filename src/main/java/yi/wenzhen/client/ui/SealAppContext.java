package yi.wenzhen.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.RichContentMessage;

import yi.wenzhen.client.db.Groups;
import yi.wenzhen.client.message.OrderMessage;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.ui.myactivity.AdviceDetailActivity;
import yi.wenzhen.client.ui.myactivity.LoginActivity;

/**
 * The app's side of the IM: it answers the IM's questions about users and groups, reacts to the
 * connection (a login elsewhere logs this device out) and to taps on messages, and turns IM events
 * into the app's broadcasts:
 * <ul>
 * <li>an OrderMessage with isStart "0" (the doctor ended the consultation): ordered
 * "doctor.quit.conversation" with doctorid, flowid, flow_type;</li>
 * <li>a GroupNotificationMessage in a group: "group_dismiss" (extra "String" = group id),
 * "group_kicked" and "group_changemgn" when they concern this user, "update_group_name"
 * (groupId, groupName, groupIcon, groupDesc).</li>
 * </ul>
 */
public class SealAppContext implements RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener,
        RongIM.ConversationBehaviorListener, RongIM.UserInfoProvider, RongIM.GroupInfoProvider {
    private static final String TAG = "SealAppContext";

    /** GroupNotificationMessage operations; data is a JSON object with the keys named below. */
    public static final String GROUP_DISMISS = "dismiss";
    /** data: targetUserId */
    public static final String GROUP_KICKED = "kicked";
    /** data: groupName, groupIcon, groupDesc (each optional) */
    public static final String GROUP_RENAME = "rename";
    /** data: targetUserId, whose manager role changed */
    public static final String GROUP_MANAGER = "manager";

    private static SealAppContext mRongCloudInstance;

    private Context mContext;
    private final List<Activity> mActivities = new ArrayList<>();

    private SealAppContext(Context context) {
        mContext = context;
    }

    /**
     * Call once from the Application, after RongIM.init.
     */
    public static void init(Context context) {
        mRongCloudInstance = new SealAppContext(context.getApplicationContext());
        SealUserInfoManager.init(context);
        mRongCloudInstance.initListener();
    }

    public static SealAppContext getInstance() {
        return mRongCloudInstance;
    }

    public Context getContext() {
        return mContext;
    }

    private void initListener() {
        RongIM.setConnectionStatusListener(this);
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setConversationBehaviorListener(this);
        RongIM.setUserInfoProvider(this);
        RongIM.setGroupInfoProvider(this);
    }

    /**
     * For a connect with the token saved at login (app start): once connected, the user's own info
     * goes into the IM and the user's data is loaded.
     */
    public RongIMClient.ConnectCallback getConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                NLog.e(TAG, "connect onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userId) {
                NLog.i(TAG, "connect onSuccess userid:" + userId);
                SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                String nickName = sp.getString("loginnickname", "");
                String portrait = sp.getString("loginPortrait", "");
                SealUserInfoManager.getInstance().openDB();
                UserInfo userInfo = new UserInfo(userId, nickName, Uri.parse(portrait == null ? "" : portrait));
                RongIM.getInstance().setCurrentUserInfo(userInfo);
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                SealUserInfoManager.getInstance().getAllUserInfo(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                NLog.e(TAG, "connect onError errorcode:" + errorCode.getValue());
            }
        };
    }

    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    private void popAllActivity() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
    }

    // ---------------------------------------------------------------- connection

    /**
     * Logged in on another device: this one is logged out and shows the login screen, which tells
     * the user why.
     */
    @Override
    public void onChanged(ConnectionStatus status) {
        NLog.i(TAG, "ConnectionStatus onChanged = " + status);
        if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putBoolean("EXIT", true).putString("loginToken", "").apply();
            RongIM.getInstance().logout();
            popAllActivity();
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("kickedByOtherClient", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- received messages

    @Override
    public boolean onReceived(Message message, int left) {
        MessageContent content = message.getContent();
        if (content instanceof OrderMessage) {
            OrderMessage orderMessage = (OrderMessage) content;
            if ("0".equals(orderMessage.getIsStart())) {
                BroadcastManager.getInstance(mContext).sendOrderedBroadcast("doctor.quit.conversation",
                        orderMessage.getDoctor_id(), orderMessage.getFlowid(), orderMessage.getFlow_type());
            }
        } else if (content instanceof GroupNotificationMessage) {
            onGroupNotification(message.getTargetId(), (GroupNotificationMessage) content);
        }
        return false;
    }

    private void onGroupNotification(String groupId, GroupNotificationMessage notification) {
        JSONObject data = TextUtils.isEmpty(notification.getData()) ? new JSONObject() : JSON.parseObject(notification.getData());
        boolean aboutMe = TextUtils.equals(data.getString("targetUserId"), RongIM.getInstance().getCurrentUserId());
        String operation = notification.getOperation();
        if (GROUP_DISMISS.equals(operation)) {
            SealUserInfoManager.getInstance().deleteGroups(groupId);
            BroadcastManager.getInstance(mContext).sendBroadcast("group_dismiss", groupId);
        } else if (GROUP_KICKED.equals(operation) && aboutMe) {
            SealUserInfoManager.getInstance().deleteGroups(groupId);
            BroadcastManager.getInstance(mContext).sendBroadcast("group_kicked", groupId);
        } else if (GROUP_MANAGER.equals(operation) && aboutMe) {
            BroadcastManager.getInstance(mContext).sendBroadcast("group_changemgn", groupId);
        } else if (GROUP_RENAME.equals(operation)) {
            // Details the notification leaves out are kept from the cached group.
            Groups groups = SealUserInfoManager.getInstance().getGroups(groupId);
            if (groups == null) {
                groups = new Groups(groupId, null, null, null);
            }
            if (data.containsKey("groupName")) {
                groups.setName(data.getString("groupName"));
            }
            if (data.containsKey("groupIcon")) {
                groups.setPortraitUri(data.getString("groupIcon"));
            }
            if (data.containsKey("groupDesc")) {
                groups.setDesc(data.getString("groupDesc"));
            }
            SealUserInfoManager.getInstance().addGroups(groups);
            RongIM.getInstance().refreshGroupInfoCache(SealUserInfoManager.getInstance().toGroup(groups));
            BroadcastManager.getInstance(mContext).sendBroadcast("update_group_name", groupId,
                    groups.getName(), groups.getPortraitUri(), groups.getDesc());
        }
    }

    // ---------------------------------------------------------------- taps in the conversation

    /**
     * A doctor's advice notice opens its detail screen.
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (message.getContent() instanceof RichContentMessage) {
            AdviceDetailActivity.lunch(context, (RichContentMessage) message.getContent(),
                    message.getSentTime(), message.getSenderUserId());
            return true;
        }
        return false;
    }

    /**
     * Links are left to the message row, which opens web links in the app's web view.
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    // ---------------------------------------------------------------- user and group info

    /**
     * The cached info; on a miss it is fetched and the IM is refreshed when it comes.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = SealUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo == null) {
            SealUserInfoManager.getInstance().loadUserInfo(userId);
        }
        return userInfo;
    }

    /**
     * The cached group; on a miss the user's groups are fetched (once). The group's members are
     * fetched too, so the senders in the group chat get their names.
     */
    @Override
    public Group getGroupInfo(String groupId) {
        SealUserInfoManager.getInstance().loadGroupMembers(groupId);
        Groups groups = SealUserInfoManager.getInstance().getGroups(groupId);
        if (groups == null) {
            String userId = RongIM.getInstance().getCurrentUserId();
            if (userId != null) {
                SealUserInfoManager.getInstance().loadGroupsOnce(userId);
            }
            return null;
        }
        return SealUserInfoManager.getInstance().toGroup(groups);
    }
}
