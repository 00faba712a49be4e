/*
 * Extends the library's sub-conversation list adapter so that unread messages in discussion
 * conversations are flagged differently; other conversation types are bound as the library does by
 * default.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class SubConversationListAdapterEx extends SubConversationListAdapter {
    public SubConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // Set before super.bindView so the library draws discussion rows with REMIND_ONLY.
        if(data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)){
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        super.bindView(v,position,data);
    }
}
