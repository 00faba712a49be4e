/*
 * Carries one BankInfo payload. The data field is package-private and stays null until setData is
 * called.
 */
package yi.wenzhen.client.server.myresponse;

import yi.wenzhen.client.model.BankInfo;

public class BankInfoResponse extends BaseResponse{
    BankInfo data;

    public BankInfo getData() {
        return data;
    }

    public void setData(BankInfo data) {
        this.data = data;
    }
}
