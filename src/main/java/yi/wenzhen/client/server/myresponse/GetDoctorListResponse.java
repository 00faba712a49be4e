/*
 * Carries one DoctorListResult object as the payload, exposed through getData and setData with no
 * checks.
 */
package yi.wenzhen.client.server.myresponse;

import yi.wenzhen.client.model.DoctorListResult;

public class GetDoctorListResponse extends BaseResponse {
    private DoctorListResult data;

    public DoctorListResult getData() {
        return data;
    }

    public void setData(DoctorListResult data) {
        this.data = data;
    }

}
