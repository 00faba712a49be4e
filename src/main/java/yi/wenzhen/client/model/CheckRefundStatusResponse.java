/*
 * A response type that adds one nested payload to the members it inherits. The payload carries a
 * single reply date string.
 */
package yi.wenzhen.client.model;

import yi.wenzhen.client.server.myresponse.BaseResponse;

/**
 *  是否可以退款返回
 */
public class CheckRefundStatusResponse extends BaseResponse {
    /**
     * This field stays null until setData is called, so callers must check it before reading
     * getReply_date.
     */
    private CheckRefundStatus data;

    public CheckRefundStatus getData() {
        return data;
    }

    public void setData(CheckRefundStatus data) {
        this.data = data;
    }

    /**
     * This is a static nested class, so it can be created without an outer response, for example
     * new CheckRefundStatusResponse.CheckRefundStatus().
     */
    public static class CheckRefundStatus {
        private String reply_date;

        public String getReply_date() {
            return reply_date;
        }

        public void setReply_date(String reply_date) {
            this.reply_date = reply_date;
        }
    }
}
