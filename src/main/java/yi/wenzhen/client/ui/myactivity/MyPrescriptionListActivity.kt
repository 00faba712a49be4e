/*
 * Shows the signed-in user's electronic prescriptions as a paged list, one row per prescription
 * with a coloured status tag, and keeps those statuses current after a purchase. initDatas calls
 * getListDatas(true), which sends a list request under code 100, and onSucceed appends the
 * returned rows to the adapter. Buying goes through PayTool, whose callback sends a buy request
 * under BUY_RQUEST_CODE, and on success the row is marked status "3" and redrawn. A sticky
 * "update_status" event and any RESULT_OK return from another screen also update the list, and
 * every response is passed on to paytool.onSucceed.
 */
package yi.wenzhen.client.ui.myactivity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus

import org.jetbrains.anko.internals.AnkoInternals

import yi.wenzhen.client.R
import yi.wenzhen.client.https.ParameterUtils
import yi.wenzhen.client.model.PrescriptionListInfo
import yi.wenzhen.client.model.UserDzcfListResponse
import yi.wenzhen.client.server.myresponse.BaseResponse
import yi.wenzhen.client.server.widget.LoadDialog
import yi.wenzhen.client.ui.NewNewBaseListActivity
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter
import yi.wenzhen.client.ui.adapter.RecyclerViewHolder
import yi.wenzhen.client.utils.PayTool

class MyPrescriptionListActivity : NewNewBaseListActivity<BaseResponse, PrescriptionListInfo>() {
    private var mPayType: Int = 0
    /**
     * Request code 4 links the buy request sent by the PayTool callback to its branch in
     * onSucceed.
     */
    val BUY_RQUEST_CODE = 4
    private val PAY_CODE = 7
    private val GETMYWALLET_CODE = 8

    override fun getIntentData() {

    }

    /**
     * Built on first use; at the latest that is the first onSucceed, which always calls
     * paytool.onSucceed.
     */
    private val paytool: PayTool by lazy {
        PayTool(this, { tag: Any? ->
            LoadDialog.show(this@MyPrescriptionListActivity)
            // The tag handed back by PayTool must be a PrescriptionListInfo, or this cast throws
            // ClassCastException; its dzcf_no names the prescription to buy.
            val request = ParameterUtils.getSingleton().buyDzcf((tag as PrescriptionListInfo).dzcf_no)
            request(BUY_RQUEST_CODE, request)

        })
    }

    override fun initViews() {
        super.initViews()
        setTitle("我的处方")
    }

