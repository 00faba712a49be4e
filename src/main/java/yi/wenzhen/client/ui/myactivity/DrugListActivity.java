/*
 * Lists recommended drugs in a recycler list. getListDatas sends a request bounded by the base
 * class's mStartIndex and mEndIndex, onSucceed hands the returned items to the adapter, and a tap
 * opens DrugDetailActivity for that drug's id. initDatas shows the loading dialog and starts the
 * first load as a refresh.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.DrugInfo;
import yi.wenzhen.client.server.myresponse.DrugListResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.adapter.RecyclerViewHolder;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class DrugListActivity extends NewNewBaseListActivity<DrugListResponse, DrugInfo> {

    @Override
    public void getIntentData() {

    }

    @Override
    public NewBaseRecyclerAdapter getAdapter() {
        return new NewBaseRecyclerAdapter<DrugInfo>(DrugListActivity.this) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, DrugInfo item) {
                holder.setText(R.id.name_tv, item.getDrug_name());
                holder.setText(R.id.desc_tv, item.getGnzz());
                // Icon backgrounds cycle through six drawables by position; for example, position
                // 7 gives 7 % 6 = 1 and so home0011. Position is never negative, so one of the six
                // cases always matches, and the initial home0010 only serves as a default.
                int mPosition = position % 6;
                int drawableId = R.drawable.home0010;
                switch (mPosition) {
                    case 0:
                        drawableId = R.drawable.home0010;
                        break;
                    case 1:
                        drawableId = R.drawable.home0011;
                        break;
                    case 2:
                        drawableId = R.drawable.home0012;
                        break;
                    case 3:
                        drawableId = R.drawable.home0013;
                        break;
                    case 4:
                        drawableId = R.drawable.home0014;
                        break;
                    case 5:
                        drawableId = R.drawable.home0015;
                        break;
                }
                holder.getView(R.id.icon_bg).setBackgroundResource(drawableId);
                ImageView imageView=holder.getImageView(R.id.pic_iv);
                ImageLoaderManager.getSingleton().LoadCircle(mContext,item.getPicture(),imageView,R.drawable.default001);
            }

            @Override
            public int getItemLayoutId(int position) {
                return R.layout.item_drug2;
            }
        };
    }

    @Override
    public void itemClick(int position, DrugInfo drugInfo) {
        // Passes only the drug id; DrugDetailActivity fetches the rest itself.
        DrugDetailActivity.lunch(this,drugInfo.getDrug_id());
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("推荐药品");
    }

    @Override
    public void initDatas() {
        super.initDatas();
        LoadDialog.show(DrugListActivity.this);
        getListDatas(true);
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        // The base call comes first. The request then reads mStartIndex and mEndIndex as they
        // stand after it, with an empty string as the third argument.
        super.getListDatas(isRefresh);
        request(ParameterUtils.getSingleton().getDrugListRequest(mStartIndex,mEndIndex,"",isRefresh));
    }

    @Override
    public void onSucceed(int what, DrugListResponse response) {
        super.onSucceed(what, response);
        // isRefresh here is the base class field, not a parameter, and goes to addList along with
        // the response's items.
        mBaseAdapter.addList(isRefresh, response.getData());
    }

    /**
     * Opens the list with no extras, which matches the empty getIntentData.
     */
    public static void lunch(Context context){
        Intent intent = new Intent(context,DrugListActivity.class);
        context.startActivity(intent);
    }

}
