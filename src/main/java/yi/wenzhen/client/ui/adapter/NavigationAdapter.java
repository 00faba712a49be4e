/*
 * Supplies a ViewPager with full-size ImageView pages that are all built up front, either from
 * drawable resource ids or from LunBoInfo items that carry a URL or a fallback resource id. Both
 * constructors fill the mList cache through initImages. instantiateItem and destroyItem only add
 * and remove those cached views, mapping a pager position onto the cache by modulo.
 * notifyDataSetChanged(List) rebuilds the cache from new items before telling the pager to
 * refresh.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.model.LunBoInfo;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class NavigationAdapter extends PagerAdapter {



    /**
     * Holds whichever list a constructor received, Integer ids or LunBoInfo items; only its size
     * is read, by getCount.
     */
    private List list;
    /**
     * Built page views, one per item and in item order; the pager receives these exact instances
     * as its page objects.
     */
    private ArrayList<View> mList = new ArrayList<View>();
    Context mContext;
    private View.OnClickListener onClickListener;

    public NavigationAdapter(Context context, ArrayList<Integer> list) {
        this.list = list;
        this.mContext = context;
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initImages(context, mParams, list);

    }

    public NavigationAdapter(Context context, List<LunBoInfo> list, View.OnClickListener listener) {
        // The listener is stored before initImages runs because initImages reads it while wiring
        // each page.
        this.onClickListener = listener;
        this.list = list;
        this.mContext = context;
        //设置图片
        initImages(list);

    }

    private void initImages(Context context, LinearLayout.LayoutParams mParams, ArrayList<Integer> list) {
        ImageView mImage;
        for (int i = 0; i < list.size(); i++) {
            mImage = new ImageView(context);
            mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mImage.setLayoutParams(mParams);
            mImage.setImageResource(list.get(i));
            ImageLoaderManager.getSingleton().Load(mContext, list.get(i), mImage);
            mList.add(mImage);
        }
    }

    private void initImages(List<LunBoInfo> list) {
        // Clearing first lets a refresh call this again without appending to the old pages.
        mList.clear();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView mImage;
        for (int i = 0; i < list.size(); i++) {
            mImage = new ImageView(mContext);
            mImage.setLayoutParams(mParams);
            if (onClickListener != null)
                mImage.setOnClickListener(onClickListener);
            String url = list.get(i).getUrl();
            // An empty or null URL falls back to the item's local resource id.
            if (TextUtils.isEmpty(url))
                ImageLoaderManager.getSingleton().Load(mContext, list.get(i).getPicResourseId(), mImage);
            else
                ImageLoaderManager.getSingleton().Load(mContext, url, mImage);
            mList.add(mImage);
        }
    }

    @Override
    public int getCount() {

        return list.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is the whole test.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mList.size() == 0)
            return;
        // With 5 cached views, position 7 maps to index 2; the early return on an empty cache
        // avoids a modulo by zero.
        int newPositon = position % mList.size();
        container.removeView(mList.get(newPositon));

    }

    /**
     *  Create the page for the given position.
     *  @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return Returns an Object representing the new page. This does not
     *         need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        if (mList.size() == 0)
            return null;
        int newPositon = position % mList.size();
        // If addView throws, for example because the view is still attached to a parent, the
        // exception is ignored and the cached view is still returned as the page key.
        try {
            container.addView(mList.get(newPositon));
        } catch (Exception e) {
        }
        return mList.get(newPositon);
    }

    public void notifyDataSetChanged(List<LunBoInfo> data) {
        initImages(data);
        super.notifyDataSetChanged();
    }
}
