/*
 * Extends BaseResponse with a single TransactionInfo as its data, set and read without any checks.
 */
package yi.wenzhen.client.server.myresponse;

import yi.wenzhen.client.model.TransactionInfo;

public class TransatctionDetailResponse extends BaseResponse {
    private TransactionInfo data;

    public TransactionInfo getData() {
        return data;
    }

    public void setData(TransactionInfo data) {
        this.data = data;
    }
}
