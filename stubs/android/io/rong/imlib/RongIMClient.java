/* Stand-in for the IM library (not served): a small working in-process IM client. It keeps the
 * messages and conversations of each connected user in memory for the life of the process; every
 * callback and listener is delivered on the main thread. A peer's message arrives through
 * insertIncomingMessage, the server side of the connection through changeConnectionStatus, and
 * reset() empties the store (tests). */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    /** Tokens the backend issues are this prefix plus the user id. */
    private static final String TOKEN_PREFIX = "rc_";

    private static final RongIMClient sInstance = new RongIMClient();

    public enum ErrorCode {
        NOT_CONNECTED(1);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            CONNECTED(0),
            DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @param left messages still to come in this batch (always 0 here) */
        boolean onReceived(Message message, int left);
    }

    /** How the kit's views learn about changes to the store and the connection. */
    public interface StoreObserver {
        void onDataChanged();

        void onConnectionStatusChanged(ConnectionStatusListener.ConnectionStatus status);
    }

    /** One user's conversations (in creation order) and their messages (oldest first). */
    private static class Store {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
    }

    private final Map<String, Store> stores = new HashMap<>();
    private final List<StoreObserver> observers = new ArrayList<>();
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private int nextMessageId = 1;
    private ConnectionStatusListener connectionStatusListener;
    private OnReceiveMessageListener receiveMessageListener;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** Empties every store and forgets the user and the views' observers. Registered listeners stay. */
    public static void reset() {
        synchronized (sInstance) {
            sInstance.stores.clear();
            sInstance.observers.clear();
            sInstance.currentUserId = null;
            sInstance.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            sInstance.nextMessageId = 1;
        }
    }

    // ---------------------------------------------------------------- connection

    /** Accepts a token "rc_<userId>": the user becomes current and the callback gets the id. */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return sInstance;
        }
        final String userId = token.substring(TOKEN_PREFIX.length());
        synchronized (sInstance) {
            sInstance.currentUserId = userId;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
        sInstance.changeConnectionStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return sInstance;
    }

    /** Disconnects; the user's messages stay for the next connect. */
    public void logout() {
        changeConnectionStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * The server side of the connection: sets the status and tells the app's listener and the kit.
     * Any status but CONNECTED ends the session of the current user.
     */
    public void changeConnectionStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        synchronized (this) {
            status = newStatus;
            if (newStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                currentUserId = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(newStatus);
                }
                for (StoreObserver observer : observersCopy()) {
                    observer.onConnectionStatusChanged(newStatus);
                }
            }
        });
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The connected user's id, or null. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    // ---------------------------------------------------------------- messages

    /** Stores the message as sent by the current user; fails with NOT_CONNECTED when nobody is connected. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        synchronized (this) {
            if (currentUserId == null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(message, ErrorCode.NOT_CONNECTED);
                        }
                    }
                });
                return;
            }
            message.setSenderUserId(currentUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            store(message, false);
        }
        post(new Runnable() {
            @Override
            public void run() {
                notifyObservers();
                if (callback != null) {
                    callback.onAttached(message);
                    callback.onSuccess(message);
                }
            }
        });
    }

    /** A local message (not sent to anyone); it is ours when senderId is the current user. */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderId,
                              MessageContent content, final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        synchronized (this) {
            message.setSenderUserId(senderId);
            message.setMessageDirection(senderId != null && senderId.equals(currentUserId)
                    ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            store(message, false);
        }
        post(new Runnable() {
            @Override
            public void run() {
                notifyObservers();
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    /**
     * A peer's message arrives: stored as received (counted as unread when its type is counted),
     * then the receive listener, the kit's views and the callback are told.
     */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      MessageContent content, final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        synchronized (this) {
            message.setSenderUserId(senderId);
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            store(message, true);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (receiveMessageListener != null) {
                    receiveMessageListener.onReceived(message, 0);
                }
                notifyObservers();
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    public void deleteMessages(int[] messageIds) {
        boolean changed = false;
        synchronized (this) {
            Store store = store();
            for (Map.Entry<String, List<Message>> entry : store.messages.entrySet()) {
                Iterator<Message> it = entry.getValue().iterator();
                while (it.hasNext()) {
                    int id = it.next().getMessageId();
                    for (int messageId : messageIds) {
                        if (id == messageId) {
                            it.remove();
                            changed = true;
                            break;
                        }
                    }
                }
                updateLatest(store.conversations.get(entry.getKey()), entry.getValue());
            }
        }
        if (changed) {
            notifyDataChanged();
        }
    }

    /** Newest first, at most count. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  final ResultCallback<List<Message>> callback) {
        List<Message> all = getMessages(type, targetId);
        Collections.reverse(all);
        final List<Message> result = new ArrayList<>(all.subList(0, Math.min(count, all.size())));
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /** A copy of the conversation's messages, oldest first (read at once, for the kit and tests). */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = store().messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        synchronized (this) {
            Store store = store();
            List<Message> list = store.messages.get(key(type, targetId));
            if (list != null) {
                list.clear();
                Conversation conversation = store.conversations.get(key(type, targetId));
                updateLatest(conversation, list);
                conversation.setUnreadMessageCount(0);
            }
        }
        notifyDataChanged();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    // ---------------------------------------------------------------- conversations

    /**
     * The conversations that hold messages, pinned ones first, then newest first (read at once,
     * for the kit and tests).
     */
    public synchronized List<Conversation> getConversations() {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : store().conversations.values()) {
            if (conversation.getLatestMessage() != null) {
                result.add(conversation);
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return result;
    }

    /** Gives null when there is no such conversation. */
    public void getConversation(Conversation.ConversationType type, String targetId,
                                final ResultCallback<Conversation> callback) {
        final Conversation conversation;
        synchronized (this) {
            conversation = store().conversations.get(key(type, targetId));
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(conversation);
            }
        });
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        int count = 0;
        synchronized (this) {
            for (Conversation conversation : store().conversations.values()) {
                count += conversation.getUnreadMessageCount();
            }
        }
        final int total = count;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(total);
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          final ResultCallback<Boolean> callback) {
        boolean changed = false;
        synchronized (this) {
            Conversation conversation = store().conversations.get(key(type, targetId));
            if (conversation != null && conversation.getUnreadMessageCount() > 0) {
                conversation.setUnreadMessageCount(0);
                changed = true;
            }
        }
        if (changed) {
            notifyDataChanged();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     final ResultCallback<Boolean> callback) {
        synchronized (this) {
            conversation(type, targetId).setTop(isTop);
        }
        notifyDataChanged();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final Conversation.ConversationNotificationStatus notificationStatus,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            conversation(type, targetId).setNotificationStatus(notificationStatus);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(notificationStatus);
                }
            }
        });
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation conversation;
        synchronized (this) {
            conversation = store().conversations.get(key(type, targetId));
        }
        final Conversation.ConversationNotificationStatus result = conversation == null
                ? Conversation.ConversationNotificationStatus.NOTIFY : conversation.getNotificationStatus();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    // ---------------------------------------------------------------- observers

    public synchronized void addObserver(StoreObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(StoreObserver observer) {
        observers.remove(observer);
    }

    /** Tells the kit's views, on the main thread, that what they show may have changed. */
    public void notifyDataChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                notifyObservers();
            }
        });
    }

    private void notifyObservers() {
        for (StoreObserver observer : observersCopy()) {
            observer.onDataChanged();
        }
    }

    private synchronized List<StoreObserver> observersCopy() {
        return new ArrayList<>(observers);
    }

    // ---------------------------------------------------------------- store

    private Store store() {
        String user = currentUserId == null ? "" : currentUserId;
        Store store = stores.get(user);
        if (store == null) {
            store = new Store();
            stores.put(user, store);
        }
        return store;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        Store store = store();
        Conversation conversation = store.conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            store.conversations.put(key(type, targetId), conversation);
            store.messages.put(key(type, targetId), new ArrayList<Message>());
        }
        return conversation;
    }

    /** Gives the message its id and times; keeps it unless its type is NONE. */
    private void store(Message message, boolean incoming) {
        long now = System.currentTimeMillis();
        message.setMessageId(nextMessageId++);
        message.setSentTime(now);
        message.setReceivedTime(now);
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        int flag = tag == null ? MessageTag.COUNTED : tag.flag();
        if ((flag & MessageTag.PERSISTED) == 0) {
            return;
        }
        Conversation conversation = conversation(message.getConversationType(), message.getTargetId());
        List<Message> list = store().messages.get(key(message.getConversationType(), message.getTargetId()));
        list.add(message);
        conversation.setLatestMessage(message);
        if (incoming && flag == MessageTag.COUNTED) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    private static void updateLatest(Conversation conversation, List<Message> list) {
        if (conversation != null) {
            conversation.setLatestMessage(list.isEmpty() ? null : list.get(list.size() - 1));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
