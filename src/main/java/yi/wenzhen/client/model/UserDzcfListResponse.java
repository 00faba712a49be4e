/*
 * Wraps a list of PrescriptionListInfo entries in the BaseResponse type. getData returns that same
 * list, or null when none was set.
 */
package yi.wenzhen.client.model;

import java.util.List;

import yi.wenzhen.client.server.myresponse.BaseResponse;

public class UserDzcfListResponse extends BaseResponse {


    private List<PrescriptionListInfo> data;

    public List<PrescriptionListInfo> getData() {
        return data;
    }

    public void setData(List<PrescriptionListInfo> data) {
        this.data = data;
    }

}
