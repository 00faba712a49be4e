/*
 * Feeds a list of illness description pictures in which each entry is either an add-picture tile
 * or a picture loaded from a URL. BaseMultiItemQuickAdapter picks each row's layout from the
 * MultipleItem's type as registered in the constructor, and convert fills only the picture rows.
 */
package yi.wenzhen.client.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import yi.wenzhen.client.R;

public class IllnessDesPicturAdapter extends BaseMultiItemQuickAdapter<IllnessDesPicturAdapter.MultipleItem, BaseViewHolder> {

  public IllnessDesPicturAdapter(List<MultipleItem> data) {
    super(data);
    // Each item type must be registered here: ADD maps to image_add and IMG to image_view.
    addItemType(MultipleItem.ADD, R.layout.image_add);
    addItemType(MultipleItem.IMG, R.layout.image_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, MultipleItem item) {
    switch (helper.getItemViewType()) {
      case MultipleItem.ADD:
        // The add tile has nothing to bind.
        break;
      case MultipleItem.IMG:
        // Glide loads the item's URL into imageIv, replacing whatever a reused row showed.
        Glide.with(mContext)
               .load(item.getUrl())
               .into((ImageView) helper.getView(R.id.imageIv));
        break;
    }
  }

  public static class MultipleItem implements MultiItemEntity {

    public static final int ADD = 1;
    public static final int IMG = 2;

    private int itemType;
    private String url;

    /**
     * Used for the ADD tile, whose url stays null.
     */
    public MultipleItem(int itemType) {
      this.itemType = itemType;
    }

    public MultipleItem(int itemType, String url) {
      this.itemType = itemType;
      this.url = url;
    }

    @Override
    public int getItemType() {
      return itemType;
    }

    public String getUrl() {
      return url;
    }
  }
}
