/*
 * Wraps a single PrescriptionTypeBean payload in the shared BaseResponse type. getData returns
 * null until setData is called.
 */
package yi.wenzhen.client.model;

import yi.wenzhen.client.server.myresponse.BaseResponse;

public class QueryDzcfTypeResponse extends BaseResponse {

    private PrescriptionTypeBean data;

    public PrescriptionTypeBean getData() {
        return data;
    }

    public void setData(PrescriptionTypeBean data) {
        this.data = data;
    }
}
