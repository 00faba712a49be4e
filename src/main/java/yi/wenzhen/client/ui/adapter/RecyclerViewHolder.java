/*
 * Row holder that looks up child views by id and caches them in a SparseArray, so repeated binds
 * of a recycled row skip the view-tree search. The typed getters and the setters all go through
 * findViewById. The setters return the holder so calls can be chained.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from a view id to the matching child view of itemView.
     */
    private SparseArray<View> mViews;
    private Context mContext;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        mViews = new SparseArray<View>();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(int viewId) {
        View view = mViews.get(viewId);
        // An id that is missing from the row is stored as null, so it is searched for again on
        // every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked; a wrong type shows up only as a ClassCastException where the
        // caller uses the result.
        return (T) view;
    }

    public View getView(int viewId) {
        return findViewById(viewId);
    }

    public TextView getTextView(int viewId) {
        return (TextView) getView(viewId);
    }

    public Button getButton(int viewId) {
        return (Button) getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public ImageButton getImageButton(int viewId) {
        return (ImageButton) getView(viewId);
    }

    public EditText getEditText(int viewId) {
        return (EditText) getView(viewId);
    }

    public RecyclerViewHolder setText(int viewId, String content) {
        TextView textView = findViewById(viewId);
        // Null or empty content clears the text, so a recycled row keeps none of the previous
        // item's text.
        if (textView != null) {
            textView.setText(content);
        }
        return this;
    }

    public RecyclerViewHolder setBackground(int viewId, int resId) {
        // Unlike setText and setClickListener, this does not check for a missing view, so it
        // throws NullPointerException if the id is not in the row.
        findViewById(viewId).setBackgroundResource(resId);
        return this;
    }

    public void setImageResDrawable(int viewId, int resId) {
       getImageView(viewId).setImageResource(resId);
    }

    public RecyclerViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view == null) return this;
        view.setOnClickListener(listener);
        return this;
    }

    public RecyclerViewHolder setGone(int viewId, boolean visible) {
        // true shows the view and false removes it from layout; like setBackground, it requires
        // the id to exist in the row.
        findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
