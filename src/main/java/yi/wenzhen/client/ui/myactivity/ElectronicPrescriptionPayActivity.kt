/*
 * Runs a checkout screen for an electronic prescription: it lists the drugs passed in the intent,
 * fills editable contact fields from the patient's profile, and on the buy button validates and
 * saves those fields before handing payment to PayTool. Data flows getIntentData, then initViews,
 * then initDatas, which loads the profile. A click calls saveUserInfo, whose successful update
 * calls paytool.initData. PayTool's callback sends buyDzcf under BUY_RQUEST_CODE, and that reply
 * reaches onSucceed. The screen also finishes when a true PAY_RESULT event arrives, posting dzcfNo
 * on "update_status" first; payMoney, dzcfNo and mUserInfo carry state between these steps.
 */
package yi.wenzhen.client.ui.myactivity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.activity_electronic_prescription_pay.*

import yi.wenzhen.client.R
import yi.wenzhen.client.https.CallServer
import yi.wenzhen.client.https.HttpResponseListener
import yi.wenzhen.client.https.ParameterUtils
import yi.wenzhen.client.model.PatientUserInfo
import yi.wenzhen.client.model.QueryDzcfFlowDetailResponse.Deatil.DrugBean
import yi.wenzhen.client.server.myresponse.BaseResponse
import yi.wenzhen.client.server.myresponse.UserInfoResponse
import yi.wenzhen.client.server.widget.LoadDialog
import yi.wenzhen.client.server.widget.ToastDialog
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter
import yi.wenzhen.client.ui.adapter.RecyclerViewHolder
import yi.wenzhen.client.utils.IdCardUtil
import yi.wenzhen.client.utils.ImageLoaderManager
import yi.wenzhen.client.utils.PayTool

class ElectronicPrescriptionPayActivity : NewBaseActivity<BaseResponse>() {

    private val UPADDRESS_CODE = 0x89

    internal val BUY_RQUEST_CODE = 4

