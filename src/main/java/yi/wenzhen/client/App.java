package yi.wenzhen.client;

import android.app.Application;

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

/**
 * Sets up the IM that the screens rely on: the app's message types, the providers that draw
 * them in the conversation screen, and the app's IM listeners.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RongIM.init(this);
        SealAppContext.init(this);
        RongIM.registerMessageType(OrderMessage.class);
        RongIM.registerMessageType(TipMessage.class);
        RongIM.registerMessageType(PrescriptionMessage.class);
        RongIM.registerMessageType(IllnessMessage.class);
        RongIM.registerMessageTemplate(new MyTextMessageItemProvider());
        RongIM.registerMessageTemplate(new TipMessageProvider());
        RongIM.registerMessageTemplate(new OrderMessageProvider());
        RongIM.registerMessageTemplate(new PrescriptionMessageProvider());
    }
}
