/*
 * Carries an ArrayList of DrugInfo entries as the payload. The list is stored by reference, so
 * callers share the same object.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.DrugInfo;

/**
 * 类功能：获取药物列表-返回类
 */
public class DrugListResponse extends BaseResponse {

    private ArrayList<DrugInfo> data;

    public ArrayList<DrugInfo> getData() {
        return data;
    }

    public void setData(ArrayList<DrugInfo> data) {
        this.data = data;
    }

}
