/* Stand-in for the payment SDK's PayTask (the SDK itself is served; its PayTask cannot finish a
   payment here and, without the payment app, blocks for seconds under Robolectric). No payment
   succeeds: payV2 answers at once as a payment the user cancelled (resultStatus "6001").
   The AAR's classes are unpacked into target/classes at generate-sources, before javac; javac's
   output of this file then overwrites the AAR's PayTask.class, so this class is the one that runs. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
