/*
 * Lists the user's consultation transactions: either all of them or only those still awaiting an
 * evaluation, chosen by the weiPingJia extra that lunch sets. Tapping a row opens PingJiaActivity
 * or offers a refund, depending on the row's status code. A confirmed refund sends
 * updateFlowStatus under UPDATE_RQUEST_CODE; onSucceed tells the two request codes apart, sets the
 * remembered row to status "5" and sends a system message to the doctor. onActivityResult sets
 * status "6" on the row whose id comes back with request code 2.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yolanda.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.https.CallServer;
import yi.wenzhen.client.https.HttpListener;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.MsgUser;
import yi.wenzhen.client.model.TransactionInfo;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.MyWalletResponse;
import yi.wenzhen.client.server.myresponse.NoCommentResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.MyTransactionAdatper;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.widget.TipDialog;
import yi.wenzhen.client.utils.DateUtils;

/**
 * 我的交易记录：未评价或全部交易记录
 */
public class MyTransactionActivity extends NewNewBaseListActivity<BaseResponse, TransactionInfo> {

    private final int LIST_RQUEST_CODE = 2;
    private final int UPDATE_RQUEST_CODE = 3;

    /**
     * Decides the title, the list endpoint and the response class that onSucceed casts to.
     */
    private boolean weiPingJia;
    private MyTransactionAdatper mAdapter;
    /**
     * Row chosen for a refund; tuiKuan, onSucceed and sendToDoctor all read it, so it must be set
     * before a refund request goes out.
     */
    private TransactionInfo operateTransactionInfo;

    @Override
    public void itemClick(int position, TransactionInfo operateTransactionInfo) {
        if (operateTransactionInfo != null){
            String status = operateTransactionInfo.getStatus();
            // Status "3" opens the evaluation screen with doctor name, avatar and transaction id;
            // status "1" remembers the row and asks about a refund; any other status does nothing.
            if ("3".equals(status)){
                PingJiaActivity.lunch(this,operateTransactionInfo.getDoctor_name(),operateTransactionInfo.getTouxiang(),operateTransactionInfo.getT_id());
            } else if ("1".equals(status)){
                this.operateTransactionInfo = operateTransactionInfo;
                showTipDialog(operateTransactionInfo.getGen_date());
            }
        }
    }

