/*
 * Fills the rows of a review list. Each CommentInfo supplies the review date and text, an optional
 * reply block, a satisfaction label with its icon, two scores, and a masked reviewer name. Every
 * row uses the same layout whatever the view type. Item clicks are routed only when the
 * constructor that takes a listener is used.
 */
package yi.wenzhen.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.CommentInfo;

/**
 * 评论回复
 *
 */
public class CommentAdatper extends NewBaseRecyclerAdapter<CommentInfo> {

    public CommentAdatper(Context context, ListViewItemClickListener listener) {
        super(context);
        setItemClickListener(listener);
    }

    public CommentAdatper(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_doctordetail_list;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from mData, the list held by the base adapter, so that list
        // must be non-null whenever the RecyclerView asks for its size.
        return mData.size();
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, CommentInfo item) {
        holder.setText(R.id.time_tv, item.getPj_date());// 时间
        holder.setText(R.id.pingjia_tv, item.getPj_content());// 点评内容
        String reply = item.getHf_content();// 回复评语
        if(TextUtils.isEmpty(item.getHf_content())){// 如果回复为空
            reply = "感谢您的评价，我们会在近期给您回复！";
        }
        // A null or empty reply hides the whole reply layout. Otherwise the layout is set back to
        // VISIBLE, because a recycled holder may have been hidden by an earlier row.
        if(TextUtils.isEmpty(item.getHf_content())){//回复为空
            holder.getView(R.id.huifu_layout).setVisibility(View.GONE);
        }else{//回复非空
            holder.getView(R.id.huifu_layout).setVisibility(View.VISIBLE);
            holder.setText(R.id.huifu_tv, "回复:"+reply);
            holder.setText(R.id.huifutime_tv, item.getHf_date());// 回复时间
        }

        int pingjiaDegree = item.getDegree();// 满意度
        // Degree 1, 2 and 3 map to satisfied, average and dissatisfied. Any other value, for
        // example 0, falls back to the satisfied label and icon.
        switch(pingjiaDegree){
            case 1:
                holder.setText(R.id.degree_tv, "满意");
                holder.setImageResDrawable(R.id.manyidu_iv, R.drawable.icon_manyi_select);
                break;
            case 2:
                holder.setText(R.id.degree_tv, "一般");
                holder.setImageResDrawable(R.id.manyidu_iv, R.drawable.icon_yiban_select);
                break;
            case 3:
                holder.setText(R.id.degree_tv, "不满意");
                holder.setImageResDrawable(R.id.manyidu_iv, R.drawable.icon_bumanyi_select);
                break;
            default:
                holder.setText(R.id.degree_tv, "满意");
                holder.setImageResDrawable(R.id.manyidu_iv, R.drawable.icon_manyi_select);
        }
        // 服务态度
        holder.setText(R.id.servicecount_tv, item.getService()+" 分");
        // 响应能力
        holder.setText(R.id.xiangyingcount_tv, item.getEffect()+" 分");

        // 会员名:匿名/真实会员名
        String userName = "匿名";
        // A null or empty user name is shown as anonymous.
        if(TextUtils.isEmpty(item.getUser_name())){
            userName = "匿名";
        }else{
            userName = item.getUser_name();
        }
        // A real name keeps only its first character followed by "**", so "abc" becomes "a**". A
        // name that is literally the anonymous text is left as it is.
        if(!"匿名".equals(userName)){
            userName = userName.substring(0,1)+"**";
        }
        holder.setText(R.id.username_tv, userName);
    }
}
