/*
 * Displays tip messages as centred notices without portrait, warning or progress indicators, as
 * the provider tag sets. newView inflates the tip layout, and bindView writes the message content
 * into it by casting the row itself to a TextView, so that layout's root must be a TextView. No
 * summary is produced and clicks are ignored.
 */
package yi.wenzhen.client.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import yi.wenzhen.client.R;
import yi.wenzhen.client.message.TipMessage;

@ProviderTag(messageContent = TipMessage.class,
        showWarning = false,
        showProgress = false,
        centerInHorizontal = true,
        showPortrait = false, showReadState = true)
public class TipMessageProvider extends IContainerItemProvider.MessageProvider<TipMessage> {

    @Override
    public void bindView(View v, int position, TipMessage content, UIMessage message) {
        TextView textView = (TextView) v;

        // The content is set as given, with no emoji processing or truncation, unlike the text
        // provider's summary.
        textView.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TipMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, TipMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_tip_notification_message, null);
    }

    @Override
    public void onItemLongClick(View view, int position, TipMessage content, UIMessage message) {

    }

}
