/*
 * Carries one PatientUserInfo object as the payload. getData returns null until setData has stored
 * a value.
 */
package yi.wenzhen.client.server.myresponse;

import yi.wenzhen.client.model.PatientUserInfo;

/**
 * 类功能：登录 - 返回类
 */
public class LoginResponse extends BaseResponse {
    private PatientUserInfo data;

    public PatientUserInfo getData() {
        return data;
    }

    public void setData(PatientUserInfo data) {
        this.data = data;
    }
}
