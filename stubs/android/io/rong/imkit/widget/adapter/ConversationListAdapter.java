/* Stand-in for the IM kit (not served): the conversation list's rows (layout rc_item_conversation):
 * portrait, title, last message, time and unread count. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;

import yi.wenzhen.client.R;

public class ConversationListAdapter extends BaseAdapter {
    protected Context mContext;
    private final List<UIConversation> mList = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setConversations(List<UIConversation> conversations) {
        mList.clear();
        mList.addAll(conversations);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView == null ? newView(mContext, position, parent) : convertView;
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, group, false);
    }

    protected void bindView(View v, int position, UIConversation data) {
        ((AsyncImageView) v.findViewById(R.id.rc_left)).setResource(data.getIconUrl(), R.drawable.de_default_portrait);
        ((TextView) v.findViewById(R.id.rc_conversation_title)).setText(data.getUIConversationTitle());
        ((TextView) v.findViewById(R.id.rc_conversation_content)).setText(data.getConversationContent());
        String pattern = DateUtils.isToday(data.getUIConversationTime()) ? "HH:mm" : "MM-dd";
        ((TextView) v.findViewById(R.id.rc_conversation_time))
                .setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(data.getUIConversationTime())));
        TextView unread = (TextView) v.findViewById(R.id.rc_unread_message);
        int count = data.getUnReadMessageCount();
        if (count > 0) {
            unread.setVisibility(View.VISIBLE);
            if (data.getUnreadType() == UIConversation.UnreadRemindType.REMIND_ONLY) {
                unread.setText("●");
            } else {
                unread.setText(count > 99 ? "99+" : String.valueOf(count));
            }
        } else {
            unread.setVisibility(View.GONE);
        }
        v.setBackgroundColor(data.isTop() ? Color.parseColor("#F2F2F2") : Color.TRANSPARENT);
    }
}
