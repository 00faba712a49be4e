/* Stand-in for the IM kit (not served): the kit's registry of message types, row providers,
 * the app's providers and listeners, and the user and group info caches. */
package io.rong.imkit;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.DefaultMessageProviders;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public class RongContext {
    private static RongContext sInstance;

    private Context context;
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, Group> groupCache = new HashMap<>();
    private RongIM.ConversationBehaviorListener conversationBehaviorListener;
    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private UserInfo currentUserInfo;

    /** The kit's own types and rows come registered; the app may replace any row provider. */
    private RongContext() {
        registerMessageType(TextMessage.class);
        registerMessageType(RichContentMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(FileMessage.class);
        registerMessageType(GroupNotificationMessage.class);
        registerMessageTemplate(new DefaultMessageProviders.TextMessageProvider());
        registerMessageTemplate(new DefaultMessageProviders.RichContentMessageProvider());
        registerMessageTemplate(new DefaultMessageProviders.ImageMessageProvider());
        registerMessageTemplate(new DefaultMessageProviders.FileMessageProvider());
        registerMessageTemplate(new DefaultMessageProviders.GroupNotificationMessageProvider());
    }

    public static synchronized RongContext getInstance() {
        if (sInstance == null) {
            sInstance = new RongContext();
        }
        return sInstance;
    }

    void setContext(Context context) {
        this.context = context;
    }

    synchronized void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        // A missing tag throws an unchecked IllegalArgumentException here, where the real kit's
        // registerMessageType declares its own checked AnnotationNotFoundException.
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        templates.put(tag.messageContent(), provider);
    }

    /** The provider registered for the content class, or null. */
    public synchronized IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    void setGroupInfoProvider(RongIM.GroupInfoProvider provider) {
        groupInfoProvider = provider;
    }

    /** Cached info, else what the app's provider gives (null until it refreshes the cache). */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            UserInfo info = userInfoCache.get(userId);
            if (info != null || userInfoProvider == null) {
                return info;
            }
        }
        UserInfo info = userInfoProvider.getUserInfo(userId);
        if (info != null) {
            putUserInfo(info);
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        synchronized (this) {
            Group group = groupCache.get(groupId);
            if (group != null || groupInfoProvider == null) {
                return group;
            }
        }
        Group group = groupInfoProvider.getGroupInfo(groupId);
        if (group != null) {
            putGroupInfo(group);
        }
        return group;
    }

    synchronized void putUserInfo(UserInfo info) {
        userInfoCache.put(info.getUserId(), info);
    }

    synchronized void putGroupInfo(Group group) {
        groupCache.put(group.getId(), group);
    }

    synchronized void setCurrentUserInfo(UserInfo info) {
        currentUserInfo = info;
    }
}
