/* Stand-in for the IM kit (not served): the conversation screen's rows. Each row (layout
 * rc_item_message) holds the time, the sender's name in groups, and the view of the provider
 * registered for the message's type; a tap goes to the app's behaviour listener, then to the
 * provider. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import yi.wenzhen.client.R;

public class MessageListAdapter extends BaseAdapter {
    /** A time line is shown above a message sent this long after the one before it. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    protected Context mContext;
    private final List<UIMessage> mList = new ArrayList<>();

    private static class RowHolder {
        IContainerItemProvider.MessageProvider provider;
        TextView time;
        TextView name;
        LinearLayout layout;
        View contentView;
    }

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void setMessages(List<UIMessage> messages) {
        mList.clear();
        mList.addAll(messages);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null || ((RowHolder) v.getTag()).provider != providerOf(getItem(position))) {
            v = newView(mContext, position, parent);
        }
        bindView(v, position, getItem(position));
        return v;
    }

    private static IContainerItemProvider.MessageProvider providerOf(UIMessage data) {
        return RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
    }

    protected View newView(Context context, int position, ViewGroup group) {
        View row = LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
        RowHolder holder = new RowHolder();
        holder.time = (TextView) row.findViewById(R.id.rc_time);
        holder.name = (TextView) row.findViewById(R.id.rc_title);
        holder.layout = (LinearLayout) row.findViewById(R.id.rc_layout);
        holder.provider = providerOf(getItem(position));
        if (holder.provider != null) {
            FrameLayout content = (FrameLayout) row.findViewById(R.id.rc_content);
            holder.contentView = holder.provider.newView(context, content);
            ViewGroup.LayoutParams params = holder.contentView.getLayoutParams();
            content.addView(holder.contentView, params != null ? params
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        row.setTag(holder);
        return row;
    }

    /** A message whose type has no provider, or whose provider hides its view, takes no space. */
    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final UIMessage data) {
        final RowHolder holder = (RowHolder) v.getTag();
        holder.name.setVisibility(View.GONE);
        if (holder.provider == null) {
            holder.time.setVisibility(View.GONE);
            holder.layout.setVisibility(View.GONE);
            return;
        }
        holder.layout.setVisibility(View.VISIBLE);
        holder.contentView.setVisibility(View.VISIBLE);

        long previous = position == 0 ? 0 : getItem(position - 1).getSentTime();
        if (position == 0 || data.getSentTime() - previous >= TIME_GAP) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(data.getSentTime())));
        } else {
            holder.time.setVisibility(View.GONE);
        }

        ProviderTag tag = holder.provider.getClass().getAnnotation(ProviderTag.class);
        if (tag.centerInHorizontal()) {
            holder.layout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.layout.setGravity(Gravity.RIGHT);
        } else {
            holder.layout.setGravity(Gravity.LEFT);
            if (tag.showPortrait() && data.getConversationType() == Conversation.ConversationType.GROUP) {
                UserInfo sender = RongContext.getInstance().getUserInfo(data.getSenderUserId());
                holder.name.setText(sender == null ? data.getSenderUserId() : sender.getName());
                holder.name.setVisibility(View.VISIBLE);
            }
        }

        holder.provider.bindView(holder.contentView, position, data.getContent(), data);
        if (holder.contentView.getVisibility() == View.GONE) {
            holder.time.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            holder.layout.setVisibility(View.GONE);
        }

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                if (listener == null || !listener.onMessageClick(view.getContext(), view, data.getMessage())) {
                    holder.provider.onItemClick(view, position, data.getContent(), data);
                }
            }
        });
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                holder.provider.onItemLongClick(view, position, data.getContent(), data);
                return true;
            }
        });
    }
}
