/*
 * Extends BaseResponse with one PatientUserInfo as its data, stored and returned unchanged by its
 * accessors.
 */
package yi.wenzhen.client.server.myresponse;

import yi.wenzhen.client.model.PatientUserInfo;

public class UserInfoResponse extends BaseResponse {
    private PatientUserInfo data;

    public PatientUserInfo getData() {
        return data;
    }

    public void setData(PatientUserInfo data) {
        this.data = data;
    }
}
