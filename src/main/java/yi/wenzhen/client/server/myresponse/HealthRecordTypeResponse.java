/*
 * Carries a List of HealthRecordInfo entries as the payload. The field is declared as List rather
 * than ArrayList, so any List implementation can be stored.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

import yi.wenzhen.client.model.HealthRecordInfo;

public class HealthRecordTypeResponse extends BaseResponse {
    private List<HealthRecordInfo> data;

    public List<HealthRecordInfo> getData() {
        return data;
    }

    public void setData(List<HealthRecordInfo> data) {
        this.data = data;
    }

}
