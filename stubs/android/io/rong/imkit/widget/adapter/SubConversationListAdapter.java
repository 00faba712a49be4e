/* Stand-in for the IM kit (not served): rows of a sub-list of conversations, drawn like the main list. */
package io.rong.imkit.widget.adapter;

import android.content.Context;

public class SubConversationListAdapter extends ConversationListAdapter {

    public SubConversationListAdapter(Context context) {
        super(context);
    }
}
