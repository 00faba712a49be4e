/*
 * Shows the about page. initViews sets the title, displays the installed version name read from
 * the package manager, and wires a button to Bugly's Beta.checkUpgrade. The data hooks from
 * MyBaseActivity are left empty, and other screens open the page through lunch.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.network.http.HttpException;

public class AboutActivity extends MyBaseActivity {

    private TextView mVersionNameTv;

    @Override
    public void getIntentData() {

    }

    @Override
    public void initViews() {
        setTitle(getString(R.string.abotmine));
        mVersionNameTv = (TextView) findViewById(R.id.versionname_tv);
        // For example, a version name 1.0 displays as 当前版本: 1.0.
        mVersionNameTv.setText("当前版本: " + getVersionName());
        findViewById(R.id.checkversion_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Beta.checkUpgrade(true,false);//检查更新
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    /**
     * Starts this page from the given Context; MineFragment calls it even when no user is logged
     * in.
     */
    public static void lunch(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    /**
     * Looks up this app's own package through getPackageName and returns its versionName for the
     * label in initViews.
     */
    private String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return  packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return packageInfo.versionName;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_aboutmine;
    }

    @Override
    protected int getHomeBgRes() {
        return R.drawable.aboutmine001;
    }
}
