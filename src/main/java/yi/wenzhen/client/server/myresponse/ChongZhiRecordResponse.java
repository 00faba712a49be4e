/*
 * Carries a list of ChongZhiInfo records as the payload. getData returns the stored list itself,
 * so changes to it affect this response.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

import yi.wenzhen.client.model.ChongZhiInfo;

public class ChongZhiRecordResponse extends BaseResponse {
    private List<ChongZhiInfo> data;

    public List<ChongZhiInfo> getData() {
        return data;
    }

    public void setData(List<ChongZhiInfo> data) {
        this.data = data;
    }
}
