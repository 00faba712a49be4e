/*
 * Shows one drug's details. The drug id from the launching intent drives a single request, and
 * onSucceed fills nine text views and turns the drug's pictures into carousel entries. initLunBo
 * then wires the ViewPager adapter, builds one indicator dot per picture and starts a background
 * thread. Every three seconds that thread posts a message to mHandler, which moves the pager on.
 * mLunBoDatas is shared by the adapter, the dots and the handler, so it is filled before initLunBo
 * runs. onDestroy interrupts the timer thread to end the carousel.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.DrugInfo;
import yi.wenzhen.client.model.LunBoInfo;
import yi.wenzhen.client.model.PictureInfo;
import yi.wenzhen.client.server.myresponse.DrugDetailResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.adapter.NavigationAdapter;

/**
 * 药品详情
 */
public class DrugDetailActivity extends NewBaseActivity<DrugDetailResponse> {

    /**
     * Drug id read from the "drugId" extra that lunch puts in the intent; null when the extra is
     * absent.
     */
    private String mDrugId;
    NavigationAdapter navigationAdapter;
    ViewPager mViewPager;//轮播图
    /**导航点线性布局*/
    LinearLayout mIndicateLayout;
    List<LunBoInfo> mLunBoDatas;
    /**
     * Running tick count raised by mHandler on each timer message; it is reduced modulo the
     * picture count to pick a page.
     */
    int position ;
    private View mMainView;
    /**
     * Timer thread started by startMove; kept so onDestroy can interrupt it.
     */
    private Thread mMoveThread;

    @Override
    public int getContentViewId() {
        return R.layout.activity_drugdetail;
    }

    @Override
    public void getIntentData() {
        mDrugId = getIntent().getStringExtra("drugId");
    }

    @Override
    public void initViews() {
        setTitle("药品详情");
        mMainView = (View) getView(R.id.main_layout);
        mMainView.setVisibility(View.VISIBLE);
        mViewPager = (ViewPager) getView(R.id.viewpager);
        mIndicateLayout = (LinearLayout) getView(R.id.indicatelayout);

        getData();
    }

    @Override
    public void initDatas() {
        super.initDatas();
        mLunBoDatas = new ArrayList<>();
    }

