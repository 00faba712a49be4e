/*
 * Searches case records by keyword and keeps a local search history. The search button, the
 * keyboard's search action and a tap on a history entry all end in getListDatas(true), which sends
 * request code 1 with whatever text is in the input. onSucceed hands the returned list to
 * noticeAdapter and hides the history panel. History is a single SharedPreferences string under
 * "SEARCHHOSTORY_CONSILIA", newest keyword first and joined by "@", which getHistory splits back
 * into the list shown by hostoryAdapter. onActivityResult copies counters from a returned
 * ConsiliaInfo into the matching row.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.ConsiliaInfo;
import yi.wenzhen.client.server.myresponse.ConsiliaListResponse;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.ListViewItemClickListener;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.adapter.RecyclerViewHolder;
import yi.wenzhen.client.ui.adapter.SearchHostoryAdapter;

public class SearchConsiliaActivity extends NewNewBaseListActivity<ConsiliaListResponse,ConsiliaInfo> {


    /**
     * Request code sent by getListDatas and matched in onSucceed; the two must use the same value,
     * because onSucceed passes on no other code.
     */
    private static final int LIST_RQUEST_CODE = 1;
    /**
     * Kept so onSucceed can test the item count and onActivityResult can find and refresh a row.
     */
    private NewBaseRecyclerAdapter<ConsiliaInfo> mAdapter;
    private TextView mSearchTv;
    EditText mSearchInputEt;
    RecyclerView hostorylist;
    SearchHostoryAdapter hostoryAdapter;
    /**
     * Holds the history list and clear button; it starts INVISIBLE, becomes VISIBLE when the input
     * is tapped, and goes GONE once a search starts or results arrive.
     */
    View history_layout;
    TextView clear_tv;

    @Override
    public void initViews() {
        setHeadVisibility(View.GONE);
        super.initViews();
        hostorylist= (RecyclerView) findViewById(R.id.hostorylist);
        mSearchInputEt = (EditText) findViewById(R.id.doctorname_tv);
        mSearchInputEt.setHint("请输入你要搜索的医案");
        history_layout=findViewById(R.id.history_layout);
        history_layout.setVisibility(View.INVISIBLE);
        clear_tv= (TextView) findViewById(R.id.clear_tv);
        mSearchTv = (TextView) findViewById(R.id.search_tv);

        clear_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing stores an empty string, which getHistory reads as no history, so the
                // reload gives an empty list and hides the clear button.
                sp.edit().putString("SEARCHHOSTORY_CONSILIA","").commit();
                hostoryAdapter.addList(true,getHistory());
            }
        });
        mSearchTv.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                String keyword = mSearchInputEt.getText().toString();
                // An empty keyword only shows a toast; no request is sent and history is
                // untouched.
                if (TextUtils.isEmpty(keyword)) {
                    NToast.shortToast(SearchConsiliaActivity.this, "请输入查询内容");
                } else {
                    mSearchTv.requestFocus();
                    history_layout.setVisibility(View.GONE);
                    // Duplicates are checked against the list the adapter currently shows, not the
                    // stored string. A new keyword is prepended, e.g. stored "b@a" plus a search
                    // for "c" gives "c@b@a". The adapter is not reloaded here, so the entry
                    // appears on the next addList(true, getHistory()) call, such as when the input
                    // is tapped.
                    if (!hostoryAdapter.getmList().contains(keyword)){
                        String history=sp.getString("SEARCHHOSTORY_CONSILIA","");
                        if (history.length()==0){
                            history=keyword;
                        }else {
                            history=keyword+"@"+history;
                        }
                        sp.edit().putString("SEARCHHOSTORY_CONSILIA",history).commit();
                    }
                    LoadDialog.show(SearchConsiliaActivity.this);
                    getListDatas(true);
                }
            }

        });
        mSearchTv.requestFocus();
        LinearLayoutManager manager=new LinearLayoutManager(this);
        hostorylist.setLayoutManager(manager);
        // A history entry is copied into the input first, because getListDatas reads the keyword
        // from there; this path leaves the stored history as it is, since the entry is already in
        // it.
        hostoryAdapter=new SearchHostoryAdapter(this, new ListViewItemClickListener<String>() {
            @Override
            public void itemClick(int position, String bean) {
                mSearchInputEt.setText(bean);
                history_layout.setVisibility(View.GONE);
                LoadDialog.show(SearchConsiliaActivity.this);
                getListDatas(true);
            }
        });
        hostorylist.setAdapter(hostoryAdapter);
        // getHistory also sets clear_tv's visibility, so this call must come after clear_tv is
        // found above.
        hostoryAdapter.addList(true,getHistory());
        mSearchInputEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                history_layout.setVisibility(View.VISIBLE);
                hostoryAdapter.addList(true,getHistory());
            }
        });
        // The keyboard search action reuses the search button's click, so it gets the same empty
        // check and history update; returning false leaves the event unconsumed.
        mSearchInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    mSearchTv.performClick();

                }

                return false;

            }

        });
        // The first load runs with the input still empty, so the first request carries an empty
        // keyword.
        LoadDialog.show(this);
        getListDatas(true);
    }
    /**
     * Splits the stored string on "@", e.g. "c@b@a" gives [c, b, a]; a missing or empty value
     * gives an empty ArrayList. The Arrays.asList result is fixed-size and backed by the array, so
     * callers cannot add to it or remove from it. As a side effect, clear_tv is shown only when
     * the list is non-empty.
     */
    private List<String> getHistory(){
        String history=sp.getString("SEARCHHOSTORY_CONSILIA","");
        List<String> list;
        if (TextUtils.isEmpty(history)){
            list=new ArrayList<>();
        }else {

            NLog.i("SearchDoctor",history);
            String [] arr = history.split("@");
            list= Arrays.asList(arr);
            NLog.i("SearchDoctor","historyList.size = "+list.size());
        }
        if (list.size()==0){
            clear_tv.setVisibility(View.GONE);
        }else {
            clear_tv.setVisibility(View.VISIBLE);
        }
        return list;
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void itemClick(int position,ConsiliaInfo consiliaInfo) {
        // Opens the detail screen for the tapped record by its case id.
        ConsiliaDetailActivity.lunch(this,consiliaInfo.getCase_id());
    }

    @Override
    public NewBaseRecyclerAdapter<ConsiliaInfo> getAdapter() {
        // Builds a fresh adapter on each call and keeps it in mAdapter; every row is bound from
        // one ConsiliaInfo using item_consilia.
        mAdapter=new NewBaseRecyclerAdapter<ConsiliaInfo>(this) {
            @Override
            public void bindData(RecyclerViewHolder recyclerViewHolder, int position, ConsiliaInfo bean) {
                recyclerViewHolder.setText(R.id.desc_tv,bean.getZs());
                recyclerViewHolder.setText(R.id.doctorname_tv,bean.getDoctor_name());
                recyclerViewHolder.setText(R.id.degree_tv,bean.getKs_name());
                recyclerViewHolder.setText(R.id.hostory_tv,bean.getYy_name());
                recyclerViewHolder.setText(R.id.time_tv,bean.getGen_date());
                // Prefixing "" turns the count into a String for setText.
                recyclerViewHolder.setText(R.id.praisecount_tv,""+bean.getMark_cnt());
                recyclerViewHolder.setText(R.id.readedcount_tv,bean.getRead_cnt()+"人阅读");
                recyclerViewHolder.setText(R.id.buycount_tv,bean.getBuy_cnt()+"人购买");
                // An is_buy of 1 replaces the price with the purchased label; any other value
                // shows the price, e.g. a price of 30 becomes "¥30元".
                if (1==bean.getIs_buy()){
                    recyclerViewHolder.setText(R.id.price_tv,"已购买");
                }else {
                    recyclerViewHolder.setText(R.id.price_tv,"¥"+bean.getPrice()+"元");
                }
            }


            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_consilia;
            }
        };
        // The activity itself is the row listener, so taps reach itemClick above.
        mAdapter.setItemClickListener(this);
        return mAdapter;
    }

    public static void lunch(Context mContext){
        Intent intent=new Intent(mContext,SearchConsiliaActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onSucceed(int what, ConsiliaListResponse result) {
        super.onSucceed(what, result);
        switch (what){
            case LIST_RQUEST_CODE:
                ArrayList<ConsiliaInfo> list=null;
                if (result!=null){
                    list=result.getData();
                }
                if (list!=null){
                    noticeAdapter(list);
                }
                history_layout.setVisibility(View.GONE);
                if(mAdapter.getItemCount() == 0){
                    NToast.shortToast(this, "没有更多数据！");
                }
                break;
        }
    }

    @Override
    public void getListDatas(boolean flag) {
        super.getListDatas(flag);
        // The keyword is read at request time, so later page requests use whatever the input holds
        // then; mStartIndex and mEndIndex are inherited paging bounds, read after
        // super.getListDatas(flag) has run.
        String keyword = mSearchInputEt.getText().toString();
        request(LIST_RQUEST_CODE, ParameterUtils.getSingleton().getSearchCollectConsilia(mUserId, keyword, mStartIndex, mEndIndex));
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_searchdoctor;
    }

    @Override
    public void getIntentData() {

    }
    @Override
    public void onHeadLeftButtonClick(View v) {
        super.onHeadLeftButtonClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK) return;
        ConsiliaInfo consiliaInfo=data.getParcelableExtra("consiliainfo");
        for(ConsiliaInfo info:mAdapter.getmList()){
            if (TextUtils.equals(info.getCase_id(),consiliaInfo.getCase_id())){
                info.setMark_cnt(consiliaInfo.getMark_cnt());
                info.setRead_cnt(consiliaInfo.getRead_cnt());
                info.setBuy_cnt(consiliaInfo.getBuy_cnt());
                info.setIs_buy(consiliaInfo.getIs_buy());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
