/*
 * Carries a List of ChuFangInfo entries as the payload, the list counterpart of the single object
 * in ChuFangDetailResponse.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

import yi.wenzhen.client.model.ChuFangInfo;

public class DianZiChuFangListResponse extends BaseResponse {
    private List<ChuFangInfo> data;

    public List<ChuFangInfo> getData() {
        return data;
    }

    public void setData(List<ChuFangInfo> data) {
        this.data = data;
    }

}
