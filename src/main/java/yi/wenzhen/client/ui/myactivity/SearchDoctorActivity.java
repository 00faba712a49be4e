/*
 * Searches doctors by keyword with the same history panel as the case-record search, keeping its
 * history under "SEARCHHOSTORY" as keywords joined by "@", newest first. The search button, the
 * keyboard search action and history taps all call getListDatas(true). That sends request code 1
 * with the input text and, for users who are not logged in, a stored county code. onSucceed passes
 * the returned doctor array to noticeAdapter and hides the history panel, and row taps open the
 * doctor's work room.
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
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.server.myresponse.GetDoctorListResponse;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.DoctorAdatper;
import yi.wenzhen.client.ui.adapter.ListViewItemClickListener;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.adapter.SearchHostoryAdapter;

public class SearchDoctorActivity extends NewNewBaseListActivity<GetDoctorListResponse,DoctorInfo> {


    /**
     * Shared by getListDatas and onSucceed; results with any other code are not shown.
     */
    private static final int LIST_RQUEST_CODE = 1;
    private View mSearchTv;
    EditText mSearchInputEt;
    RecyclerView hostorylist;
    SearchHostoryAdapter hostoryAdapter;
    /**
     * Starts INVISIBLE, becomes VISIBLE when the input is tapped, and goes GONE when a search
     * starts or results arrive.
     */
    View history_layout;
    TextView clear_tv;
    private DoctorAdatper mDoctorAdatper;

    @Override
    public void initViews() {
        setHeadVisibility(View.GONE);
        super.initViews();
        hostorylist= (RecyclerView) findViewById(R.id.hostorylist);
        mSearchInputEt = (EditText) findViewById(R.id.doctorname_tv);
        history_layout=findViewById(R.id.history_layout);
        history_layout.setVisibility(View.INVISIBLE);
        clear_tv= (TextView) findViewById(R.id.clear_tv);
        mSearchTv = findViewById(R.id.search_tv);
        mSearchTv.requestFocus();
        clear_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string makes getHistory return an empty list and hide clear_tv, so the
                // reload shows nothing.
                sp.edit().putString("SEARCHHOSTORY","").commit();
                hostoryAdapter.addList(true,getHistory());
            }
        });
        mSearchTv.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                String keyword = mSearchInputEt.getText().toString();
                // An empty keyword only shows a toast; no request is made.
                if (TextUtils.isEmpty(keyword)) {
                    NToast.shortToast(SearchDoctorActivity.this, "请输入查询内容");
                } else {
                    history_layout.setVisibility(View.GONE);
                    // Only a keyword not already in the shown list is prepended, e.g. stored "b@a"
                    // plus "c" gives "c@b@a". The adapter is reloaded at once, so the shown list
                    // stays in step with the stored string.
                    if (!hostoryAdapter.getmList().contains(keyword)){
                        String history=sp.getString("SEARCHHOSTORY","");
                        if (history.length()==0){
                            history=keyword;
                        }else {
                            history=keyword+"@"+history;
                        }
                        sp.edit().putString("SEARCHHOSTORY",history).commit();
                        hostoryAdapter.addList(true,getHistory());
                    }
                    LoadDialog.show(SearchDoctorActivity.this);
                    getListDatas(true);
                }
            }

        });
        LinearLayoutManager manager=new LinearLayoutManager(this);
        hostorylist.setLayoutManager(manager);
        hostoryAdapter=new SearchHostoryAdapter(this, new ListViewItemClickListener<String>() {
            @Override
            public void itemClick(int position, String bean) {
                // The entry goes into the input before the request, because getListDatas reads the
                // keyword from there.
                mSearchInputEt.setText(bean);
                history_layout.setVisibility(View.GONE);
                LoadDialog.show(SearchDoctorActivity.this);
                getListDatas(true);
            }
        });
        hostorylist.setAdapter(hostoryAdapter);
        // Must follow the lookup of clear_tv, since getHistory sets its visibility.
        hostoryAdapter.addList(true,getHistory());
        mSearchInputEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                history_layout.setVisibility(View.VISIBLE);
                hostoryAdapter.addList(true,getHistory());
            }
        });
        mSearchInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Routes the keyboard search action through the button's click handler; returning
                // false does not consume the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    mSearchTv.performClick();

                }

                return false;

            }

        });
        // The first load runs with an empty keyword.
        LoadDialog.show(this);
        getListDatas(true);
    }
    /**
     * Returns [c, b, a] for "c@b@a" and an empty ArrayList when nothing is stored; the
     * Arrays.asList list is fixed-size. Also shows clear_tv only when there is at least one entry.
     */
    private List<String> getHistory(){
        String history=sp.getString("SEARCHHOSTORY","");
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
    public void itemClick(int position,DoctorInfo doctorInfo) {
        // Opens the work room of the tapped doctor by doctor id.
        DoctorWorkRoomActivity.lunch(this,doctorInfo.getDoctor_id());
    }



    @Override
    public NewBaseRecyclerAdapter<DoctorInfo> getAdapter() {
        mDoctorAdatper=new DoctorAdatper(this,this,0);
        return mDoctorAdatper;
    }


    public static void lunch(Context mContext){
        Intent intent=new Intent(mContext,SearchDoctorActivity.class);
        mContext.startActivity(intent);
    }


    @Override
    public void onSucceed(int what, GetDoctorListResponse result) {
        super.onSucceed(what, result);
        switch (what){
            case LIST_RQUEST_CODE:
                // Expects both result and its data to be non-null here.
                noticeAdapter(result.getData().getDoctorarray());
                history_layout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void getListDatas(boolean flag) {
        super.getListDatas(flag);
        String keyword=mSearchInputEt.getText().toString();
        String countyCode; // 区县号
        // Users who are not logged in send the county code stored under "COUNTY_CODE", or an empty
        // one if none was stored; logged-in users always send an empty code.
        if(!checkIsLogin()){
            countyCode = sp.getString("COUNTY_CODE","");
            }else{
            countyCode = "";
        }
        request(LIST_RQUEST_CODE, ParameterUtils.getSingleton().getDoctorListHome(keyword,mStartIndex,mEndIndex,countyCode));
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
}