    private void initLunBo() {
        navigationAdapter = new NavigationAdapter(DrugDetailActivity.this, mLunBoDatas, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.getCurrentItem();
            }
        });
        mViewPager.setAdapter(navigationAdapter);
        // Keeps the dots in step with the page, whether the page changes by swipe or by the
        // timer's setCurrentItem call.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setmViewPager();
        /**自动滑动方法*/
        startMove();
    }

	public void setmViewPager() {
        //添加ViewPager底下的指示器
        addIndicator();
        // The adapter is refreshed only when there are pictures; with none, addIndicator has
        // already left the dot row empty.
        if (mLunBoDatas.size()!=0){
            navigationAdapter.notifyDataSetChanged(mLunBoDatas);
        }
	}

	/**自动轮播方法*/
	private void startMove() {
		
		mMoveThread = new Thread(){
			public void run() {
				// Loops until interrupted. An interrupt during sleep throws, and one that lands
				// while sending sets the flag so the next sleep throws at once.
				while (true) {
					try {
						Thread.sleep(3000);
					
						// Only posts a message; the page change happens on the handler's thread,
						// not on this one.
						mHandler.sendEmptyMessage(0);
						
					} catch (InterruptedException e) {
						// onDestroy ends the carousel.
						return;
					}
				}
			};
		};
		mMoveThread.start();

	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it handles messages
	 * on the thread that constructs the activity.
	 */
	private Handler mHandler =new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			position ++;
			if (mLunBoDatas.size()!=0){
                // Example: with 3 pictures and position raised to 4, 4 % 3 selects page 1.
                mViewPager.setCurrentItem(position % (mLunBoDatas.size()));//轮播到第几个图片
            }

		};
	};

    /**最下端的指示器的逻辑*/
    public void setIndicator(int current) {
        for(int i=0;i<mIndicateLayout.getChildCount();i++){
            ImageView view=(ImageView) mIndicateLayout.getChildAt(i);
            // The modulo keeps any page index within the dot count; with 4 dots, current 5 lights
            // dot 1. With an empty row the loop body never runs, so the modulo by zero is never
            // reached.
            if(current%mIndicateLayout.getChildCount()==i){
                view.setImageResource(R.drawable.shape_zhishiqi_select);
            }else{
                view.setImageResource(R.drawable.shape_zhishiqi_unselect);
            }
        }
    }

    /**添加ViewPager小圆点的方法*/
    public void addIndicator() {
        // Clearing first keeps repeated calls from stacking dots.
        mIndicateLayout.removeAllViews();
        // One params object, sized from the lubo_width dimension, is shared by every dot; margins
        // are 10 pixels left and right.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.lubo_width), getResources().getDimensionPixelSize(R.dimen.lubo_width));
        for(int i=0;i<mLunBoDatas.size();i++){
            ImageView view=new ImageView(this);
            params.setMargins(10, 0, 10, 0);
            view.setLayoutParams(params);
            // The first dot starts selected to match the pager's initial page 0.
            if(i==0){
                view.setImageResource(R.drawable.shape_zhishiqi_select);
            }else{
                view.setImageResource(R.drawable.shape_zhishiqi_unselect);
            }
            mIndicateLayout.addView(view);
        }
    }


    public void getData(){
        // The loading dialog is dismissed in onSucceed.
        LoadDialog.show(this);
        request(ParameterUtils.getSingleton().getDrugDetail(mDrugId));
    }

    @Override
    public void onSucceed(int what, DrugDetailResponse response) {
        LoadDialog.dismiss(this);
        setDatatoView(response.getData());
    }

    private void setDatatoView(DrugInfo drugInfo){
        mMainView.setVisibility(View.VISIBLE);
        TextView tvName=(TextView)getView(R.id.drugname_tv);
        TextView tvpinpai=(TextView)getView(R.id.pinpai_tv);
        TextView tvguige=(TextView)getView(R.id.guige_tv);
        TextView tvzhongliang=(TextView)getView(R.id.zhongliang_tv);
        TextView tvsccs=(TextView)getView(R.id.sccs_tv);
        TextView tvgnzz=(TextView)getView(R.id.gnzz_tv);
        TextView yfylTv=(TextView)getView(R.id.yfyl_tv);
        TextView blfyTv=(TextView)getView(R.id.blfy_tv);
        TextView zysxTv=(TextView)getView(R.id.zysx_tv);
        tvName.setText(drugInfo.getDrug_name());
        tvpinpai.setText(drugInfo.getPp());
        tvguige.setText(drugInfo.getGg());
        tvzhongliang.setText(drugInfo.getZl());
        tvsccs.setText(drugInfo.getSccs());
        tvgnzz.setText(drugInfo.getGnzz());
        yfylTv.setText(drugInfo.getYfyl());
        blfyTv.setText(drugInfo.getBlfy());
        zysxTv.setText(drugInfo.getZysx());
        // Each picture becomes one carousel entry, appended to mLunBoDatas before initLunBo reads
        // it.
        for(PictureInfo pictureInfo:drugInfo.getPictures()) {
            LunBoInfo lunBoInfo=new LunBoInfo(pictureInfo.getPicture());
            mLunBoDatas.add(lunBoInfo);
        }
        initLunBo();
    }

    @Override
    protected void onDestroy() {
        if (mMoveThread != null) {
            mMoveThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Static entry point; the id travels as the "drugId" extra that getIntentData reads back.
     */
    public static void lunch(Context context, String drugId){
        Intent intent = new Intent(context, DrugDetailActivity.class);
        intent.putExtra("drugId", drugId);
        context.startActivity(intent);
    }
}
