/*
 * Holds one data object of its nested UserUpdateRefundStatus type. Unlike the other response types
 * here, it does not extend BaseResponse.
 */
package yi.wenzhen.client.model;

public class UserUpdateRefundStatusResponse {
    private UserUpdateRefundStatus data;

    public UserUpdateRefundStatus getData() {
        return data;
    }

    public void setData(UserUpdateRefundStatus data) {
        this.data = data;
    }

    class UserUpdateRefundStatus {
    }
}
