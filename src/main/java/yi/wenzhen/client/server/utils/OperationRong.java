/*
 * Changes a conversation's settings through the RongIM chat library. setConverstionNotif maps a
 * boolean to a notification status, and setConversationTop pins or unpins the conversation. Both
 * calls are asynchronous. The result arrives in a callback that shows a short toast, 设置成功 on
 * success or 设置失败 on error, and the caller gets no other signal.
 */
package yi.wenzhen.client.server.utils;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Conversation settings: pin to top and do-not-disturb.
 */
public class OperationRong {

    /**
     * state true mutes the conversation (DO_NOT_DISTURB), false turns notifications back on.
     */
    public static void setConverstionNotif(final Context context, Conversation.ConversationType conversationType, String targetId, boolean state) {
        // For example, state true picks DO_NOT_DISTURB and false picks NOTIFY; no other status can
        // be set here.
        Conversation.ConversationNotificationStatus status = state
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        // The callback captures context and uses it after this method returns, so that context
        // must still be able to show a toast.
        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus notificationStatus) {
                        NToast.shortToast(context, "设置成功");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // The error code is dropped; the user sees only the generic failure text.
                        NToast.shortToast(context, "设置失败");
                    }
                });
    }

    /**
     * state true pins the conversation to the top of the list.
     */
    public static void setConversationTop(final Context context, Conversation.ConversationType conversationType, String targetId, boolean state) {
        // state is passed straight through: true pins, false unpins.
        RongIM.getInstance().setConversationToTop(conversationType, targetId, state, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The returned Boolean is not checked; any onSuccess call counts as success.
                NToast.shortToast(context, "设置成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                NToast.shortToast(context, "设置失败");
            }
        });
    }
}
