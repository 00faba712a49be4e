/*
 * Launch screen that routes on OpenInstall wake-up data. onCreate registers for the wake-up result
 * and calls normal, which connects RongIM with the stored login token or else sets an EXIT flag.
 * In onWakeUpFinish, an error, missing data or an empty payload goes to startSplash, which opens
 * MainActivity after 500 ms and finishes. A payload containing "inParameter" is unwrapped by
 * oldOpenstall, and newOpenstall parses the JSON for a doctor_id, records it in the "WEAKUPDOCTOR"
 * preferences and opens that doctor's work room. onNewIntent repeats the wake-up check for intents
 * that reach a running instance.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;

import io.rong.imkit.RongIM;

import java.util.Map;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.server.utils.json.JsonMananger;
import yi.wenzhen.client.ui.SealAppContext;

public class SplashActivity extends Activity implements AppWakeUpListener {

    /**
     * Editor for the "WEAKUPDOCTOR" preferences, assigned only in newOpenstall.
     */
    SharedPreferences.Editor mEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // onCreate never navigates by itself; leaving this screen depends on onWakeUpFinish or
        // onActivityResult.
        OpenInstall.getWakeUp(getIntent(), this);
        //通过OpenInstall.getWakeUp获取唤醒参数，据此返回结果作出不同的处理

        normal();
    }


    private void normal() {

        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);

        String token = sp.getString("loginToken", "");

        // With a stored token, the RongIM connection starts using the shared callback from
        // SealAppContext; without one, EXIT is set to true with apply, which writes
        // asynchronously.
        if(!TextUtils.isEmpty(token)){
            /*
             * 建立与服务器的连接
             */
            RongIM.connect(token, SealAppContext.getInstance().getConnectCallback());

        } else {
            sp.edit().putBoolean("EXIT", true).apply();
        }
    }
    private void goToMain(){

        NLog.e("Openinstall", "Splashactivity---this = " + this);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash screen from the back stack once MainActivity starts.
        this.finish();
    }

    private void startSplash(){
        // The Handler is created on the main thread here, so goToMain runs there after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMain();
            }
        }, 500);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Called when an intent reaches an already running instance; the wake-up data is read from
        // this new intent rather than from getIntent().
        super.onNewIntent(intent);
        NLog.e("SplashActivity", "onNewIntent = " );
        //从后台唤起APP处理
        OpenInstall.getWakeUp(intent, this);
    }

    @Override
    public void onWakeUpFinish(AppData appData, com.fm.openinstall.model.Error error) {
        NLog.e("Openinstall","Splashactivity---唤醒");
        //获取自定义传递的参数，自行处理业务跳转
        if (error == null&&appData!=null) {
            String data=appData.getData();
            // An empty payload carries no doctor, so it goes on to MainActivity like a plain start.
            if (TextUtils.isEmpty(data)) {
                startSplash();
                return;
            }
            Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
            // The substring test picks the older wrapped format, e.g. a payload whose inParameter
            // field holds the JSON text {"doctor_id":"7"} takes the old path, while
            // {"doctor_id":"7"} itself goes straight to newOpenstall.
            if (data.contains("inParameter")){
                oldOpenstall(appData);
            }else {
                newOpenstall(data);
            }
        }else {
                startSplash();
        }
    }
    private void newOpenstall(final String data){
        try {
            // A payload that fails to parse goes on to MainActivity like a plain start.
            Map<String,String> map= JsonMananger.JsonToMap(data);
            String doctor_id= map.get("doctor_id");
            // An absent or empty doctor_id falls back to the normal start.
            if (!TextUtils.isEmpty(doctor_id)){
                // The doctor id is stored as a key with the value true and committed synchronously
                // before the work room is opened.
                mEditor = getSharedPreferences("WEAKUPDOCTOR",MODE_PRIVATE).edit();
                mEditor.putBoolean(doctor_id,true).commit();
                DoctorWorkRoomActivity.lunch(this,doctor_id);
            }else {
                startSplash();
            }
        } catch (HttpException e) {
            e.printStackTrace();
            startSplash();
        }
    }

    /**
     * 旧格式的唤醒数据：从 inParameter 字段取出参数，再按新格式处理
     */
    private void oldOpenstall(AppData appData){
        // The channel is only logged.
        String channelCode = appData.getChannel(); //动态获取的渠道编号
        String bindData = appData.getData();  //动态获取自定义数据
        Log.d("StartActivity", "channel = " + channelCode);
        Log.d("StartActivity", "install = " + bindData);


        // A parse failure leaves map null, so inParameter stays null and the empty check below
        // sends control to startSplash.
        Map<String,String> map =null;
        try {
            map = JsonMananger.JsonToMap(bindData);
        } catch (HttpException e) {
            e.printStackTrace();
        }

        String  inParameter =null;
        if(map!=null){
            inParameter=map.get("inParameter");
        }

        if (TextUtils.isEmpty(inParameter)){
            startSplash();
            return;
        }
        newOpenstall(inParameter); //根据自定义的字段名获取安装传递的值

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK) return;
        // Only request code 1 with an OK result leads to MainActivity; any other result leaves
        // this screen as it is.
        if(1 == requestCode){
            goToMain();
        }
    }


}
