/*
 * Carries an ArrayList of PharmacyInfo entries as the payload. getData returns the stored list
 * itself, or null before setData is called.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.PharmacyInfo;

public class PharmacyResponse extends BaseResponse {
    private ArrayList<PharmacyInfo> data;

    public ArrayList<PharmacyInfo> getData() {
        return data;
    }

    public void setData(ArrayList<PharmacyInfo> data) {
        this.data = data;
    }
}
