/* Stand-in for the IM kit (not served): a conversation as one row of the conversation list. */
package io.rong.imkit.model;

import android.text.Spannable;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    public enum UnreadRemindType {
        /** A dot, no number. */
        REMIND_ONLY,
        REMIND_WITH_COUNTING
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private String portraitUri;
    private CharSequence content;
    private long time;
    private int unreadCount;
    private boolean top;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    /** Title and portrait come from the user or group info the app provides, else the target id. */
    @SuppressWarnings("unchecked")
    public static UIConversation obtain(Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        ui.title = conversation.getTargetId();
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongContext.getInstance().getGroupInfo(conversation.getTargetId());
            if (group != null) {
                ui.title = group.getName();
                ui.portraitUri = group.getPortraitUri() == null ? null : group.getPortraitUri().toString();
            }
        } else {
            UserInfo user = RongContext.getInstance().getUserInfo(conversation.getTargetId());
            if (user != null) {
                ui.title = user.getName();
                ui.portraitUri = user.getPortraitUri() == null ? null : user.getPortraitUri().toString();
            }
        }
        Message latest = conversation.getLatestMessage();
        if (latest != null) {
            IContainerItemProvider.MessageProvider provider =
                    RongContext.getInstance().getMessageTemplate(latest.getContent().getClass());
            Spannable summary = provider == null ? null : provider.getContentSummary(latest.getContent());
            ui.content = summary == null ? "" : summary;
            ui.time = latest.getSentTime();
        }
        ui.unreadCount = conversation.getUnreadMessageCount();
        ui.top = conversation.isTop();
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public String getIconUrl() {
        return portraitUri;
    }

    public CharSequence getConversationContent() {
        return content;
    }

    public long getUIConversationTime() {
        return time;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }

    public boolean isTop() {
        return top;
    }

    public UnreadRemindType getUnreadType() {
        return unreadType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }
}
