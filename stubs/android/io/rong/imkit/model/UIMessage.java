/* Stand-in for the IM kit (not served): a message as one row of the conversation screen. */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class UIMessage {
    private final Message message;

    private UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    /** The text of a text message, else null. */
    public CharSequence getTextMessageContent() {
        if (message.getContent() instanceof TextMessage) {
            return ((TextMessage) message.getContent()).getContent();
        }
        return null;
    }
}
