/*
 * Drives the payment for one product. initData stores the amount and product, then shows
 * PayDialog, either at once with a given total or after fetching the wallet balance with request
 * 8. Menu choice 0 hands tag to balancePayAction; choices 1 and 2 request an order with request 7.
 * Results come back only through onSucceed, which the host must call with the codes it receives
 * from aty.request. onSucceed sends the order to the WeChat or Alipay SDK. Alipay runs on a worker
 * thread and reports back through mHandler, which posts true on "PAY_RESULT" when the payment
 * succeeds.
 */
package yi.wenzhen.client.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import yi.wenzhen.client.https.ParameterUtils
import yi.wenzhen.client.model.AlipayPayResponse
import yi.wenzhen.client.model.PayResult
import yi.wenzhen.client.server.myresponse.BaseResponse
import yi.wenzhen.client.server.myresponse.MyWalletResponse
import yi.wenzhen.client.server.myresponse.OrderResponse
import yi.wenzhen.client.server.myresponse.WeiXinResponse
import yi.wenzhen.client.server.network.http.HttpException
import yi.wenzhen.client.server.utils.json.JsonMananger
import yi.wenzhen.client.server.widget.LoadDialog
import yi.wenzhen.client.server.widget.PayDialog
import yi.wenzhen.client.ui.myactivity.NewBaseActivity

/**
 * balancePayAction defaults to a no-op and is called with tag when the user picks balance payment.
 */
class PayTool(val aty: NewBaseActivity<*>, balancePayAction: (Any?) -> Unit = {}) {


    // Passed unchanged to balancePayAction; this class never reads it otherwise.
    var tag: Any? = null

    // These request codes share the host activity's request-code space, so the host's own codes
    // must not reuse 8 or 7.
    private val GETMYWALLET_CODE = 8
    private val BUY_RQUEST_CODE = 4
    private val PAY_CODE = 7
    // This is the Message.what value the Alipay worker thread uses to tag its result for mHandler.
    private val SDK_PAY_FLAG = 1

    // Records the menu choice so onSucceed can pick the SDK: 1 means WeChat and anything else
    // means Alipay.
    private var mPayType: Int = 0

    // Built lazily, so the dialog is created the first time show runs.
    val mPayDialog: PayDialog by lazy {
        PayDialog(aty, object : PayDialog.PayMenuClickListener {
            override fun clickMenu(menu: Int) {
                mPayType = menu
                when (menu) {
                    0 -> {
                        balancePayAction(tag)
                    }
                    1 -> {
                        LoadDialog.show(aty)
                        // Uses payMoney, productId and productType from initData. initData must
                        // run first, or the defaults declared below are sent instead.
                        val loadWxMap = ParameterUtils.getSingleton().getPayWxMap(aty.userId_2, payMoney, menu, productId, productType)
                        aty.request(PAY_CODE, loadWxMap)
                    }

                    2 -> {
                        LoadDialog.show(aty)
                        val map = ParameterUtils.getSingleton().getPayZfb(aty.userId_2, payMoney, menu, productId, productType)
                        aty.request(PAY_CODE, map)
                    }
                }
            }
        })
    }


    // Created and registered in init, before any payment is attempted.
    private val mWxApi: IWXAPI
    private var payMoney = ""
    private var productId = ""
    private var productType = -1

    init {
        mWxApi = WXAPIFactory.createWXAPI(aty, null)
        mWxApi.registerApp("YOUR_WECHAT_APP_ID")
    }


    // If totalMoney is given, the dialog opens at once: initData("10", "p1", 2, "50") displays 10
    // against a total of 50. If it is null, a loading dialog is shown and the wallet balance is
    // fetched, and the dialog opens from onSucceed.
    fun initData(payMoney: String, productId: String, productType: Int, totalMoney: String? = null) {
        this.payMoney = payMoney
        this.productId = productId
        this.productType = productType
        if (totalMoney!=null){
            show(payMoney, totalMoney)
        }else{
            LoadDialog.show(aty)
            aty.request(GETMYWALLET_CODE, ParameterUtils.getSingleton().getMyWalletMoney(aty.userId_2))
        }
    }

    // Codes other than 8 and 7 are ignored. For code 8, the wallet's money becomes the total shown
    // in the dialog.
    fun onSucceed(what: Int, response: BaseResponse?) {
        if (what == GETMYWALLET_CODE) {
            show(payMoney, (response as MyWalletResponse).data.money)
        } else if (what == PAY_CODE) {
            val numberResponse = response as OrderResponse
            val orderNum = numberResponse.data.out_trade_no
            // Menu choice 0 never sends PAY_CODE, so any other value here means Alipay.
            if (mPayType == 1) {
                try {
                    // order_string holds the WeChat order JSON. If parsing throws HttpException,
                    // the error is printed and no payment is started.
                    var ddinfo = JsonMananger.jsonToBean(numberResponse.data.order_string, WeiXinResponse::class.java)
                    toWxPay(ddinfo!!, orderNum)
                } catch (e: HttpException) {
                    e.printStackTrace()
                }

            } else {
                toZfbPay(numberResponse.data.order_string)
            }
        }
    }


    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as Map<String, String>)

                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        try {
                            val ddinfo = JsonMananger.jsonToBean(resultInfo, AlipayPayResponse::class.java)
                        } catch (e: HttpException) {
                            e.printStackTrace()
                        }
                        // Only success posts an event, whether or not resultInfo parses. Failure
                        // shows a toast and posts nothing.
                        LiveEventBus.get().with("PAY_RESULT").post(true)

                    } else {
                        Toast.makeText(aty, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }
    }

    // The dialog shows the amount to pay next to the total available.
    private fun show(money: String, totalMoney: String) {
        mPayDialog.display(money, totalMoney)
    }

    // Copies the server's signed fields into a PayReq. packageValue is the prepayid prefixed with
    // "prepayid=". extData carries the order number as JSON.
    private fun toWxPay(weiXinResponse: WeiXinResponse, outTradeNo: String) {
        val json = JSONObject()
        json.put("orderNum", outTradeNo)
        json.put("donothing", true)
        val request = PayReq()
        request.appId = weiXinResponse.appid
        request.partnerId = weiXinResponse.partnerid
        request.prepayId = weiXinResponse.prepayid
        request.nonceStr = weiXinResponse.noncestr
        request.timeStamp = weiXinResponse.timestamp
        request.packageValue = "prepayid=" + weiXinResponse.prepayid
        request.sign = weiXinResponse.sign
        request.extData = json.toJSONString()
        mWxApi.sendReq(request)
    }

    // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is then
    // sent to mHandler tagged with SDK_PAY_FLAG.
    private fun toZfbPay(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(aty)
            val result = alipay.payV2(orderInfo, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
