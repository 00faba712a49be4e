/*
 * Response wrapper whose data payload is an ApplyRefund, a nested class with no fields, so it
 * carries no values of its own.
 */
package yi.wenzhen.client.model;

import yi.wenzhen.client.server.myresponse.BaseResponse;

public class ApplyRefundResponse extends BaseResponse {

    private ApplyRefund data;

    public ApplyRefund getData() {
        return data;
    }

    public void setData(ApplyRefund data) {
        this.data = data;
    }

    public static class ApplyRefund {
    }
}
