/*
 * Shows one electronic prescription and, once it is approved, lets the user go on to pay for it.
 * The companion launch puts the prescription id into the intent, getIntentData reads it into
 * dzcfId, and initDatas sends the detail request with that id. The success callback passes the
 * returned detail to refreshUI, which fills the bound views, loads the drug list into the adapter
 * and sums the drug totals into payMoney. A paid result from the pay screen updates the status
 * label, hides the buy button and passes success back to the caller.
 */
package yi.wenzhen.client.ui.myactivity

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.yolanda.nohttp.rest.Response

import java.math.BigDecimal

import org.jetbrains.anko.startActivityForResult

import yi.wenzhen.client.R
import yi.wenzhen.client.https.CallServer
import yi.wenzhen.client.https.HttpResponseListener
import yi.wenzhen.client.https.ParameterUtils
import yi.wenzhen.client.model.PrescriptionTypeBean
import yi.wenzhen.client.model.QueryDzcfFlowDetailResponse
import yi.wenzhen.client.server.widget.LoadDialog
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter
import yi.wenzhen.client.ui.adapter.RecyclerViewHolder
import yi.wenzhen.client.utils.hidenView
import yi.wenzhen.client.utils.ImageLoaderManager
import yi.wenzhen.client.utils.showView

class ElectronicPrescriptionDetailActivity : MyBaseActivity() {
    private var doctor_nameEt: TextView? = null
    private var drugRv: RecyclerView? = null
    private var dzcfId: String? = null
    private var dzcf_blhEt: TextView? = null
    private var dzcf_daysEt: TextView? = null
    private var dzcf_fbEt: TextView? = null
    private var dzcf_fyysEt: TextView? = null
    private var dzcf_id: String? = null
    private var dzcf_kbEt: TextView? = null
    private var dzcf_lczdEt: TextView? = null
    private var dzcf_tpysEt: TextView? = null
    private var feeTv: TextView? = null
    private var gen_dateTv: TextView? = null
    private var mAdapter: NewBaseRecyclerAdapter<QueryDzcfFlowDetailResponse.Deatil.DrugBean>? = null
    private var sexGroup: RadioGroup? = null
    private var type: PrescriptionTypeBean? = null
    private var typeTv: TextView? = null
    private var user_addrEt: TextView? = null
    private var user_ageEt: TextView? = null
    private var user_nameEt: TextView? = null
    private var user_phoneEt: TextView? = null
    /**
     * Filled in by refreshUI; starts as "0" until the detail has loaded.
     */
    private var payMoney: String = "0"

    override fun getContentViewId(): Int {
        return R.layout.activity_ms_electronic_prescription_detail
    }

