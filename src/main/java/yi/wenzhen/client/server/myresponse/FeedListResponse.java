/*
 * Carries a List of FeedInfo entries as the payload, the list counterpart of the single object in
 * FeedDetailResponse.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

import yi.wenzhen.client.model.FeedInfo;

public class FeedListResponse extends BaseResponse {
    private List<FeedInfo> data;

    public List<FeedInfo> getData() {
        return data;
    }

    public void setData(List<FeedInfo> data) {
        this.data = data;
    }
}
