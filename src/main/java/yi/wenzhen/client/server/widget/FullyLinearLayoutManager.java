package yi.wenzhen.client.server.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager for a RecyclerView inside a ScrollView. Auto-measure gives the list the
 * full height of all its rows.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
