/*
 * Carries an ArrayList of HealthTextMsgInfo entries as the payload. getData returns the stored
 * list itself, or null before setData is called.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.HealthTextMsgInfo;

public class HealthMsgTxtListResponse extends BaseResponse {
    private ArrayList<HealthTextMsgInfo> data;

    public ArrayList<HealthTextMsgInfo> getData() {
        return data;
    }

    public void setData(ArrayList<HealthTextMsgInfo> data) {
        this.data = data;
    }
}
