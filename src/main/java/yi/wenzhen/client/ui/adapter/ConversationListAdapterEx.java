/*
 * Extends the Rong IM kit's conversation list adapter and leaves view creation to the parent; it
 * changes only discussion rows before the parent binds them.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

/**
 * 会话列表适配器
 *
 */
public class ConversationListAdapterEx extends ConversationListAdapter {

    public ConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context,position,group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // Null data skips the check and goes straight to the parent. Discussion conversations are
        // set to remind-only unread display before super.bindView, so the parent draws them with
        // that setting.
        if (data != null) {
            if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
            }
        }
        super.bindView(v, position, data);
    }
}
