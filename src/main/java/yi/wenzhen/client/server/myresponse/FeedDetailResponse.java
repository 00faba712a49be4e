/*
 * Carries a single FeedInfo object as the response payload, exposed through getData and setData.
 */
package yi.wenzhen.client.server.myresponse;

import yi.wenzhen.client.model.FeedInfo;

public class FeedDetailResponse extends BaseResponse {
    private FeedInfo data;

    public FeedInfo getData() {
        return data;
    }

    public void setData(FeedInfo data) {
        this.data = data;
    }
}
