/*
 * Shows a paged list of the user's refundable records, where each row has a button that starts a
 * two-step refund. The first step checks the refund status (request 100 loads the list, 101 checks
 * the status). If the check succeeds, the second step applies for the refund (request 102) and
 * then removes the row. The tapped record is kept in optItem between the two requests, so each
 * callback acts on the same row. Every failure dismisses the loading dialog and shows a toast; a
 * failed status check gets its own fixed message.
 */
package yi.wenzhen.client.ui.myactivity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.view.View

import com.jeremyliao.liveeventbus.LiveEventBus

import org.jetbrains.anko.startActivity

import yi.wenzhen.client.R
import yi.wenzhen.client.https.ParameterUtils
import yi.wenzhen.client.model.TuiKuanRecordResponse
import yi.wenzhen.client.server.myresponse.BaseResponse
import yi.wenzhen.client.server.utils.NToast
import yi.wenzhen.client.server.widget.LoadDialog
import yi.wenzhen.client.ui.NewNewBaseListActivity
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter
import yi.wenzhen.client.ui.adapter.RecyclerViewHolder

/**
 * The response type BaseResponse is what onSucceed receives, and TuiKuanRecord is the row item
 * type that the adapter and itemClick use.
 */
class TuiKuanListActivity : NewNewBaseListActivity<BaseResponse, TuiKuanRecordResponse.TuiKuanRecord>() {

    override fun initViews() {
        super.initViews()
        this.setTitle("咨询退款")
    }

    override fun getAdapter(): NewBaseRecyclerAdapter<*> {
        return object : NewBaseRecyclerAdapter<TuiKuanRecordResponse.TuiKuanRecord>(this@TuiKuanListActivity) {
            /**
             * Fills four labelled text fields. The type and status codes go through typeDesc and
             * statusDesc first, so an unknown code leaves only the label: fee_typ "9" shows "类别：".
             */
            override fun bindData(holder: RecyclerViewHolder, position: Int, item: TuiKuanRecordResponse.TuiKuanRecord) {
                holder.setText(R.id.doctorNameTv, "医生：" + item.doctor_name)
                        .setText(R.id.dateTv, "日期：" + item.gen_date)
                        .setText(R.id.typeTv, "类别：" + typeDesc(item.fee_typ))
                        .setText(R.id.statusTv, "状态：" + statusDesc(item.status))
                        .setClickListener(R.id.tuikuanTv, View.OnClickListener {
                            // This is stored before the request because the callbacks for 101 and
                            // 102 read optItem. If the user taps another row before 102 returns,
                            // optItem is overwritten and the later row is the one acted on.
                            optItem = item
                            request(101, ParameterUtils.getSingleton().userCheckRefundStatus(item.t_id))
                        })

            }

            /**
             * Maps the fee_typ codes "1" to "5" to labels; any other value gives an empty string.
             */
            fun typeDesc(type: String): String {
                return when (type) {
                    "1" ->
                        "图文"
                    "2" ->
                        "语音"
                    "3" ->
                        "视频"
                    "4" ->
                        "包月"
                    "5" ->
                        "专项"
                    else -> {
                        ""
                    }
                }
            }

            /**
             * Maps the status codes "0" to "6" to labels; any other value gives an empty string.
             */
            fun statusDesc(status: String): String {
                return when (status) {
                    "0" -> "咨询作废"
                    "1" -> "购买冻结"
                    "2" -> "支付完成"
                    "3" -> "正常结束"
                    "4" -> "异常结束"
                    "5" -> "冻结退款"
                    "6" -> "完成评价"
                    else -> ""
                }
            }

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_tuikuan_record
            }
        }
    }
    /**
     * Holds the record whose refund flow is in progress; it is null until the first button tap.
     */
    var optItem:TuiKuanRecordResponse.TuiKuanRecord?=null
    init {
        LiveEventBus.get().with("update_tuikuan").observeSticky(this, Observer<Any> {

        })
    }

    /**
     * Runs the first load as a refresh, so the list starts empty.
     */
    override fun initDatas() {
        super.initDatas()
        getListDatas(true)
    }

    /**
     * On a refresh the adapter is cleared before the request, so the new page replaces the old
     * rows instead of being appended to them. The page window comes from mStartIndex and
     * mEndIndex.
     */
    override fun getListDatas(isRefresh: Boolean) {
        super.getListDatas(isRefresh)
        if (isRefresh && mBaseAdapter != null) {
            mBaseAdapter!!.removeAll()
        }
        request(100, ParameterUtils.getSingleton().queryUserTkjzList(mUserId, mStartIndex, mEndIndex))
    }


    /**
     * The three codes form a chain. Code 100 appends rows. A successful 101 status check
     * immediately sends the 102 refund application. A successful 102 updates the list and notifies
     * the user.
     */
    override fun onSucceed(what: Int, response: BaseResponse) {
        super.onSucceed(what, response)
        when (what) {
            100 -> {
                mBaseAdapter.addList((response as TuiKuanRecordResponse).data)

            }

            101 ->{
                // When optItem is null, the t_id sent here is null.
                request(102, ParameterUtils.getSingleton().userApplyRefund(optItem?.t_id))
            }

            102 -> {
                // Removes the refunded row locally instead of reloading the list.
                mBaseAdapter.remove(optItem)
                NToast.longToast(mContext, "退款申请发起成功，等待医生处理...")
            }


        }
    }

    /**
     * This does not call super. A failed 101 shows a fixed message asking the user to refresh,
     * while every other code shows the server's errorMessage.
     */
    override fun onFailed(what: Int, responseCode: Int, errorMessage: String?) {
        LoadDialog.dismiss(mContext)
        when {
            what == 101 ->{
                NToast.shortToast(mContext,"当前订单状态发生变化, 不能退款，请刷新页面");
                return
            }
            else -> NToast.shortToast(mContext, errorMessage)
        }


    }

    override fun itemClick(position: Int, value: TuiKuanRecordResponse.TuiKuanRecord) {

    }

    override fun getIntentData() {

    }

    companion object {

        /**
         * Passes userId under the extra key "loginid".
         */
        fun lunch(activity: Activity, userId: String) {
            activity.startActivity<TuiKuanListActivity>("loginid" to userId)
        }
    }
}