    private void showTipDialog(final String genDate) {
        try {
            // check24time decides both the message and whether Submit does anything; an exception
            // from it is printed and no dialog appears.
            final boolean check24 = DateUtils.check24time(genDate);
            String msg = "退款后冻结的金额将返回到您的钱包中，请注意查收！";
            if (!check24) {
                msg = "购买咨询24小时后可申请退款！";
            }
            new TipDialog(MyTransactionActivity.this, new TipDialog.SlectClickListener() {
                @Override
                public void cancelClick() {

                }

                @Override
                public void submitClick() {
                    //退款请求
                    if (check24) {
                        tuiKuan();
                    }
                }
            }, msg).display(check24);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tuiKuan() {
        LoadDialog.show(this);
        // Sends "3" for the stored row's t_id; the reply reaches onSucceed with
        // UPDATE_RQUEST_CODE.
        request(UPDATE_RQUEST_CODE, ParameterUtils.getSingleton().updateFlowStatus(operateTransactionInfo.getT_id(), "3"));
    }

    @Override
    public NewBaseRecyclerAdapter<TransactionInfo> getAdapter() {
        mAdapter = new MyTransactionAdatper(MyTransactionActivity.this, this);
        return mAdapter;
    }

    @Override
    public void getIntentData() {

        weiPingJia = getIntent().getBooleanExtra("weiPingJia", false);
    }


    @Override
    public void initViews() {
        super.initViews();
        if (!weiPingJia) {
            setTitle("咨询流水");
        } else {
            setTitle("未评价");
        }
    }

    @Override
    public void initDatas() {
        super.initDatas();
        mUserId = sp.getString("loginid", "");
        LoadDialog.show(this);
        // weiPingJia must already be read, since getListDatas uses it to pick the endpoint.
        getListDatas(true);
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        super.getListDatas(isRefresh);
        // 未评价列表或全部交易记录
        Request listRequest = !weiPingJia ? ParameterUtils.getSingleton().getMyWallet(mUserId, mStartIndex, mEndIndex) : ParameterUtils.getSingleton().getMyNoComment(mUserId, mStartIndex, mEndIndex);
        request(LIST_RQUEST_CODE, listRequest);
    }


    @Override
    public void onSucceed(int what, BaseResponse response) {
        super.onSucceed(what, response);
        List<TransactionInfo> transactions = null;
        // Any code other than LIST_RQUEST_CODE is treated as the refund reply, so a new request
        // code needs its own branch.
        if (what == LIST_RQUEST_CODE) {
            if (!weiPingJia) {
                // The cast follows weiPingJia, matching the endpoint chosen in getListDatas: a
                // wallet reply yields getData().getLists(), a no-comment reply yields getData()
                // itself.
                MyWalletResponse mWalletResponse = (MyWalletResponse) response;
                if (mWalletResponse != null) {
                    transactions = mWalletResponse.getData().getLists();
                }
            } else {
                NoCommentResponse mNoCommentBean = (NoCommentResponse) response;
                if (mNoCommentBean != null){
                    transactions = mNoCommentBean.getData();
                }
            }
            if (transactions != null) {
                noticeAdapter(transactions);
            }
            // Checked after the update, so the toast appears only when the adapter holds no rows
            // at all, not merely when this page brought none.
            if (mAdapter.getItemCount() == 0){
                NToast.shortToast(this, "没有更多数据！");
            }
        }else {
            //退款成功
            operateTransactionInfo.setStatus("5");
            mAdapter.notifyDataSetChanged();
            //发送通知给医生
            sendToDoctor();
        }
    }

    private void sendToDoctor() {
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String loginnickname = sp.getString("loginnickname", "");
        StringBuilder builder = new StringBuilder();
        // Example: nickname N, date D and fee type 2 give a text naming user [N], time [D] and
        // [语音], followed by the refund sentence.
        builder.append("您好，用户[").append(loginnickname).append("]在[").append(operateTransactionInfo.getGen_date()).append("]向您发起了[");
        int fee_typ = operateTransactionInfo.getFee_typ();
        // Fee types 1, 2 and 3 map to the text-and-picture, voice and video labels; any other
        // value takes the default branch.
        switch (fee_typ){
            case 1:
                builder.append("图文");
                break;
            case 2:
                builder.append("语音");
                break;
            case 3:
                builder.append("视频");
                break;
            default:builder.append("[语音]");
        }
        builder.append("]咨询.因没收到您的回复，目前已退费！");
        ArrayList<MsgUser> msgUsers = new ArrayList<>();
        msgUsers.add(new MsgUser(operateTransactionInfo.getDoctor_id()));
        // The only recipient is the transaction's doctor_id, with "9" as the third argument.
        Request msgRequest = ParameterUtils.getSingleton().sendSysTemMsg(builder.toString(),msgUsers, "9");
        // Uses its own listener rather than this, so the reply never reaches onSucceed, where what
        // 2 would be handled as a list reply; both outcomes are ignored.
        CallServer.getRequestInstance().add(this, 2, msgRequest, new HttpListener() {
            @Override
            public void onSucceed(int what, Object response) {
                //不处理
            }

            @Override
            public void onFailed(int what, int responseCode, String message) {
                //不处理
            }
        });
    }

    public static void lunch(Activity activity) {
        lunch(activity, false);
    }

    public static void lunch(Activity activity, boolean noComment) {
        Intent intent = new Intent(activity, MyTransactionActivity.class);
        intent.putExtra("weiPingJia", noComment);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode)
            return;

        // Only request code 2 with RESULT_OK is handled; the returned flow_id is matched against
        // each row's t_id, and the first match gets status "6".
        if (requestCode == 2) {
            String flow_id = data.getStringExtra("flow_id");
            TransactionInfo info = null;
            for (TransactionInfo tinfo : mAdapter.getmList()) {
                if (TextUtils.equals(flow_id, tinfo.getT_id())){
                    tinfo.setStatus("6");
                    info = tinfo;
                    break;
                }
            }
            // The full list keeps the row with its new status.
            if (weiPingJia){
                mAdapter.remove(info);
            }
            noticeAdapter();
            mAdapter.notifyDataSetChanged();
        }
    }
}