    /**
     * Created lazily on first use in initViews; each row shows one DrugBean from the "drugs"
     * intent extra.
     */
    private val mAdapter: NewBaseRecyclerAdapter<DrugBean> by lazy {
        object : NewBaseRecyclerAdapter<DrugBean>(this@ElectronicPrescriptionPayActivity) {
            override fun bindData(holder: RecyclerViewHolder, position: Int, item: DrugBean) {
                ImageLoaderManager.getSingleton()
                    .Load(mAty, item.drug_pict, holder.getImageView(R.id.drug_pict))
                holder.setText(R.id.drug_name, item.drug_name)
                    .setText(R.id.drug_gg, item.drug_gg)
                    .setText(R.id.drug_amt, item.drug_amt + "/盒 x " + item.drug_num + " = ￥" + item.drug_zj)
                    .setText(R.id.drug_yfyl, item.drug_yfyl)
            }

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_electronic_drugs
            }
        }
    }
    /**
     * The lambda shows a loading dialog and sends buyDzcf for the current dzcfNo under
     * BUY_RQUEST_CODE, so dzcfNo must be set before PayTool invokes it.
     */
    internal val paytool: PayTool by lazy {
        PayTool(mAty) {
            LoadDialog.show(this@ElectronicPrescriptionPayActivity)
            val request = ParameterUtils.getSingleton().buyDzcf(dzcfNo)
            request(BUY_RQUEST_CODE, request)
        }
    }


    var payMoney: String = ""
    var dzcfNo: String = ""

    var mUserInfo: PatientUserInfo? = null

    /**
     * Not sticky, so a PAY_RESULT of an earlier payment, posted before this screen subscribes, is
     * not delivered; it is tied to this activity's lifecycle and stops with it. dzcfNo is read when
     * the event arrives, not when the observer is registered.
     */
    init {
        // Finish the screen once a successful payment result is posted
        LiveEventBus.get().with("PAY_RESULT", Boolean::class.java).observe(this, object :
            Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // Only a true result acts; false leaves the screen open so the user can retry.
                if (t!!) {
                    // Posts the prescription number so other observers of "update_status" can
                    // refresh that prescription before this screen closes.
                    LiveEventBus.get().with("update_status").post(dzcfNo)
                    Toast.makeText(mAty.mContext, "支付成功", Toast.LENGTH_LONG).show()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_electronic_prescription_pay
    }

    override fun getIntentData() {
        // Both extras are expected; payMoney is displayed and passed to PayTool, and dzcfNo
        // identifies the prescription being bought.
        payMoney = intent.getStringExtra("payMoney")
        dzcfNo = intent.getStringExtra("dzcfNo")
    }

    override fun initViews() {
        setTitle("处方支付")
        drugRv.layoutManager = LinearLayoutManager(mAty)
        val drugList = intent.getParcelableArrayListExtra<DrugBean>("drugs")
        mAdapter.addList(drugList)
        drugRv.adapter = mAdapter
        buyTv.setOnClickListener {
            saveUserInfo()
        }
    }

    override fun initDatas() {
        super.initDatas()
        getDataFromServer()
    }

    fun getDataFromServer() {
        val request = ParameterUtils.getSingleton().queryUserInfo(mUserId)
        // Uses request code 2, the same code as the profile update in saveUserInfo.
        CallServer.getRequestInstance().add(this, 2, request, object :
            HttpResponseListener<UserInfoResponse>(this, request, null) {
            override fun onSucceed(
                what: Int,
                response: com.yolanda.nohttp.rest.Response<UserInfoResponse>
            ) {
                LoadDialog.dismiss(mAty)
                val bean = response.get().getData()
                // Kept so saveUserInfo can later pass the user's money field to PayTool.
                mUserInfo = bean
                // The amount is shown with a yuan sign prefix, e.g. payMoney "36.00" gives
                // "¥36.00", and only once the profile arrives.
                moneyTv.text = "¥$payMoney"
                nameEt.setText(bean!!.name)
                phoneEt.setText(bean.phone_no)
                idCardEt.setText(bean.card_id)
                addressEt.setText(bean.getAddress())
            }

            override fun onFailed(
                what: Int,
                response: com.yolanda.nohttp.rest.Response<UserInfoResponse>
            ) {
                super.onFailed(what, response)
                LoadDialog.dismiss(mAty)

            }
        })
    }

    /**
     * Checks phone, ID card and address in that order and stops at the first failure with a toast.
     * Only these three are sent; the name field is shown but not saved.
     */
    fun saveUserInfo() {
        val phone = phoneEt.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastDialog.show(mAty, "请输入联系人手机号")
            return
        }
        val idCard = idCardEt.text.toString()
        if (TextUtils.isEmpty(idCard)) {
            ToastDialog.show(mAty, "请输入身份证号码")
            return
        }
        val idCardUtil = IdCardUtil(idCard)
        // IdCardUtil reports 0 for a valid number; any other value rejects the input.
        if (idCardUtil.isCorrect() != 0) {
            ToastDialog.show(mAty, "身份证号码格式不正确")
            return
        }

        val address = addressEt.text.toString()
        if (TextUtils.isEmpty(address)) {
            ToastDialog.show(mAty, "请输入收货地址")
            return
        }
        // The server takes a list of key/val pairs, one per changed field, e.g.
        // {"key":"card_id","val":<entered number>}.
        val jsonArray = JSONArray()
        var jsonObject = JSONObject()
        jsonObject["key"] = "phone_no"
        jsonObject["val"] = phone
        jsonArray.add(jsonObject)

        jsonObject = JSONObject()
        jsonObject["key"] = "card_id"
        jsonObject["val"] = idCard
        jsonArray.add(jsonObject)

        jsonObject = JSONObject()
        jsonObject["key"] = "address"
        jsonObject["val"] = address
        jsonArray.add(jsonObject)
        LoadDialog.show(mAty)
        val request = ParameterUtils.getSingleton().updateUserInfo(mUserId, jsonArray)
        CallServer.getRequestInstance().add(this, 2, request, object :
            HttpResponseListener<BaseResponse>(this, request, null) {
            override fun onSucceed(
                what: Int,
                response: com.yolanda.nohttp.rest.Response<BaseResponse>
            ) {
                LoadDialog.dismiss(mAty)
                // Payment starts only after the profile update succeeds; mUserInfo?.money is null
                // if the profile load had not filled mUserInfo.
                paytool.initData(payMoney, dzcfNo, 6, mUserInfo?.money)

            }

            override fun onFailed(
                what: Int,
                response: com.yolanda.nohttp.rest.Response<BaseResponse>
            ) {
                super.onFailed(what, response)
                LoadDialog.dismiss(mAty)
            }
        })

    }

    /**
     * Handles replies routed through the base class. A BUY_RQUEST_CODE reply closes the screen
     * with RESULT_OK, and every reply, including that one, is still forwarded to
     * paytool.onSucceed.
     */
    override fun onSucceed(what: Int, response: BaseResponse?) {
        super.onSucceed(what, response)
        if (what == BUY_RQUEST_CODE) {
            ToastDialog.show(mAty, "支付成功")
            setResult(Activity.RESULT_OK)
            finish()
        }
        paytool.onSucceed(what, response)
    }


}
