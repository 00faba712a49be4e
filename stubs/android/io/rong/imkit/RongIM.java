/* Stand-in for the IM kit (not served): the kit's entry point. Connects with the token the
 * backend issued, forwards message and conversation calls to the in-process client, keeps the
 * app's providers and listeners, and opens the conversation screen by its URI
 * rong://<package>/conversation/<type>?targetId=..&title=.. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM sInstance = new RongIM();

    /** The app's say in taps on messages and links; true means handled. */
    public interface ConversationBehaviorListener {
        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    /** Gives the info for an id, or null while it is being fetched (then refresh the cache). */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /**
     * Only the application context is kept; the real RongIM.init also reads the app key from the
     * manifest and starts the IM client.
     */
    public static void init(Context context) {
        RongContext.getInstance().setContext(context.getApplicationContext());
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    /** See RongIMClient.connect: "rc_<userId>" calls back onSuccess(userId) on the main thread. */
    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongContext.getInstance().registerMessageType(type);
    }

    /** The provider's @ProviderTag names the content class it draws. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider) {
        RongContext.getInstance().setUserInfoProvider(provider);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider) {
        RongContext.getInstance().setGroupInfoProvider(provider);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        RongContext.getInstance().setConversationBehaviorListener(listener);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongContext.getInstance().setCurrentUserInfo(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().putUserInfo(userInfo);
        RongIMClient.getInstance().notifyDataChanged();
    }

    public void refreshGroupInfoCache(Group group) {
        RongContext.getInstance().putGroupInfo(group);
        RongIMClient.getInstance().notifyDataChanged();
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    public void deleteMessages(int[] messageIds) {
        RongIMClient.getInstance().deleteMessages(messageIds);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(type, targetId, count, callback);
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertMessage(type, targetId, senderUserId, content, callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId,
                                RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
