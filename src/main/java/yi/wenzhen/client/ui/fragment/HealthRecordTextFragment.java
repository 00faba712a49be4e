/*
 * Lists a user's text health records page by page and lets the user add a new record or delete
 * one. Each row's delete link and the submit button send server requests, and onSucceed tells the
 * replies apart by request code. Code 2 loads a page into the adapter, 3 removes the deleted row
 * locally, and 4 reloads the list after an insert.
 */
package yi.wenzhen.client.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.HealthTextMsgInfo;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.HealthMsgTxtListResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.adapter.RecyclerViewHolder;
import yi.wenzhen.client.utils.DateUtils;

public class HealthRecordTextFragment extends BaseListFragment<BaseResponse, HealthTextMsgInfo>{

    EditText inputEt;
    Button submitTv;

    @Override
    public void initViews(View view) {
        super.initViews(view);
        inputEt = view.findViewById(R.id.inputEt);
        submitTv = view.findViewById(R.id.submitTv);
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit(){
        String content = inputEt.getText().toString();
        // Empty input is rejected with a message before any request is sent or loading dialog
        // shown.
        if(TextUtils.isEmpty(content)){
            NToast.shortToast(getActivity(), "请输入提交内容");
            return;
        }

        LoadDialog.show(getActivity());
        // The record is sent with the current time from DateUtils as a string, and a successful
        // insert reloads the list from the start under code 4.
        request(4, ParameterUtils.getSingleton().insertHealthRecord(String.valueOf(DateUtils.getTitemLong()), mUserId, content));
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_healthtext;
    }

    @Override
    public void initDatas() {
        LoadDialog.show(getContext());
        getListDatas(true);
    }

    @Override
    public NewBaseRecyclerAdapter getAdapter() {
        return new NewBaseRecyclerAdapter<HealthTextMsgInfo>(getActivity()) {
            @Override
            public void bindData(RecyclerViewHolder holder, int poss, HealthTextMsgInfo item) {
                holder.setText(R.id.time_tv, item.getCreate_date());
                holder.setText(R.id.content_tv, item.getContent());
                // Each row's delete link captures that row's item, so a tap deletes exactly that
                // record.
                holder.setClickListener(R.id.delTv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delItem(item);
                    }
                });
            }
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_healthtext;
            }
        };
    }

    @Override
    public void itemClick(int pos, HealthTextMsgInfo healthTextMsgInfo) {

    }

    /**
     * Item whose deletion is in flight, set by delItem and removed from the adapter when code 3
     * succeeds; a second delete before the reply replaces it.
     */
    private HealthTextMsgInfo delHealthTextMsgInfo;

    @Override
    public void onSucceed(int what, BaseResponse result) {
        super.onSucceed(what, result);
        switch (what) {
            case 2:
                HealthMsgTxtListResponse healthMsgListResponse = (HealthMsgTxtListResponse)result;
                noticeAdapter(healthMsgListResponse.getData());
                break;
            case 3:
                mBaseAdapter.remove(delHealthTextMsgInfo);
                break;
            case 4:
                getListDatas(true);
                break;
        }
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        super.getListDatas(isRefresh);
        // The empty second argument is passed as is, along with the paging window in mStartIndex
        // and mEndIndex.
        request(2, ParameterUtils.getSingleton().getHealthTxtRecord(mUserId,"",mStartIndex,mEndIndex));
    }

    private void delItem(HealthTextMsgInfo healthTextMsgInfo){
        LoadDialog.show(getActivity());
        delHealthTextMsgInfo = healthTextMsgInfo;
        request(3, ParameterUtils.getSingleton().delHealthTxtRecord(healthTextMsgInfo.getTid()));
    }
}
