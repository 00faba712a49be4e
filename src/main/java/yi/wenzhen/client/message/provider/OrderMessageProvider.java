/*
 * Registers a chat row type for order messages that never shows anything. bindView hides each row
 * it binds, there is no preview summary, and clicks and long clicks do nothing.
 */
package yi.wenzhen.client.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import yi.wenzhen.client.R;
import yi.wenzhen.client.message.OrderMessage;

@ProviderTag(messageContent = OrderMessage.class, showReadState = true)
public class OrderMessageProvider extends IContainerItemProvider.MessageProvider<OrderMessage> {

    @Override
    public void bindView(View v, int position, OrderMessage content, UIMessage message) {
        // Hiding in bindView rather than newView means a recycled row is hidden again on every
        // bind, whatever it showed before.
        v.setVisibility(View.GONE);
    }

    @Override
    public Spannable getContentSummary(OrderMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, OrderMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The inflated layout is never filled, since bindView hides the row.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_group_information_notification_message, null);
    }

    @Override
    public void onItemLongClick(View view, int position, OrderMessage content, UIMessage message) {


    }

}