    public override fun initViews() {
        setTitle("处方详情")
        typeTv = findViewById<TextView>(R.id.typeTv)
        // The type label is always this fixed text; nothing from the response changes it.
        typeTv!!.setText("西药处方")
        this.mAdapter = object : NewBaseRecyclerAdapter<QueryDzcfFlowDetailResponse.Deatil.DrugBean>(this) {

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_electronic_drugs
            }

            override fun bindData(holder: RecyclerViewHolder, position: Int, item: QueryDzcfFlowDetailResponse.Deatil.DrugBean) {
                ImageLoaderManager.getSingleton().Load(mAty, item.drug_pict, holder.getImageView(R.id.drug_pict))
                // Builds the price line from unit price, count and line total, so drug_amt 10,
                // drug_num 2 and drug_zj 20 show as "10/盒 x 2 = ￥20".
                holder.setText(R.id.drug_name, item.drug_name).setText(R.id.drug_gg, item.drug_gg).setText(R.id.drug_amt, item.drug_amt + "/盒 x " + item.drug_num + " = ￥" + item.drug_zj).setText(R.id.drug_yfyl, item.drug_yfyl)
            }
        }
        // Every view reference below is dereferenced with !! in refreshUI, so this method must
        // have run before a response arrives.
        this.drugRv = findViewById(R.id.drugRv) as RecyclerView
        drugRv!!.setLayoutManager(LinearLayoutManager(this))
        drugRv!!.setAdapter(mAdapter)
        this.sexGroup = findViewById(R.id.sexGroup) as RadioGroup
        this.gen_dateTv = findViewById(R.id.gen_dateTv) as TextView
        this.user_nameEt = findViewById(R.id.user_nameEt) as TextView
        this.user_ageEt = findViewById(R.id.user_ageEt) as TextView
        this.dzcf_fbEt = findViewById(R.id.dzcf_fbEt) as TextView
        this.dzcf_blhEt = findViewById(R.id.dzcf_blhTv) as TextView
        this.dzcf_kbEt = findViewById(R.id.dzcf_kbTv)as TextView
        this.user_addrEt = findViewById(R.id.user_addrEt)  as TextView
        this.user_phoneEt = findViewById(R.id.user_phoneEt)as TextView
        this.dzcf_lczdEt = findViewById(R.id.dzcf_lczdEt)as TextView
        this.doctor_nameEt = findViewById(R.id.doctor_nameEt)as TextView
        this.dzcf_tpysEt = findViewById(R.id.dzcf_tpysEt)as TextView
        this.dzcf_daysEt = findViewById(R.id.dzcf_daysEt)as TextView
        this.dzcf_fyysEt = findViewById(R.id.dzcf_fyysEt)as TextView
        this.feeTv = findViewById(R.id.feeTv) as TextView
    }

    override fun getIntentData() {
        // Must be set before initDatas, since the request and the later pay intent both read
        // dzcfId.
        dzcfId = getIntent().getStringExtra("id")
    }

    override fun initDatas() {
        super.initDatas()
        // Uses dzcfId from getIntentData; the request code 2 is passed again to both callbacks as
        // what.
        var request = ParameterUtils.getSingleton().queryDzcfFlowDetail(dzcfId)
        CallServer.getRequestInstance().add(this, 2, request, object :
            HttpResponseListener<QueryDzcfFlowDetailResponse>(this, request, null) {
            override fun onSucceed(what: Int, response: Response<QueryDzcfFlowDetailResponse>) {
                LoadDialog.dismiss(mAty)
                // Both callbacks dismiss the loading dialog; only success goes on to refresh the
                // screen.
                refreshUI(response.get().data)
            }

            override fun onFailed(what: Int, response: Response<QueryDzcfFlowDetailResponse>) {
                super.onFailed(what, response)
                LoadDialog.dismiss(mAty)
            }
        }
        )
    }

    private fun refreshUI(data: QueryDzcfFlowDetailResponse.Deatil) {
        // Adds the drugs from the response to the adapter that initViews created.
        mAdapter!!.addList(data.drug)
        gen_dateTv!!.setText(data.gen_date)
        user_nameEt!!.setText(data.user_name)
        // Only an exact match selects the first radio button; any other value, including a missing
        // one, selects the second.
        if (data.user_sex == "男") {

            var sexButton = sexGroup!!.getChildAt(0)
            (sexButton as RadioButton).isChecked = true
        } else {

            var sexButton = sexGroup!!.getChildAt(1)
            (sexButton as RadioButton).isChecked = true

        }
        user_ageEt!!.setText(data.user_age)
        dzcf_fbEt!!.setText(data.dzcf_fb)
        dzcf_blhEt!!.setText(data.dzcf_blh)
        dzcf_kbEt!!.setText(data.dzcf_kb)
        user_addrEt!!.setText(data.user_addr)
        user_phoneEt!!.setText(data.user_phone)
        dzcf_lczdEt!!.setText(data.dzcf_lczd)
        doctor_nameEt!!.setText(data.doctor_name)
        dzcf_tpysEt!!.setText(data.dzcf_tpys)
        dzcf_daysEt!!.setText(data.dzcf_days)
        dzcf_fyysEt!!.setText(data.dzcf_fyys)
        feeTv!!.setText(data.fee)
        findViewById<TextView>(R.id.cardIdTv).setText(data.card_id);
        findViewById<TextView>(R.id.addreaaTv).setText(data.address);
        // Only this status shows the buy button; for every other status it is hidden.
        if (data.status == "7")//审核通过
        {
            showView(findViewById<TextView>(R.id.buyTv))
            // The lambda reads payMoney when the button is clicked, not here, so it gets the total
            // computed at the end of this method.
            findViewById<TextView>(R.id.buyTv).setOnClickListener {

                // Request code 100 is what onActivityResult checks to tell that the pay screen has
                // finished.
                startActivityForResult<ElectronicPrescriptionPayActivity>(100,
                    "drugs" to data.drug, "payMoney" to payMoney, "dzcfNo" to dzcfId)
            }
        }
        else
            hidenView(findViewById<TextView>(R.id.buyTv))
        setStatusTip(data.status, findViewById<TextView>(R.id.statusTv))

        // BigDecimal keeps the sum exact; totals of 12.5 and 3.2 add to 15.7, so payMoney becomes
        // "15.7".
        var priceDec = BigDecimal(0)
        data.drug.forEach {
            priceDec = priceDec.add(BigDecimal(it.drug_zj))
        }

        payMoney = priceDec.toDouble().toString()
    }

    /**
     * Sets the label text and colour for a status code; for a code matched by no branch the view
     * keeps whatever it showed before.
     */
    fun setStatusTip(status: String, view: TextView) {
        when (status) {
            "-1" -> {
                view.setText("废弃删除")
                view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_0))
            }
            "0" -> {
                view.setText("废弃删除")
                view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_0))
            }
            "1" -> {
                view.setText("临时保存")
                view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_1))
            }
            "2" -> {
                view.setText("正常开具")
                view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_2))
            }
            "3" -> {
                view.setText("已经付款")
                view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_3))
            }
            "4" -> {
                view.setText("已经发货")
                view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_4))
            }
            "5" -> {
                view.setText("已经收货")
                view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_5))
            }
            "6" -> {
                view.setText("已经评价")
                view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_6))
            }
            "7" -> {
                view.setText("审核通过")
                view.setTextColor(ContextCompat.getColor(mContext, R.color.prescip_status_4))
            }


        }
    }
    companion object {

        /**
         * Starts the detail screen for a result with request code 1, passing the prescription id
         * as the "id" extra that getIntentData reads.
         */
        fun launch(aty: Activity, id: String) {
            var intent = Intent(aty, ElectronicPrescriptionDetailActivity::class.java)
            intent.putExtra("id", id)
            // For a result: after a payment the list reloads (its onActivityResult).
            aty.startActivityForResult(intent, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the pay screen started in refreshUI counts here.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Updates the screen locally to status "3" and does not fetch the detail again.
            setStatusTip("3", findViewById<TextView>(R.id.statusTv))
            hidenView(findViewById<TextView>(R.id.buyTv))
            // Lets the activity that called launch know a payment happened.
            setResult(Activity.RESULT_OK)
        }
    }
}
