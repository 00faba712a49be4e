/*
 * Carries an ArrayList of DepartMentInfo entries as the payload. getData returns exactly the list
 * last passed to setData, or null if none was set.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.DepartMentInfo;

public class DepartmentListResponse extends BaseResponse {
    private ArrayList<DepartMentInfo> data;

    public ArrayList<DepartMentInfo> getData() {
        return data;
    }

    public void setData(ArrayList<DepartMentInfo> data) {
        this.data = data;
    }
}
