/*
 * Carries a payload of one int count, user_cnt, wrapped in the inner UnionIdEnpty object reached
 * through getData().
 */
package yi.wenzhen.client.server.myresponse;

public class CheckUnionidResponse extends BaseResponse {
    private UnionIdEnpty data;

    public UnionIdEnpty getData() {
        return data;
    }

    public void setData(UnionIdEnpty data) {
        this.data = data;
    }

    public class UnionIdEnpty {
        /**
         * This is a primitive, so it reads 0 when unset.
         */
        private int user_cnt;

        public int getUser_cnt() {
            return user_cnt;
        }

        public void setUser_cnt(int user_cnt) {
            this.user_cnt = user_cnt;
        }
    }
}
