/*
 * Shows the app upgrade details reported by the Bugly Beta upgrade module and drives the new
 * package's download from a single button whose label follows the download state and progress. A
 * listener registered at creation updates that button and, on completion, hands the saved file to
 * the system installer and closes. Upgrade type 2 is treated as forced: the cancel button is
 * hidden and back does nothing. Destroying the screen cancels the download and removes the
 * listener.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import java.io.File;

import yi.wenzhen.client.R;

public class DownLoadApkActivity extends Activity implements View.OnClickListener{
    private TextView beta_title,beta_upgrade_feature,beta_cancel_button,beta_confirm_button;
    /**
     * True for upgrade type 2; hides cancel and makes back a no-op.
     */
    private boolean mastUpdare;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downapk);
        // The listener is registered before the views are bound, then initViews sets the button
        // from the current task state.
        initDatas();
        initViews();
    }

    public void initViews() {
        beta_title = (TextView) findViewById(R.id.beta_title);
        beta_upgrade_feature = (TextView) findViewById(R.id.beta_upgrade_feature);
        beta_cancel_button = (TextView) findViewById(R.id.beta_cancel_button);
        beta_confirm_button = (TextView) findViewById(R.id.beta_confirm_button);
        beta_cancel_button.setOnClickListener(this);
        beta_confirm_button.setOnClickListener(this);
        updateBtn(Beta.getStrategyTask());
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        beta_title.setText(upgradeInfo.title);
        beta_upgrade_feature.setText(upgradeInfo.newFeature);
        // Only type 2 counts as forced; any other type keeps the cancel button.
        mastUpdare = upgradeInfo.upgradeType ==2;
        if(mastUpdare){
            beta_cancel_button.setVisibility(View.GONE);
        }
    }

    public void initDatas() {
        Beta.registerDownloadListener(new DownloadListener() {
            public void onReceive(DownloadTask task) {
                // Integer percent. For example, 512 saved of 2048 total shows "25%". Nothing shows
                // while the total is still unknown (zero).
                if (task.getTotalLength() != 0) {
                    beta_confirm_button.setText((task.getSavedLength()*100/task.getTotalLength())+"%");
                }
            }

            public void onCompleted(DownloadTask task) {
                // 如果下载任务成功，弹窗提示用户安装
                openFile(task.getSaveFile());
                updateBtn(task);
            }

            public void onFailed(DownloadTask task, int errorCode, String errorMsg) {
                // 下载失败
                updateBtn(task);
            }
        });
    }
    private void openFile(File file){
        Intent intent = new Intent();
        // Needed so the installer activity can start as a new task from this context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        //跳转
        startActivity(intent);
        // Closes the dialog once the installer has been launched.
        finish();
    }

    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.beta_cancel_button:
                // Cancels the download and closes; only reachable when the upgrade is not forced,
                // since the button is hidden otherwise.
                Beta.cancelDownload();
                DownLoadApkActivity.this.finish();
                break;
            case R.id.beta_confirm_button:
                DownloadTask task = Beta.getStrategyTask();
                // A task already downloading is left running rather than restarted.
                if (task != null && task.getStatus() == DownloadTask.DOWNLOADING) {
                    // 该状态下不重新开始下载
                } else {
                    // Starts or resumes the download and shows the returned task's state right
                    // away, before any listener callback.
                    updateBtn(Beta.startDownload());
                }
                break;
        }
    }
    /**
     * INIT and DELETED show start, COMPLETE install, PAUSED continue, FAILED and the rest show
     * progress. Progress is skipped while the total is zero.
     */
    public void updateBtn(DownloadTask task) {
        switch (task.getStatus()) {
            case DownloadTask.INIT:
            case DownloadTask.DELETED:
                beta_confirm_button.setText("开始下载");
                break;
            case DownloadTask.COMPLETE:
                beta_confirm_button.setText("安装");
                break;
            case DownloadTask.PAUSED:
                beta_confirm_button.setText("继续下载");
                break;
            case DownloadTask.FAILED:
                if (task.getTotalLength() != 0) {
                    beta_confirm_button.setText((task.getSavedLength()*100/task.getTotalLength())+"%");
                }
                break;
            default:
                // Example: 1536 saved of 2048 total gives 100 * 1536 / 2048 = 75, shown as "75%".
                final long total = task.getTotalLength();
                if (total == 0) {
                    // 防止除0
                    break;
                }
                long percent = 100 * task.getSavedLength() / total;
                beta_confirm_button.setText(percent+"%");
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Stops any running download and drops the listener so no callback touches this closed
        // screen's views.
        Beta.cancelDownload();
        Beta.unregisterDownloadListener();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // A non-forced upgrade sends the whole task to the background instead of finishing; a
        // forced one ignores back.
        if(!mastUpdare){
            moveTaskToBack(true);
        }
    }
}
