/*
 * Exercises both request paths against real backend answers. A direct CallServer request has a
 * listener that records each outcome as text. A screen-driven payment request shows its refusal as
 * a toast.
 */
package yi.wenzhen.client.network;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.R;
import yi.wenzhen.client.https.CallServer;
import yi.wenzhen.client.https.HttpListener;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.server.myresponse.MyWalletResponse;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.MyAccountActivity;
import yi.wenzhen.client.ui.myactivity.MyWalletActivity;
import yi.wenzhen.client.ui.myactivity.PayActivity;

/** Both request paths: the answer comes back parsed, a code other than 0 is a failure. */
public class NetworkTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void noHttpPathParsesTheAnswerAndSendsRefusalsToOnFailed() {
        List<String> got = new ArrayList<>();
        // Each outcome becomes one string, what:money on success and what:code:message on failure,
        // so one list comparison checks both calls and their order.
        HttpListener<MyWalletResponse> listener = new HttpListener<MyWalletResponse>() {
            @Override
            public void onSucceed(int what, MyWalletResponse response) {
                got.add(what + ":" + response.getData().getMoney());
            }

            @Override
            public void onFailed(int what, int code, String message) {
                got.add(what + ":" + code + ":" + message);
            }
        };
        CallServer.getRequestInstance().add(RuntimeEnvironment.getApplication(), 1,
                ParameterUtils.getSingleton().getMyWalletMoney("10001"), listener);
        // The second request is sent only after the first answer arrives, so the list order
        // follows the what values.
        waitUntil(() -> got.size() == 1);
        CallServer.getRequestInstance().add(RuntimeEnvironment.getApplication(), 2,
                ParameterUtils.getSingleton().getMyWalletMoney("99999"), listener);
        waitUntil(() -> got.size() == 2);
        // User 10001 holds 500.00. The unknown id 99999 comes back with code 1, which reaches
        // onFailed instead of onSucceed.
        assertEquals("[1:500.00, 2:1:用户不存在]", got.toString());
    }

    @Test
    public void sealActionPathParsesTheAnswerAndShowsRefusals() {
        MainActivity main = loggedIn();
        // The main screen's fragments are reached by position: index 2 holds the profile entry and
        // index 0 the wallet entry.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        tabs.get(2).getView().findViewById(R.id.start_user_profile).performClick();
        MyAccountActivity account = next(main, MyAccountActivity.class);
        // The profile is opened and fully loaded first, so its request is done before the payment
        // request starts.
        idleFor(1000);
        waitUntil(() -> "65kg".equals(text(account, R.id.weight_tv)));

        tabs.get(0).getView().findViewById(R.id.qianbao_layout).performClick();
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        click(wallet, R.id.reg_button);
        PayActivity pay = next(wallet, PayActivity.class);
        ((EditText) pay.findViewById(R.id.monkey_et)).setText("0");
        click(pay, R.id.submit_btn);
        idleFor(1000);
        waitUntil(() -> "金额错误".equals(toast()));
    }
}