    override fun getAdapter(): NewBaseRecyclerAdapter<*> {
        return object : NewBaseRecyclerAdapter<PrescriptionListInfo>(this) {
            /**
             * The pay_text visibility depends only on whether status equals "2"; other codes,
             * including "3" after a purchase, give the opposite result.
             */
            override fun bindData(holder: RecyclerViewHolder, position: Int, item: PrescriptionListInfo) {
                holder.setText(R.id.gen_date, "日期：" + item.gen_date)
                        .setText(R.id.doctor_name, "医生：" + item.doctor_name)
                        .setText(R.id.fee, "金额：￥" + item.fee)
                        .setText(R.id.dzcf_kb, "科别：" + item.dzcf_kb)
                        .setText(R.id.dzcf_fb, "费别：" + item.dzcf_fb)
                        .setText(R.id.dzcf_lczd, "临床诊断：" + item.dzcf_lczd)
                        .setGone(R.id.pay_text, item.status == "2")
                setStatusTip(item.status, holder.getTextView(R.id.statusTv))
            }

            /**
             * 设置状态显示
             */
            fun setStatusTip(status: String, view: TextView) {
                // An unlisted code, such as "8", leaves the text, colour and background unchanged,
                // so a recycled view keeps whatever an earlier row set.
                when (status) {
                    "0" -> {
                        view.text = "废弃删除"
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_0))
                        view.setBackgroundResource(R.drawable.shape_prescip_status_0)
                    }
                    "1" -> {
                        view.text = "临时保存"
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_1))
                        view.setBackgroundResource(R.drawable.shape_prescip_status_1)
                    }
                    "2" -> {
                        view.text = "正常开具"
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_2))
                        view.setBackgroundResource(R.drawable.shape_prescip_status_2)
                    }
                    "3" -> {
                        view.text = "已经付款"
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_3))
                        view.setBackgroundResource(R.drawable.shape_prescip_status_3)
                    }
                    "4" -> {
                        view.text = "已经发货"
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_4))
                        view.setBackgroundResource(R.drawable.shape_prescip_status_4)
                    }
                    "5" -> {
                        view.text = "已经收货"
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_5))
                        view.setBackgroundResource(R.drawable.shape_prescip_status_5)
                    }
                    "6" -> {
                        view.text = "已经评价"
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_6))
                        view.setBackgroundResource(R.drawable.shape_prescip_status_6)
                    }
                    "-1" -> {
                        view.text = "审核不通过"
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_0))
                        view.setBackgroundResource(R.drawable.shape_prescip_status_0)
                    }
                    "7" -> {
                        view.text = "审核通过"
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_2))
                        view.setBackgroundResource(R.drawable.shape_prescip_status_2)
                    }

                }
            }

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_prescription_info
            }
        }
    }

    /**
     * Registered in the constructor with this activity as lifecycle owner; observeSticky also
     * delivers the last value posted before this screen existed. Every row whose dzcf_no equals
     * the event string is set to "3", so duplicates all update.
     */
    init {
        LiveEventBus
                .get()
                .with("update_status", String::class.java)
                .observeSticky(this, Observer {
                    // 更新购买的状态
                    if (!TextUtils.isEmpty(it)) {
                        for ((index, value) in mBaseAdapter.getmList().withIndex()) {
                            if ((value as PrescriptionListInfo).dzcf_no == it) {
                                value.status = "3"
                                mBaseAdapter.notifyItemChanged(index)
                            }
                        }
                    }
                })
    }

    override fun itemClick(position: Int, value: PrescriptionListInfo) {
        ElectronicPrescriptionDetailActivity.launch(this, value.dzcf_no)
    }

    override fun initDatas() {
        super.initDatas()
        getListDatas(true)
    }

    /**
     * On refresh the adapter is emptied before the request, so addList in onSucceed rebuilds the
     * list from scratch; otherwise new rows are appended for the mStartIndex to mEndIndex range.
     */
    override fun getListDatas(isRefresh: Boolean) {
        super.getListDatas(isRefresh)
        if (isRefresh) {
            mBaseAdapter?.removeAll()
        }
        val request = ParameterUtils.getSingleton().queryUserDzcfList(mUserId, mStartIndex, mEndIndex)
        // Code 100 is the one onSucceed checks to treat the response as a UserDzcfListResponse.
        request(100, request)
    }

    override fun onSucceed(what: Int, response: BaseResponse) {
        super.onSucceed(what, response)
        // 列表数据
        if (what == 100) {
            val response = response as UserDzcfListResponse
            mBaseAdapter.addList(response.data)
        } else if (what == BUY_RQUEST_CODE) {
            // 购买结果
            (paytool.tag as PrescriptionListInfo).status = "3"
            // When the lookup finds no row, indexOf returns -1 and the whole list is redrawn
            // instead of a single item.
            val indexOf = mBaseAdapter.getmList().indexOf(getTAG())
            if (indexOf > -1) {
                mBaseAdapter.notifyItemChanged(indexOf)
            } else {
                mBaseAdapter.notifyDataSetChanged()
            }
        }
        // Runs for every request code, including 100, after this activity has handled the
        // response.
        paytool.onSucceed(what, response)

    }

    /**
     * Any request code counts: a RESULT_OK from any launched screen reloads the list from the
     * start.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 页面加载结果 如果成功则刷新一下列表
        if (resultCode == Activity.RESULT_OK) {
            getListDatas(true)
        }
    }

    companion object {
        /**
         * The user id travels as the "loginid" intent extra.
         */
        fun lunch(activity: Activity, userId: String) {
            AnkoInternals.internalStartActivity(activity, MyPrescriptionListActivity::class.java, arrayOf("loginid" to userId))
        }
    }
}
