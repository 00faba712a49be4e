/*
 * Extends BaseResponse with an ArrayList of ZiXunRecordInfo as data; getData hands back that same
 * list object, not a copy.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.ZiXunRecordInfo;

public class ZiXunRecordListResponse extends BaseResponse {
    private ArrayList<ZiXunRecordInfo> data;

    public ArrayList<ZiXunRecordInfo> getData() {
        return data;
    }

    public void setData(ArrayList<ZiXunRecordInfo> data) {
        this.data = data;
    }
}
