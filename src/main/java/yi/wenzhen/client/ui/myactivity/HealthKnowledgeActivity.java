/*
 * Shows a list of health knowledge entries, each bound to an icon, a title and a content line, and
 * opens SealWebActivity with the tapped entry's relation URL. initDatas creates mKnowLedgeList and
 * initViews hands it to the adapter, so initDatas must run before initViews. getListDatas only
 * defers to the base class and sends no request.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.HealhtKnowLedgeInfo;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.adapter.RecyclerViewHolder;

public class HealthKnowledgeActivity extends NewNewBaseListActivity {

    private final int LIST_RQUEST_CODE = 1;
    private ArrayList<HealhtKnowLedgeInfo> mKnowLedgeList;
    private NewBaseRecyclerAdapter<HealhtKnowLedgeInfo> mAdapter;

    @Override
    public void getIntentData() {
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Reads the login id from shared preferences, or an empty string when it is absent.
        mUserId = sp.getString("loginid", "");
        mKnowLedgeList = new ArrayList<>();
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        super.getListDatas(isRefresh);
    }

    @Override
    public NewBaseRecyclerAdapter<HealhtKnowLedgeInfo> getAdapter() {
        // An inline adapter that binds the three views of item_healthknowledge for each entry.
        mAdapter = new NewBaseRecyclerAdapter<HealhtKnowLedgeInfo>(this) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_healthknowledge;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, HealhtKnowLedgeInfo item) {
                holder.setImageResDrawable(R.id.icon_iv, item.getIconRes());
                holder.setText(R.id.title_tv, item.getTitle());
                holder.setText(R.id.content_tv, item.getContent());
            }
        };
        mAdapter.setItemClickListener(this);
        return mAdapter;
    }

    @Override
    public void itemClick(int position, Object object) {
        // Null items do nothing. The URL is looked up in mKnowLedgeList by position, so that
        // list's order must match the adapter's.
        if (object != null) {
            Intent intent = new Intent(this, SealWebActivity.class);
            intent.putExtra("url", mKnowLedgeList.get(position).getRelationUrl());
            startActivity(intent);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("健康知识");
        // Fills the adapter with the list built in initDatas.
        mAdapter.addList(mKnowLedgeList);
    }

    public static void lunch(Context context) {
        Intent intent = new Intent(context, HealthKnowledgeActivity.class);
        context.startActivity(intent);
    }

}
