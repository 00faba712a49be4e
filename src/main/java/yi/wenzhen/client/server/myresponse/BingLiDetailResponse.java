/*
 * Carries a single BingLiInfo object as the response payload, exposed through getData and setData.
 */
package yi.wenzhen.client.server.myresponse;

import yi.wenzhen.client.model.BingLiInfo;

public class BingLiDetailResponse extends BaseResponse {
    private BingLiInfo data;

    public BingLiInfo getData() {
        return data;
    }

    public void setData(BingLiInfo data) {
        this.data = data;
    }

}
