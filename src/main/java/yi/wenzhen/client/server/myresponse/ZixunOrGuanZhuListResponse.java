package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.DoctorInfo;

/**
 * 医生列表：the doctors the user follows or has consulted (also the rows of a doctor's assistants,
 * see GetAssitantListResponse).
 */
public class ZixunOrGuanZhuListResponse extends BaseResponse {
    private ArrayList<DoctorInfo> data;

    public ArrayList<DoctorInfo> getData() {
        return data;
    }

    public void setData(ArrayList<DoctorInfo> data) {
        this.data = data;
    }
}
