/*
 * Carries a single ChuFangInfo object as the response payload, exposed through getData and
 * setData.
 */
package yi.wenzhen.client.server.myresponse;

import yi.wenzhen.client.model.ChuFangInfo;

public class ChuFangDetailResponse extends BaseResponse {
    private ChuFangInfo data;

    public ChuFangInfo getData() {
        return data;
    }

    public void setData(ChuFangInfo data) {
        this.data = data;
    }

}
