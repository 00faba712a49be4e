/*
 * Carries an ArrayList of ConsiliaInfo entries as the payload. setData stores, and getData
 * returns, the same list object.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.ConsiliaInfo;

public class ConsiliaListResponse extends BaseResponse {
    private ArrayList<ConsiliaInfo> data;

    public ArrayList<ConsiliaInfo> getData() {
        return data;
    }

    public void setData(ArrayList<ConsiliaInfo> data) {
        this.data = data;
    }
}
