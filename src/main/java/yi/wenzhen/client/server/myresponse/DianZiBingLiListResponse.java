/*
 * Carries a List of BingLiInfo entries, the list counterpart of the single object in
 * BingLiDetailResponse.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

import yi.wenzhen.client.model.BingLiInfo;

public class DianZiBingLiListResponse extends BaseResponse {
    private List<BingLiInfo> data;

    public List<BingLiInfo> getData() {
        return data;
    }

    public void setData(List<BingLiInfo> data) {
        this.data = data;
    }

}
