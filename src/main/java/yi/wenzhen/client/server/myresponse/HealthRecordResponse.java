/*
 * Carries an ArrayList of HealthRecordInfo entries as the payload. HealthRecordTypeResponse holds
 * the same element type behind a List.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.HealthRecordInfo;

public class HealthRecordResponse extends BaseResponse {
    private ArrayList<HealthRecordInfo> data;

    public ArrayList<HealthRecordInfo> getData() {
        return data;
    }

    public void setData(ArrayList<HealthRecordInfo> data) {
        this.data = data;
    }

}
