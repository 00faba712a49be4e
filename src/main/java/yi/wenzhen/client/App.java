/*
 * Runs once when the process starts and prepares the instant-messaging and upgrade services before
 * any screen opens. RongIM is initialised first, then the app context is set up on top of it. Next
 * come the four custom message types and the four providers that draw message rows. Last, the
 * upgrade listener is assigned before Bugly.init, so it is already in place when the upgrade SDK
 * starts.
 */
package yi.wenzhen.client;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import io.rong.imkit.RongIM;

import yi.wenzhen.client.message.IllnessMessage;
import yi.wenzhen.client.message.OrderMessage;
import yi.wenzhen.client.message.PrescriptionMessage;
import yi.wenzhen.client.message.TipMessage;
import yi.wenzhen.client.message.provider.MyTextMessageItemProvider;
import yi.wenzhen.client.message.provider.OrderMessageProvider;
import yi.wenzhen.client.message.provider.PrescriptionMessageProvider;
import yi.wenzhen.client.message.provider.TipMessageProvider;
import yi.wenzhen.client.ui.SealAppContext;
import yi.wenzhen.client.ui.myactivity.DownLoadApkActivity;

/**
 * Sets up the IM that the screens rely on: the app's message types, the providers that draw
 * them in the conversation screen, and the app's IM listeners; and the upgrade SDK, whose
 * upgrades open DownLoadApkActivity.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The IM client must exist before SealAppContext.init and the registrations below attach
        // to it.
        RongIM.init(this);
        SealAppContext.init(this);
        // Registering a content class lets incoming messages with its tag be decoded into it
        // through that class's byte[] constructor.
        RongIM.registerMessageType(OrderMessage.class);
        RongIM.registerMessageType(TipMessage.class);
        RongIM.registerMessageType(PrescriptionMessage.class);
        RongIM.registerMessageType(IllnessMessage.class);
        // MyTextMessageItemProvider is registered alongside the custom providers, so plain text
        // rows are drawn by the app's own provider too.
        RongIM.registerMessageTemplate(new MyTextMessageItemProvider());
        RongIM.registerMessageTemplate(new TipMessageProvider());
        RongIM.registerMessageTemplate(new OrderMessageProvider());
        RongIM.registerMessageTemplate(new PrescriptionMessageProvider());
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                // A non-null strategy means an upgrade is available. FLAG_ACTIVITY_NEW_TASK is
                // needed because startActivity is called on the Application, not on an Activity.
                if (strategy != null) {
                    startActivity(new Intent(App.this, DownLoadApkActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (isManual) {
                    Toast.makeText(App.this, ret == 0 ? Beta.strToastYourAreTheLatestVersion
                            : Beta.strToastCheckUpgradeError, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The final false turns off the SDK's debug mode.
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }
}
