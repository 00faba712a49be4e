/*
 * Shows a pay-result header followed by a list of doctors. The base class is given one header
 * position, so position 0 shows the payResult text and each later position binds the DoctorInfo at
 * index position - 1. getItemViewType separates the header from the doctor rows. The base class
 * uses that type to pick each row's layout, and the grid span lookup uses it to size rows.
 * setPayResult replaces the header text and refreshes.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.widget.SquareLayout;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class PayResultAdapter extends NewBaseRecyclerAdapter<DoctorInfo> {
    private String payResult = "";
    /**
     * Holds the same context as the base class field; it is used here for image loading.
     */
    Context mContext;

    public PayResultAdapter(Context context) {
        super(context, 1);
        this.mContext = context;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, DoctorInfo doctorInfo) {
        if (position == 0) {
            // Header row: bindData received a null doctor here, so only the result text is set.
            holder.setText(R.id.payresult_tv, payResult);
        } else {
            TextView nametv = holder.getTextView(R.id.name_tv);
            TextView keshitv = holder.getTextView(R.id.keshi_tv);
            TextView hostp = holder.getTextView(R.id.hospital_tv);
            TextView expertisetv = holder.getTextView(R.id.expertise_tv);
            TextView guanzhutv = holder.getTextView(R.id.guanzhu_tv);
            TextView countTv = holder.getTextView(R.id.count_tv);
            TextView otherTv = holder.getTextView(R.id.other_tv);
            ImageView head = holder.getImageView(R.id.head_icon);
            SquareLayout iconLayout = (SquareLayout) holder.getView(R.id.icon_bg);
            nametv.setText(doctorInfo.getName());
            // An empty or null department, hospital or expertise value shows a fixed placeholder
            // string instead.
            keshitv.setText(TextUtils.isEmpty(doctorInfo.getYs_ks()) ? "未设置" : doctorInfo.getYs_ks());
            hostp.setText(TextUtils.isEmpty(doctorInfo.getYs_yy()) ? "未设置" : doctorInfo.getYs_yy());
            expertisetv.setText(TextUtils.isEmpty(doctorInfo.getYs_scjb()) ? "未设置" : doctorInfo.getYs_scjb());
            doctorInfo.getSex();
            String touxiang = doctorInfo.getTouxiang();

            // Loads the portrait as a circle, with default001 shown as the placeholder.
            ImageLoaderManager.getSingleton().LoadCircle(mContext, touxiang, head, R.drawable.default001);

            int bg;
            // The icon background cycles through six drawables by adapter position: position 1
            // gets home0011, and position 6 wraps back to home0010.
            switch (position % 6) {
                case 0:
                default:
                    bg = R.drawable.home0010;
                    break;
                case 1:
                    bg = R.drawable.home0011;
                    break;
                case 2:
                    bg = R.drawable.home0012;
                    break;
                case 3:
                    bg = R.drawable.home0013;
                    break;
                case 4:
                    bg = R.drawable.home0014;
                    break;
                case 5:
                    bg = R.drawable.home0015;
                    break;

            }
            iconLayout.setBackgroundResource(bg);
            StringBuilder sb = new StringBuilder();
            String ys_xl = doctorInfo.getYs_xl();
            // When present, ys_xl is followed by two spaces and then a role label chosen by
            // whether is_doctor equals "1"; for ys_xl "A" and is_doctor "1" the text is "A  " plus
            // the first label.
            sb.append(TextUtils.isEmpty(ys_xl) ? "" : ys_xl + "  ");
            sb.append(TextUtils.equals("1", doctorInfo.getIs_doctor()) ? "远程医生" : "医生助理");
            otherTv.setText(sb.toString());
            guanzhutv.setText(doctorInfo.getCare_cnt());
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            ((GridLayoutManager) mgr).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes 6 spans and each doctor takes 2, so on a 6-span grid the
                    // header fills a row and the doctors sit three to a row. This lookup is
                    // installed only if the RecyclerView already has a GridLayoutManager when the
                    // adapter is attached.
                    return getItemViewType(position) == 0 ? 6 : 2;
                }
            });
        }
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId(int position) {
        // The base class passes the view type here, so 0 selects the header layout and 1 the
        // doctor layout.
        if (position == 0) {
            return R.layout.item_pay_result;
        }
        return R.layout.item_doctor;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }
}
