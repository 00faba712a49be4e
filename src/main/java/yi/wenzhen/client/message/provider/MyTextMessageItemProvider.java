/*
 * Renders text chat messages as bubble rows and gives a short preview for the conversation list.
 * newView inflates the row and stores a ViewHolder of its subviews as the view's tag. The
 * four-argument bindView only records the row and the messages in fields. The two-argument
 * bindView then reads those fields to pick the bubble side, show or hide the tip and add-health
 * areas, set the text and install link handling. It must therefore run after the four-argument one
 * on the same row, or itemView is null and it throws.
 */
package yi.wenzhen.client.message.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import yi.wenzhen.client.R;

@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class MyTextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
    private static final String TAG = "MyTextMessageItemProvider";
    /**
     * Set by the four-argument bindView and read by the two-argument one. One provider instance
     * holds them, so they describe only the most recently bound row.
     */
    View itemView;
    int position;
    TextMessage content;
    UIMessage data;


    /**
     * *
     * 定义展示ViewHolder.
     */
    private static class ViewHolder {
        /**
         * *
         * 消息TextView
         */
        AutoLinkTextView message;
        /**
         * These tip views, together with text, are visible only for received messages whose sender
         * id lacks "ADMIN".
         */
        TextView tipTv;
        LinearLayout tipLayout;
        TextView text;
        /**
         * Its visibility is set only for received messages from non-admin senders, following the
         * isHidden flag. Its click listener is set on every two-argument bind.
         */
        LinearLayout addHealthLayout;
        boolean longClick;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_text_mymessage, null);

        ViewHolder holder = new ViewHolder();
        holder.message = (AutoLinkTextView) view.findViewById(R.id.textmessageTv);
        holder.tipTv = (TextView) view.findViewById(R.id.tipTv);
        holder.text = (TextView) view.findViewById(R.id.text);
        holder.addHealthLayout = (LinearLayout) view.findViewById(R.id.addHealthLayout);
        holder.tipLayout = (LinearLayout) view.findViewById(R.id.tipLayout);
        // The tag lets the two-argument bindView reach the subviews without searching again; its
        // cast relies on every row having come from this method.
        view.setTag(holder);

        return view;
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        if (data == null) {
            return null;
        }

        String content = data.getContent();
        if (content != null) {
            // Previews keep at most 100 characters: a 250-character message yields its first 100,
            // and one of exactly 100 is kept whole.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(AndroidEmoji.ensure(content));
        }
        return null;
    }

    /**
     * Taps on the row do nothing; link taps are handled by the movement method set in the
     * two-argument bindView.
     */
    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }

    @Override
    public void bindView(View view, int position, TextMessage content, UIMessage data) {
        Log.e("MyProvider", "MyTextMessageItemProvider--bindView11");
        this.itemView = view;
        this.position = position;
        this.content = content;
        this.data = data;
    }

    public void bindView(boolean isHidden, final View.OnClickListener listener) {
        Log.e("MyProvider", "MyTextMessageItemProvider--bindView222");
        ViewHolder holder = (ViewHolder) itemView.getTag();

        // Sent messages use the right-hand bubble and never show the tip views; received ones use
        // the left-hand bubble.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {

            itemView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.tipLayout.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
        } else {
            itemView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            // The match is case-sensitive and may fall anywhere in the id, so an id containing
            // "ADMIN" at any position hides the tips.
            if (data.getSenderUserId().contains("ADMIN")) {
                holder.tipLayout.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
            } else {
                if (isHidden) {
                    holder.addHealthLayout.setVisibility(View.GONE);
                } else {
                    holder.addHealthLayout.setVisibility(View.VISIBLE);
                }
                holder.tipLayout.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.VISIBLE);
            }
        }


        final AutoLinkTextView textView = holder.message;

        if (data.getTextMessageContent() != null) {
            // With a window attached and 501 or more characters, setText runs 50 ms later. With
            // 500 or fewer, or on a detached view whose getHandler is null, it runs at once.
            int textLength = data.getTextMessageContent().length();

            // Long texts are set slightly later so the list can lay out first
            if (itemView.getHandler() != null && textLength > 500) {
                final CharSequence text = data.getTextMessageContent();
                itemView.getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The text was read when the runnable was posted, so a row bound in the
                        // meantime does not change it.
                        textView.setText(text);
                    }
                }, 50);
            } else {
                textView.setText(data.getTextMessageContent());
            }
        }

        // A new movement method is built on each bind. A registered conversation behavior listener
        // gets the link first, and the fallback below runs only if there is no listener or it
        // returns false.
        holder.message.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                boolean result = false;
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                if (listener != null) {
                    result = listener.onMessageLinkClick(itemView.getContext(), link);
                }
                if (listener == null || !result) {
                    String lowerLink = link.toLowerCase();
                    // Any lower-cased link starting with "http" (which includes "https") opens the
                    // in-app webview action; other schemes, such as mailto:, leave result false.
                    if (lowerLink.startsWith("http") || lowerLink.startsWith("https")) {

                        Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                        // Limiting the intent to this app's package keeps the webview action from
                        // resolving to another app.
                        intent.setPackage(itemView.getContext().getPackageName());
                        intent.putExtra("url", link);
                        itemView.getContext().startActivity(intent);
                        result = true;
                    }
                }
                return result;
            }
        }));
        holder.addHealthLayout.setOnClickListener(listener);

    }
}
