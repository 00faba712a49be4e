/*
 * Shows prescription messages in a chat as a row with the clinical diagnosis text, and opens a
 * detail screen for the prescription on tap. newView inflates the row and stores a holder with its
 * text view as the view's tag. bindView reads the holder back and fills in the diagnosis.
 * onItemClick passes the message's prescription id to the detail activity's launch helper. No
 * conversation-list preview is given.
 */
package yi.wenzhen.client.message.provider;

import android.app.Activity;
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
import yi.wenzhen.client.message.PrescriptionMessage;
import yi.wenzhen.client.ui.myactivity.ElectronicPrescriptionDetailActivity;

@ProviderTag(messageContent = PrescriptionMessage.class, showReadState = true)
public class PrescriptionMessageProvider extends IContainerItemProvider.MessageProvider<PrescriptionMessage> {
    private static final String TAG = "PrescriptionMessageItemProvider";

    /**
     * *
     * 定义展示ViewHolder.
     */
    private static class ViewHolder {
        TextView lczdTv;
        boolean longClick;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prescription_message, null);

        ViewHolder holder = new ViewHolder();
        holder.lczdTv = view.findViewById(R.id.dzcfLczdTv);
        view.setTag(holder);

        return view;
    }


    @Override
    public void onItemClick(View view, int position, PrescriptionMessage content, UIMessage message) {
        // The cast requires the row's context to be an Activity; a view inflated from another kind
        // of context would throw ClassCastException here.
        ElectronicPrescriptionDetailActivity.Companion.launch((Activity) view.getContext(),
                content.getDzcf_id());
    }

    @Override
    public void bindView(View v, int position, PrescriptionMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();

        // A null diagnosis shows as the prefix followed by "null", because Java string
        // concatenation turns null into that text.
        holder.lczdTv.setText("临床诊断：" + content.getDzcf_lczd());
    }

    @Override
    public Spannable getContentSummary(PrescriptionMessage data) {
        return null;
    }

    @Override
    public void onItemLongClick(View view, int position, PrescriptionMessage content, UIMessage message) {
    }
}
