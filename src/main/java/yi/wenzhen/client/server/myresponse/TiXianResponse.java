/*
 * Extends BaseResponse with a list of TiXianRecordInfo as data, stored and returned unchanged by
 * getData and setData.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

import yi.wenzhen.client.model.TiXianRecordInfo;

public class TiXianResponse extends BaseResponse {
    private List<TiXianRecordInfo> data;

    public List<TiXianRecordInfo> getData() {
        return data;
    }

    public void setData(List<TiXianRecordInfo> data) {
        this.data = data;
    }
}
