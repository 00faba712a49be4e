/*
 * Carries a list of BankInfo entries as the payload. The field is null until set, which callers
 * must tell apart from an empty list.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.BankInfo;

public class BankListResponse extends BaseResponse{
    ArrayList<BankInfo> data;

    public ArrayList<BankInfo> getData() {
        return data;
    }

    public void setData(ArrayList<BankInfo> data) {
        this.data = data;
    }
}
