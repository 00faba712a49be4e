/*
 * Launch screen that shows either a first-run guide pager or a one-second splash, then opens
 * MainActivity. The "config" preferences decide the branch: when "ISFIRSTSTARTUP" is missing or
 * true, four guide images go into a ViewPager whose page changes drive the indicator image and the
 * start button, and OpenInstall is asked for install data, which onInstallFinish parses into a
 * stored referral code. Otherwise the splash is shown and, if a login token is stored, RongIM
 * connects with it. Both branches finish this activity when MainActivity starts, and each onCreate
 * resets the stored pay-status flag to false.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Map;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.server.utils.json.JsonMananger;
import yi.wenzhen.client.ui.SealAppContext;
import yi.wenzhen.client.ui.adapter.NavigationAdapter;

/**
 * 启动页
 */
public class StartActivity extends Activity implements AppInstallListener {

    private Handler handler = new Handler();


    ViewPager mViewPager;
    ImageView guid_iv,loginbtn;

    boolean isFirstLoad;
    SharedPreferences sp;
    RelativeLayout splashLayout;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        context = this;

        // The same "config" preferences hold the first-start flag, the login token, the referral
        // code and the pay-status flag used below.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install takes the guide branch.
        isFirstLoad = sp.getBoolean("ISFIRSTSTARTUP", true);
        if(isFirstLoad){
            initGuid();
            // Only requested on the guide branch; this activity is the listener, so the result
            // arrives in onInstallFinish.
            OpenInstall.getInstall(this);
            // loginbtn is only assigned inside initGuid, so initGuid must run before this listener
            // is set.
            loginbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMain();
                }
            });
        }else{
            normal();
        }

        //启动页的时候，要回到微信支付未完成的状态
        sp.edit().putBoolean("SIGN_WX_PAY_STATUS",false).commit();
    }

    private void initGuid() {
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        loginbtn = (ImageView) findViewById(R.id.loginbtn);
        guid_iv = (ImageView) findViewById(R.id.guid_iv);
        guid_iv.setVisibility(View.VISIBLE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 加载引导页布局及数据
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.drawable.splash1);
        list.add(R.drawable.splash2);
        list.add(R.drawable.splash3);
        list.add(R.drawable.splash4);
        loadSpashImage(list);
    }

    /**
     * The splash starts before the token check, so navigation happens after one second whether or
     * not a token exists.
     */
    private void normal() {

        startSplash();
        String token = sp.getString("loginToken", "");

        // A non-empty token starts the RongIM connection with the shared callback; an empty token
        // writes "EXIT" as true instead.
        if (!TextUtils.isEmpty(token)) {

            /**
             * 建立与服务器的连接
             */
            RongIM.connect(token, SealAppContext.getInstance().getConnectCallback());
        } else {

            sp.edit().putBoolean("EXIT", true).apply();

        }
    }

    /**
     * finish() removes the start screen, so Back from MainActivity does not return to the guide or
     * splash.
     */
    private void goToMain(){
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }


    //openinstall
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter(){
        @Override
        public void onWakeUp(AppData appData) {
            String channelCode = appData.getChannel();
            String bindData = appData.getData();
            Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
        }
    };

    @Override
    public void onInstallFinish(AppData appData, com.fm.openinstall.model.Error error) {
        NLog.e("StartActivity", "StartActivity---启动 error=" + error);
        if (error == null && appData != null) {
            NLog.e("StartActivity", "channel = " + appData.getChannel());
            NLog.e("StartActivity", "installdata = " + appData.getData());

            boolean flag = false;
            String installData = appData.getData();
            if (appData.getData().contains("inParameter")) flag = true;
            if (flag) {/** data有inParameter就是旧的 */
                oldOpenstall(appData);
            }else {
                newOpenstall(installData);
            }
        }
    }

    /**
     * Parses the install JSON and stores a non-empty "tj_no" under "firstinstalltuijian_code". An
     * empty string, a parse failure (map left null), an empty map or a missing or empty tj_no all
     * store nothing.
     */
    private void newOpenstall(String installData) {
        if (!TextUtils.isEmpty(installData)) {
            Map map = null;
            try {
                // A parse failure only prints the stack trace; map stays null and the size check
                // below skips storing.
                map = JsonMananger.JsonToMap(installData);
            } catch (HttpException e) {
                e.printStackTrace();
            }
            NLog.e("StartActivity", "map = " + map);
            if (map != null && map.size() != 0) {
                NLog.e("StartActivity", "map.size = " + map.size());
                String tj_no = (String) map.get("tj_no");          //推荐码
                String doctor_id = (String) map.get("doctor_id");  //医生ID
                NLog.e("StartActivity","tj_no "+tj_no);
                if (!TextUtils.isEmpty(tj_no)){
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("firstinstalltuijian_code",tj_no);
                    editor.commit();
                }
            }
        }
    }

    /***
     * 旧的openinstall参数，实际数据在inParameter中
     */
    private void oldOpenstall(AppData appData) {
        Log.d("StartActivity", "channel = " + appData.getChannel());
        Log.d("StartActivity", "install = " + appData.getData());


        // If parsing fails, or the key is absent so map.get returns null, newOpenstall gets an
        // empty or null string, and TextUtils.isEmpty makes it return without storing.
        Map<String, String> map = null;
        try {
            map = JsonMananger.JsonToMap(appData.getData());
        } catch (HttpException e) {
            e.printStackTrace();
        }

        String inParameter = "";
        if (map!=null){
            inParameter = map.get("inParameter");
        }
        newOpenstall(inParameter);
    }

    /**
     * The start button is visible only on the last page; with four images that is position 3.
     * Positions 0 to 3 each pick their own indicator drawable, and any other position leaves the
     * current image unchanged.
     */
    public void setIndicator(int position) {

        // Reads the adapter's count, so this must only run after loadSpashImage has set the
        // adapter.
        if (position == mViewPager.getAdapter().getCount() - 1) {
            loginbtn.setVisibility(View.VISIBLE);
        } else {
            loginbtn.setVisibility(View.INVISIBLE);
        }



        switch (position) {
            case 0:
                guid_iv.setImageResource(R.drawable.guid_1);
                break;
            case 1:
                guid_iv.setImageResource(R.drawable.guid_2);
                break;
            case 2:
                guid_iv.setImageResource(R.drawable.guid_3);
                break;
            case 3:
                guid_iv.setImageResource(R.drawable.guid_4);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter is set before setIndicator(0) because setIndicator reads the adapter count. The
     * call sets the button and indicator for the first page, where no page-change callback has
     * fired yet.
     */
    public void loadSpashImage(ArrayList<Integer> list) {
        NavigationAdapter adapter = new NavigationAdapter(this, list);
        mViewPager.setAdapter(adapter);
        setIndicator(0);
    }

    /**
     * 广告页
     */
    boolean hadStartMainPage = false;

    /**
     * The tap on tologinbtn and the delayed runnable both run on the main thread and check and set
     * hadStartMainPage. Whichever comes first opens MainActivity, and the other then does nothing,
     * so MainActivity starts only once.
     */
    private void startSplash() {

        splashLayout = (RelativeLayout) findViewById(R.id.splashLayout);
        splashLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.tologinbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hadStartMainPage) {
                    hadStartMainPage = true;
                    goToMain();
                }
            }
        });
        // Hides the guide layout so only the splash layout is visible on this branch.
        findViewById(R.id.guid_layout).setVisibility(View.GONE);
        // Fires after 1000 ms, so a user who does not tap is taken to MainActivity after one
        // second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hadStartMainPage) {
                    hadStartMainPage = true;

                    goToMain();
                }

            }
        }, 1000);


    }
}
