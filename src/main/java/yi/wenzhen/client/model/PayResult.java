package yi.wenzhen.client.model;

import java.util.Map;

/**
 * 第三方支付结果：the map returned by the pay call. resultStatus "9000" means paid; result is
 * the JSON text that AlipayPayResponse parses.
 */
public class PayResult {
    private String resultStatus;   //结果码
    private String result;   //支付结果（JSON）

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
