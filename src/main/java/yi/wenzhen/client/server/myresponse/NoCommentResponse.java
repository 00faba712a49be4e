/*
 * Reply listing the consultations the user has not yet reviewed, each as a TransactionInfo.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

import yi.wenzhen.client.model.TransactionInfo;

/**
 * 待评价的咨询列表。
 */
public class NoCommentResponse extends BaseResponse {
    /**
     * Stays null unless the reply has a data field.
     */
    private List<TransactionInfo> data;

    public List<TransactionInfo> getData() {
        return data;
    }

    public void setData(List<TransactionInfo> data) {
        this.data = data;
    }
}
