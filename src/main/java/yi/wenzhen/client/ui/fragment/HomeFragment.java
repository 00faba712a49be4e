/*
 * Home screen fragment that shows an auto-advancing banner carousel and three lists (cases,
 * doctors, drugs), all filled from one home-data request, plus shortcut tiles. Most tiles, and the
 * scan button, send the user to login while the "EXIT" preference is true or absent. onCreateView
 * builds the views and sends the first request, then starts the update check and location
 * listening, and only after that stores the preferences handle that onClick reads. A background
 * thread ticks the carousel every 3 seconds until onDestroyView interrupts it and detaches the
 * location listener. Scanned QR text is parsed into a referral code and sent as a second request;
 * onSucceed tells the two requests apart by their request codes.
 */
package yi.wenzhen.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;
import com.squareup.okhttp.HttpUrl;
import com.tencent.bugly.beta.Beta;

import io.rong.imkit.plugin.location.AMapLocationInfo;
import io.rong.imkit.plugin.location.IMyLocationChangedListener;
import io.rong.imkit.plugin.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.ConsiliaInfo;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.model.DrugInfo;
import yi.wenzhen.client.model.LunBoInfo;
import yi.wenzhen.client.model.TuiJianMa;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.HomeResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.json.JsonMananger;
import yi.wenzhen.client.server.widget.FullyLinearLayoutManager;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.adapter.ListViewItemClickListener;
import yi.wenzhen.client.ui.adapter.NavigationAdapter;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.adapter.RecyclerViewHolder;
import yi.wenzhen.client.ui.myactivity.CaptureActivity;
import yi.wenzhen.client.ui.myactivity.ConsiliaDetailActivity;
import yi.wenzhen.client.ui.myactivity.DoctorListActivity;
import yi.wenzhen.client.ui.myactivity.DoctorWorkRoomActivity;
import yi.wenzhen.client.ui.myactivity.DrugDetailActivity;
import yi.wenzhen.client.ui.myactivity.DrugListActivity;
import yi.wenzhen.client.ui.myactivity.LoginActivity;
import yi.wenzhen.client.ui.myactivity.MyTransactionActivity;
import yi.wenzhen.client.ui.myactivity.MyWalletActivity;
import yi.wenzhen.client.ui.myactivity.SearchConsiliaActivity;
import yi.wenzhen.client.ui.myactivity.SearchDoctorActivity;
import yi.wenzhen.client.ui.widget.FullyGridLayoutManager;
import yi.wenzhen.client.utils.ImageLoaderManager;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment<BaseResponse> implements IMyLocationChangedListener, View.OnClickListener {

    /**
     * Request code for the scanner activity; onActivityResult reads the "QR_CODE" extra under it.
     * It uses the channel of activity results, so it does not collide with network request id 2 in
     * getDatas.
     */
    private final static int REQUEST_CODE = 2;
    /**
     * Network request id for the follow call made by guanZhu; onSucceed shows the server message
     * for it.
     */
    private static final int GUANZHU_CODE = 3;
    ViewPager mViewPager;
    LinearLayout mIndicateLayout;

    private SharedPreferences sp;
    /**
     * Carousel tick counter; each tick increments it and the shown page is position modulo the
     * banner count.
     */
    int position;
    /**
     * Handler created on the UI thread in startLocation, used to post location text onto the
     * button.
     */
    Handler mHandler;
    /**
     * Ticker thread started by startMove and interrupted in onDestroyView.
     */
    Thread mMoveThread;
    Button mLeftBtn;

    NavigationAdapter navigationAdapter;
    List<LunBoInfo> mLunBoDatas;

    RecyclerView mDoctorRecyclerview,mConsiliaRecyclerview, mDrugRecyclerview;
    NewBaseRecyclerAdapter<DoctorInfo> mDoctorAdapter;
    NewBaseRecyclerAdapter<DrugInfo> mDrugAdapter;
    NewBaseRecyclerAdapter<ConsiliaInfo> mConsiliaAdapter;
    private TwinklingRefreshLayout mRefreshLayout;
    View mMainLayout,qianbao_layout,zixunwenzhen_layout,pingjia_layout,erweima_layout;
    TextView uncount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // initViews also shows the loading dialog and sends the home request, so the request is
        // already out before initWidget and startLocation run.
        initViews(view);
        initWidget();
        startLocation();
        // The field is assigned after initViews, so anything in initViews itself must read
        // preferences directly; onClick only runs after the view is returned, by which time the
        // field is set.
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        return view;
    }

    private void initViews(View view) {
        initRefreshLayout(view);
        //扫一扫
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads its own preferences handle; a true or absent "EXIT" flag counts as logged
                // out and opens login instead of the scanner.
                SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                if (sp.getBoolean("EXIT", true)) {
                    LoginActivity.lunch(getActivity(), true);
                    return;
                }
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        //搜索医生
        view.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDoctorActivity.lunch(getActivity());
            }
        });
        mLeftBtn = (Button) view.findViewById(R.id.btn_left);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mMainLayout=view.findViewById(R.id.main_layout);
        // Stays hidden until the first successful home response in onSucceed makes it visible.
        mMainLayout.setVisibility(View.INVISIBLE);
        qianbao_layout=view.findViewById(R.id.qianbao_layout);
        zixunwenzhen_layout=view.findViewById(R.id.zixunwenzhen_layout);
        pingjia_layout=view.findViewById(R.id.pingjia_layout);
        erweima_layout=view.findViewById(R.id.erweima_layout);
        uncount=(TextView)view.findViewById(R.id.uncount);
        View moreconsilia_layout = view.findViewById(R.id.moreconsilia_layout);
        View moredrug_layout = view.findViewById(R.id.moredrug_layout);
        View moredoctor_layout = view.findViewById(R.id.moredoctor_layout);
        qianbao_layout.setOnClickListener(this);
        pingjia_layout.setOnClickListener(this);
        erweima_layout.setOnClickListener(this);
        zixunwenzhen_layout.setOnClickListener(this);
        moreconsilia_layout.setOnClickListener(this);
        moredrug_layout.setOnClickListener(this);
        moredoctor_layout.setOnClickListener(this);
        // The banner is set up before the three lists; its ticker thread starts here, inside
        // initViews.
        initLunBo(view);
        initConsiliaLayout(view);
        initDoctorLayout(view);
        initDrugLayout(view);
        // Loading dialog is shown just before the home request is sent.
        LoadDialog.show(getActivity());
        getDatas();
    }


    @Override
    public void onClick(View v) {
        // Read once per click; defaults to true, so a user with no saved flag is treated as logged
        // out.
        boolean exit = sp.getBoolean("EXIT", true);
        switch (v.getId()){
            case R.id.qianbao_layout:
                if(exit){
                    LoginActivity.lunch(getActivity());
                }else {
                    MyWalletActivity.lunch(getActivity());
                }
                break;
            case R.id.pingjia_layout:
                if(exit){
                    LoginActivity.lunch(getActivity());
                }else {
                    MyTransactionActivity.lunch(getActivity(),true);
                }

                break;
            // Unlike the wallet and review tiles, this branch returns straight after calling login
            // with the extra true flag, the same variant the scan button uses.
            case R.id.erweima_layout:
                if(exit){
                    LoginActivity.lunch(getActivity(), true);
                    return;
                }
                DoctorListActivity.lunch(getActivity(), 1);
                break;
            // Consultation and "more doctors" open the same doctor list with the same arguments
            // and need no login check.
            case R.id.zixunwenzhen_layout:
                DoctorListActivity.lunch(getActivity(),true,0);
                break;
            case R.id.moreconsilia_layout:
                SearchConsiliaActivity.lunch(getActivity());
                break;
            case R.id.moredoctor_layout:
                DoctorListActivity.lunch(getActivity(),true,0);
                break;
            case R.id.moredrug_layout:
                DrugListActivity.lunch(getActivity());
                break;
        }
    }

    /**
     * Banners are three fixed local drawables, so the indicator count and the tick modulo are
     * always 3 here.
     */
    private void initLunBo(View view) {
        mLunBoDatas = new ArrayList<>();
        mLunBoDatas.add(new LunBoInfo(R.drawable.banner1));
        mLunBoDatas.add(new LunBoInfo(R.drawable.banner2));
        mLunBoDatas.add(new LunBoInfo(R.drawable.banner3));

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mIndicateLayout = (LinearLayout) view.findViewById(R.id.indicatelayout);
        navigationAdapter = new NavigationAdapter(getActivity(), mLunBoDatas, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handler only reads the current page and discards it; tapping a banner does
                // nothing further.
                mViewPager.getCurrentItem();
            }
        });
        mViewPager.setAdapter(navigationAdapter);
        setmViewPager();
        startMove();
    }

    /**
     * Rebuilds the dots first, then refreshes the adapter only when there is at least one banner.
     */
    public void setmViewPager() {
        addIndicator();
        if (mLunBoDatas.size() != 0) {
            navigationAdapter.notifyDataSetChanged(mLunBoDatas);
        }
    }

    private void startMove() {
        // Handler built here on the UI thread, so handleMessage changes the ViewPager and dots on
        // the main thread even though ticks come from the worker thread.
        final Handler moveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Example with three banners: position goes 1, 2, 3, 4 and the page shown is 1, 2,
                // 0, 1, so the carousel wraps around.
                position++;
                // The size check avoids a modulo by zero when the banner list is empty.
                if (mLunBoDatas.size() != 0) {
                    setIndicator(position % mLunBoDatas.size());
                }
            }
        };
        // An interrupt during sleep throws InterruptedException and ends run; an interrupt that
        // lands outside sleep sets the flag, so the next sleep throws at once.
        mMoveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends one tick every 3000 ms until onDestroyView interrupts it.
                while (true) {
                    try {
                        Thread.sleep(3000);
                        moveHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        mMoveThread.start();
    }

    /**
     * Moves the pager to the page and highlights the one dot whose index matches; every other dot
     * gets the unread image.
     */
    public void setIndicator(int current) {
        mViewPager.setCurrentItem(current);
        for (int i = 0; i < mIndicateLayout.getChildCount(); i++) {
            ImageView imageview = (ImageView) mIndicateLayout.getChildAt(i);
            // The extra modulo keeps the match within the number of dots even when current is not
            // already reduced.
            if (current % mIndicateLayout.getChildCount() == i) {
                imageview.setImageResource(R.drawable.icon_zaiyuedu);
            } else {
                imageview.setImageResource(R.drawable.icon_homeweiyuedu);
            }
        }

    }

    /**
     * Clears old dots and adds one ImageView per banner, highlighting the first so the dots agree
     * with page 0.
     */
    public void addIndicator() {
        mIndicateLayout.removeAllViews();
        // One LayoutParams object is shared by every dot; its size comes from the lubo_width and
        // lubo_height dimensions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.lubo_width), getResources().getDimensionPixelSize(R.dimen.lubo_height));
        for (int i = 0; i < mLunBoDatas.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            // Margins are set in raw pixels, 10 on each side, and are the same for every dot since
            // they share the params.
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);
            if (i == 0) {
                imageView.setImageResource(R.drawable.icon_zaiyuedu);
            } else {
                imageView.setImageResource(R.drawable.icon_homeweiyuedu);
            }
            mIndicateLayout.addView(imageView);
        }

    }

    /**
     * Case list in a vertical linear layout; rows show counts, and the price or a bought label.
     */
    private void initConsiliaLayout(View view) {
        mConsiliaRecyclerview = (RecyclerView) view.findViewById(R.id.consilia_recyclerview);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        mConsiliaRecyclerview.setLayoutManager(linearLayoutManager);

        mConsiliaAdapter = new NewBaseRecyclerAdapter<ConsiliaInfo>(getActivity()) {

            @Override
            public void bindData(RecyclerViewHolder holder, int position, ConsiliaInfo itemData) {
                holder.setText(R.id.desc_tv, itemData.getZs());
                holder.setText(R.id.doctorname_tv, itemData.getDoctor_name());
                holder.setText(R.id.degree_tv, itemData.getKs_name());
                holder.setText(R.id.hostory_tv, itemData.getYy_name());
                holder.setText(R.id.time_tv, itemData.getGen_date());
                // Counts are joined to text directly, so a read count of 12 shows as "12人阅读".
                holder.setText(R.id.readedcount_tv, itemData.getRead_cnt() + "人阅读");
                holder.setText(R.id.praisecount_tv, itemData.getMark_cnt() + "");
                holder.setText(R.id.buycount_tv, itemData.getBuy_cnt() + "人购买");
                // Is_buy equal to 1 shows the bought label; any other value shows the price, for
                // example 9 as "¥9元".
                if (1 == itemData.getIs_buy()) {
                    holder.setText(R.id.price_tv, "已购买");
                } else {
                    holder.setText(R.id.price_tv, "¥" + itemData.getPrice() + "元");
                }
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_consilia;
            }
        };
        mConsiliaAdapter.setItemClickListener(new ListViewItemClickListener<ConsiliaInfo>() {
            @Override
            public void itemClick(int position, ConsiliaInfo data) {
                // Launched with the fragment itself rather than the activity, so any result comes
                // back to this fragment's onActivityResult.
                ConsiliaDetailActivity.lunch(HomeFragment.this,data.getCase_id());
            }
        });
        mConsiliaRecyclerview.setAdapter(mConsiliaAdapter);
    }

    private void initDoctorLayout(View view) {
        mDoctorRecyclerview = (RecyclerView) view.findViewById(R.id.doctor_recyclerview);
        // Doctors are laid out in a vertical grid of 3 columns.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mDoctorRecyclerview.setLayoutManager(gridLayoutManager);

        mDoctorAdapter = new NewBaseRecyclerAdapter<DoctorInfo>(getActivity()) {

            @Override
            public void bindData(RecyclerViewHolder holder, int position, DoctorInfo itemData) {
                holder.setText(R.id.name_tv, itemData.getName());
                // Empty or null department, hospital and specialty fields show the "未设置"
                // placeholder instead of blank text.
                holder.setText(R.id.keshi_tv, TextUtils.isEmpty(itemData.getYs_ks())? "未设置": itemData.getYs_ks());
                holder.setText(R.id.hospital_tv, TextUtils.isEmpty(itemData.getYs_yy())? "未设置": itemData.getYs_yy());
                holder.setText(R.id.expertise_tv, TextUtils.isEmpty(itemData.getYs_scjb())? "未设置": itemData.getYs_scjb());
                String imgUrl = itemData.getTouxiang();
                ImageView iconImg = holder.getImageView(R.id.head_icon);
                ImageLoaderManager.getSingleton().LoadCircle(mContext, imgUrl, iconImg, R.drawable.default001);
                int resId = R.drawable.home0010;
                // Cycles six background drawables by adapter position; for example, position 7
                // gives 7 % 6 = 1, so home0011. resId starts as home0010, so the default case is
                // covered too.
                switch (position % 6) {
                    case 0:
                        resId = R.drawable.home0010;
                        break;
                    case 1:
                        resId = R.drawable.home0011;
                        break;
                    case 2:
                        resId = R.drawable.home0012;
                        break;
                    case 3:
                        resId = R.drawable.home0013;
                        break;
                    case 4:
                        resId = R.drawable.home0014;
                        break;
                    case 5:
                        resId = R.drawable.home0015;
                        break;
                }
                holder.getView(R.id.icon_bg).setBackgroundResource(resId);
                String xueli = itemData.getYs_xl();
                // Education gets two trailing spaces only when present; with an empty value the
                // line shows the title alone.
                xueli = TextUtils.isEmpty(xueli) ? "" : xueli + "  ";
                holder.setText(R.id.other_tv, xueli+itemData.getYs_zw());
                holder.setText(R.id.guanzhu_tv, itemData.getCare_cnt());
                holder.setText(R.id.manyidu_tv, itemData.getDegree());
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_doctor;
            }
        };
        mDoctorAdapter.setItemClickListener(new ListViewItemClickListener<DoctorInfo>() {
            @Override
            public void itemClick(int position, DoctorInfo data) {
                // Opens the doctor's workroom by doctor id; no login check here.
                DoctorWorkRoomActivity.lunch(getActivity(),data.getDoctor_id());
            }
        });
        mDoctorRecyclerview.setAdapter(mDoctorAdapter);
    }

    private void initDrugLayout(View view) {
        mDrugRecyclerview = (RecyclerView) view.findViewById(R.id.drug_recyclerview);
        // Drugs use the same 3-column grid as doctors.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mDrugRecyclerview.setLayoutManager(gridLayoutManager);

        mDrugAdapter = new NewBaseRecyclerAdapter<DrugInfo>(getActivity()) {

            @Override
            public void bindData(RecyclerViewHolder holder, int position, DrugInfo itemData) {
                holder.setText(R.id.name_tv, itemData.getDrug_name());
                holder.setText(R.id.desc_tv, itemData.getGnzz());
                int resId = R.drawable.home0010;
                // Same six-colour cycle by position as the doctor grid, so items in the same grid
                // slot share a colour across both lists.
                switch (position % 6) {
                    case 0:
                        resId = R.drawable.home0010;
                        break;
                    case 1:
                        resId = R.drawable.home0011;
                        break;
                    case 2:
                        resId = R.drawable.home0012;
                        break;
                    case 3:
                        resId = R.drawable.home0013;
                        break;
                    case 4:
                        resId = R.drawable.home0014;
                        break;
                    case 5:
                        resId = R.drawable.home0015;
                        break;
                }
                holder.getView(R.id.icon_bg).setBackgroundResource(resId);
                ImageView iconImg = holder.getImageView(R.id.pic_iv);
                String bitmapUrl = itemData.getPicture();
                ImageLoaderManager.getSingleton().LoadCircle(mContext, bitmapUrl, iconImg, R.drawable.default001);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_drug;
            }
        };
        mDrugAdapter.setItemClickListener(new ListViewItemClickListener<DrugInfo>() {
            @Override
            public void itemClick(int position, DrugInfo data) {
                // Opens the drug detail by drug id; no login check here.
                DrugDetailActivity.lunch(getActivity(),data.getDrug_id());
            }
        });
        mDrugRecyclerview.setAdapter(mDrugAdapter);
    }

    /**
     * Runs once per view creation, right after initViews, and asks Bugly Beta to check for an app
     * upgrade.
     */
    protected void initWidget() {
        //检查更新
        Beta.checkUpgrade(false,false);
    }

    private void startLocation() {
        // mHandler must exist before the listener is registered on the next lines, since
        // onMyLocationChanged posts to it.
        mHandler = new Handler();
        // Binds the location manager to the activity with null for the other two arguments, then
        // registers this fragment to get location changes.
        LocationManager.getInstance().bindConversation(getActivity(),null,null);
        LocationManager.getInstance().setMyLocationChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        // Interrupting the ticker ends its loop; clearing the listener stops location callbacks
        // that would otherwise touch this fragment's button after the view is gone.
        mMoveThread.interrupt();
        LocationManager.getInstance().setMyLocationChangedListener(null);
        super.onDestroyView();
    }

    /**
     * 定位变化时把城市名显示在左上角按钮上。
     *
     * @param locationInfo
     */
    @Override
    public void onMyLocationChanged(final AMapLocationInfo locationInfo) {
        if(locationInfo != null){
            // Posting through mHandler makes the button update run on the UI thread whatever
            // thread delivered the callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(locationInfo != null){
                        mLeftBtn.setText(locationInfo.getCity());
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before any extra is read.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Request code 1 carries the chosen city in "currentcity" and shows it on the left
            // button.
            case 1:
                String cur_city = data.getStringExtra("currentcity");
                mLeftBtn.setText(cur_city);
                break;
            case REQUEST_CODE:
                String resultStr = data.getStringExtra("QR_CODE");
                // Text holding both braces goes to the JSON parser; everything else is handled as
                // a URL.
                if(resultStr.contains("{")&&resultStr.contains("}")){
                    oldAnalytical(resultStr);
                }else {
                    newAnalytical(resultStr);
                }
                break;
            // Request code 257 returns an updated case under "consiliainfo"; the first list entry
            // with the same case id gets its mark, read and buy counts and bought flag copied,
            // then the list redraws.
            case 257:
                ConsiliaInfo consiliainfo=data.getParcelableExtra("consiliainfo");
                for(ConsiliaInfo info:mConsiliaAdapter.getmList()){
                    if(TextUtils.equals(info.getCase_id(), consiliainfo.getCase_id())){
                        info.setMark_cnt(consiliainfo.getMark_cnt());
                        info.setRead_cnt(consiliainfo.getRead_cnt());
                        info.setBuy_cnt(consiliainfo.getBuy_cnt());
                        info.setIs_buy(consiliainfo.getIs_buy());
                        mConsiliaAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }
    }
    /**
     * URL form of the scan: it needs a parsable URL with a non-empty doctor_id query value, but
     * the value sent on is tj_no, which may be empty or null.
     */
    private void newAnalytical(String resultStr){
        if(TextUtils.isEmpty(resultStr)){
            NToast.shortToast(getActivity(),"请扫描正确二维码");
            return;
        }
        // All spaces are removed before parsing, so stray spaces in the scanned text do not make
        // HttpUrl.parse fail.
        resultStr=resultStr.replace(" ","");
        // OkHttp's HttpUrl.parse returns null for text that is not a valid http or https URL,
        // which is then reported as a bad code.
        HttpUrl httpUrl=HttpUrl.parse(resultStr);
        if(httpUrl==null){
            NToast.shortToast(getActivity(),"请扫描正确二维码");
            return;
        }
        // Example: a URL whose query holds tj_no=A and doctor_id=7 passes the check and calls
        // guanZhu with "A".
        String tuijianma=httpUrl.queryParameter("tj_no");
        String doctor_id=httpUrl.queryParameter("doctor_id");
        if(TextUtils.isEmpty(doctor_id)){
            NToast.shortToast(getActivity(),"请扫描正确二维码");
        }else {
            LoadDialog.show(getActivity());
            guanZhu(tuijianma);
        }
    }
    /**
     * JSON form of the scan: the object is cut out and mapped to TuiJianMa, and only a non-empty
     * tj_no is sent on.
     */
    private void oldAnalytical(String resultStr){
        // Both indices take the first brace; for text like ab{"tj_no":"X"}cd the cut gives
        // {"tj_no":"X"}, and a nested object would be cut at its first closing brace.
        int startindex=resultStr.indexOf("{");
        int endIndex=resultStr.indexOf("}");
        Log.i("onActivityResult", "resultStr == " + resultStr);
        if(startindex==-1||endIndex==-1) {
            NToast.shortToast(getActivity(),"请扫描正确二维码");
            return;
        }
        // endIndex + 1 keeps the closing brace in the substring.
        String json=resultStr.substring(startindex,endIndex+1);
        Log.i("onActivityResult", "json == " + json);
        TuiJianMa tuiJianMa=null;
        // Any parse exception is shown as the bad-code toast rather than passed on.
        try{
            tuiJianMa=JsonMananger.jsonToBean(json,TuiJianMa.class);
        }catch (Exception e){
            NToast.shortToast(getActivity(),"请扫描正确二维码");
            return;
        }
        Log.i("onActivityResult", "tuiJianMa == " + tuiJianMa);
        if(tuiJianMa==null||TextUtils.isEmpty(tuiJianMa.getTj_no())) {
            NToast.shortToast(getActivity(),"请扫描正确二维码");
            return;
        }
        String tjNo=tuiJianMa.getTj_no();
        LoadDialog.show(getActivity());
        guanZhu(tjNo);
    }

    /**
     * Pull-to-refresh only: load-more and bottom overscroll are off, and the header uses a Bezier
     * layout.
     */
    public void initRefreshLayout(View view) {
        mRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        BezierLayout headerView = new BezierLayout(getActivity());
        mRefreshLayout.setHeaderView(headerView);
        // The maximum header height is passed as 140, a bare number.
        mRefreshLayout.setMaxHeadHeight(140);
        mRefreshLayout.setOverScrollBottomShow(false);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh waits 800 ms, then sends the home request again; the spinner stops
                // only in onSucceed for request 2.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDatas();
                    }
                }, 800);
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });
    }
    /**
     * Hides the badge for null, empty or "0"; any other string, for example "5", is shown as
     * given.
     */
    public void refreshCount(String count){
        if (TextUtils.isEmpty(count) || TextUtils.equals("0",count)) {
            uncount.setVisibility(View.GONE);
        } else {
            uncount.setText(count);
            uncount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends request 2 with the saved login id, or an empty string when none is saved.
     */
    private void getDatas(){
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        String loginID = sp.getString("loginid", "");
        request(2, ParameterUtils.getSingleton().getHomeMap(loginID));
    }
    /**
     * Sends the follow request with the referral number and the saved login id under GUANZHU_CODE.
     */
    private void guanZhu(String tuijianNo){
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        String loginID = sp.getString("loginid", "");
        request(GUANZHU_CODE, ParameterUtils.getSingleton().geGuanZhuMap(tuijianNo,loginID));
    }
    /**
     * Results come back by request id: 2 is home data, GUANZHU_CODE is the follow call; other ids
     * are only passed to the base class.
     */
    @Override
    public void onSucceed(int requestCode, BaseResponse result) {
        super.onSucceed(requestCode, result);
        switch (requestCode){
            case 2:
                // The first success reveals the content that initViews hid.
                if(mMainLayout.getVisibility()!=View.VISIBLE){
                    mMainLayout.setVisibility(View.VISIBLE);
                }
                mRefreshLayout.finishRefreshing();
                // The cast relies on request 2 always producing a HomeResponse.
                setDataToView((HomeResponse)result);
                break;
            case GUANZHU_CODE:
                // The follow result is only shown as a toast of the server message; no list is
                // reloaded.
                NToast.shortToast(getActivity(),result.getMsg());
                break;
        }
    }
    /**
     * Each of the three adapters gets its array from the response with true passed to addList,
     * then the review count drives the badge.
     */
    private void setDataToView(HomeResponse response){
        mConsiliaAdapter.addList(true,response.getCase_array());
        mDoctorAdapter.addList(true,response.getDoctor_array());
        mDrugAdapter.addList(true,response.getDrug_array());
        refreshCount(response.getPj_cnt());
    }
}
