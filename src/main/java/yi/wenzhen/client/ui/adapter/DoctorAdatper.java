/*
 * Fills one row of a RecyclerView doctor list from a DoctorInfo. Text fields get placeholders when
 * values are empty, and icons are chosen by sex and online status. The row also gets a header
 * background that rotates with position, star images for two scores, and an optional layout that
 * opens ConsiliaListActivity when tapped. The base NewBaseRecyclerAdapter asks getItemLayoutId for
 * the row layout and calls bindData for each position.
 */
package yi.wenzhen.client.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.ui.myactivity.ConsiliaListActivity;
import yi.wenzhen.client.utils.ImageLoaderManager;

public class DoctorAdatper extends NewBaseRecyclerAdapter<DoctorInfo> {
    int pageType;
    /**
     * The listener goes to the base class through setItemClickListener; type is only stored in
     * pageType.
     */
    public DoctorAdatper(Context mContext, ListViewItemClickListener listener, int type) {
        super(mContext);
        setItemClickListener(listener);
        this.pageType = type;
    }
   


    /**
     * Each view below is set on every bind, whichever branch runs, because RecyclerView reuses
     * holders and a skipped view would keep the previous doctor's content.
     */
    @Override
    public void bindData(final RecyclerViewHolder holder, int position, final DoctorInfo item) {
        holder.setText(R.id.name_tv, item.getName());
        holder.setText(R.id.professor_tv, item.getYs_zw());
        // Department and hospital are joined by two spaces, and each is replaced by the not-set
        // text when empty, e.g. an empty department with hospital X gives '用户未设置  X'.
        holder.setText(R.id.keshi_tv, (TextUtils.isEmpty(item.getYs_ks()) ? "用户未设置" : item.getYs_ks())
                + "  " + (TextUtils.isEmpty(item.getYs_yy()) ? "用户未设置" : item.getYs_yy()));
        holder.setText(R.id.expertise_tv, !TextUtils.isEmpty(item.getYs_scjb()) ? item.getYs_scjb() : "用户未设置");
        holder.setText(R.id.guanzhu_tv, item.getCare_cnt());

        String ys_xl = item.getYs_xl(); // 学历
        String xueli = "";
        if (!TextUtils.isEmpty(ys_xl)) {
            xueli += ys_xl + "  ";
        }

        // Only the exact string "1" counts as a remote doctor; null, empty or any other value gets
        // the assistant label, so education "本科" gives "本科  医生助理".
        String isDoctor = item.getIs_doctor(); // 是否远程医生
        if (TextUtils.equals("1", isDoctor)) {
            xueli += "远程医生";
        } else
            xueli += "医生助理";
        holder.setText(R.id.other_tv, xueli);

        String address = item.getProvince() + " " + item.getCity() + " " + item.getCounty();
        holder.setText(R.id.address_tv, address);

        String headIcon = item.getTouxiang();
        String sex = item.getSex();
        // Only the exact value "女" selects doctorlist008; null or any other sex gets
        // doctorlist0013.
        if ("女".equals(sex)) {
            holder.setImageResDrawable(R.id.sex_icon, R.drawable.doctorlist008);
        } else {
            holder.setImageResDrawable(R.id.sex_icon, R.drawable.doctorlist0013);
        }

        ImageView head_icon = holder.getImageView(R.id.head_icon);

        ImageLoaderManager.getSingleton().LoadCircle(mContext, headIcon, head_icon, R.drawable.default001);
        int status = item.getStatus();
        int statusiconSrc;
        String statusStr;
        // Status 1 maps to online, 2 to busy, and every other value, including 0 or negatives, to
        // offline.
        if (status == 1) {
            statusiconSrc = R.drawable.doctorlist0011;
            statusStr = "在线";
        } else if (status == 2) {
            statusiconSrc = R.drawable.doctorlist0010;
            statusStr = "繁忙";
        } else {
            statusiconSrc = R.drawable.doctorlist0012;
            statusStr = "离线";
        }
        holder.setText(R.id.status_tv, statusStr);
        holder.setImageResDrawable(R.id.status_icon, statusiconSrc);


        int headBackgroud = R.drawable.home0010;
        // The header background cycles through six drawables by position, so positions 1 and 7
        // both get home0011.
        switch (position % 6) {
            case 0:
                headBackgroud = R.drawable.home0010;
                break;
            case 1:
                headBackgroud = R.drawable.home0011;
                break;
            case 2:
                headBackgroud = R.drawable.home0012;
                break;
            case 3:
                headBackgroud = R.drawable.home0013;
                break;
            case 4:
                headBackgroud = R.drawable.home0014;
                break;
            case 5:
                headBackgroud = R.drawable.home0015;
                break;
        }
        holder.setBackground(R.id.head_layout,headBackgroud);
        setPingFenInfo(item, holder);

        // INVISIBLE rather than GONE keeps the layout's space, so the row height stays the same
        // whether or not the doctor has cases.
        if (item.getCase_cnt() > 0){
            holder.getView(R.id.yian_layout).setVisibility(View.VISIBLE);
            holder.setClickListener(R.id.yian_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext must be an Activity here, or the cast throws ClassCastException
                    // when the layout is tapped.
                    ConsiliaListActivity.lunch((Activity) mContext, item.getDoctor_id(),  1);
                }
            });
        }else {
            holder.getView(R.id.yian_layout).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The star drawable is found by adding the truncated score to the id of stars0, e.g. a service
     * score of 3.8 gives stars0 + 3, which requires the star drawables to have consecutive
     * resource ids.
     */
    private void setPingFenInfo(DoctorInfo item, RecyclerViewHolder holder) {
        holder.setImageResDrawable(R.id.servicescore_iv,(int) item.getService_start()+R.drawable.stars0);
        holder.setImageResDrawable(R.id.speed_iv,(int) item.getEffect_start()+R.drawable.stars0);
        holder.setText(R.id.manyidu_tv, item.getDegree());

    }

    @Override
    public int getItemLayoutId(int type) {
        return R.layout.item_doctor1;
    }
}
