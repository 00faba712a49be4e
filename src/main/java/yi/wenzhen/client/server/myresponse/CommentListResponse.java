/*
 * Reply whose data is a doctor's comment list, with code and msg from BaseResponse.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

import yi.wenzhen.client.model.CommentInfo;

/**
 * 医生的评价列表。
 */
public class CommentListResponse extends BaseResponse {
    /**
     * Stays null unless the parsed reply has a data field.
     */
    private List<CommentInfo> data;

    public List<CommentInfo> getData() {
        return data;
    }

    public void setData(List<CommentInfo> data) {
        this.data = data;
    }
}
