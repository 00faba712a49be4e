/*
 * Holds a payload of two int values, check_result and curr_lvl, wrapped in the inner
 * AddressVersion object reached through getData().
 */
package yi.wenzhen.client.server.myresponse;

public class AddressVersionResponse extends BaseResponse{
    private AddressVersion data;

    public AddressVersion getData() {
        return data;
    }

    public void setData(AddressVersion data) {
        this.data = data;
    }

    public class AddressVersion{
        /**
         * Both fields are primitives, so an unset value reads as 0 rather than null.
         */
        private int check_result;
        private int curr_lvl;

        public int getCheck_result() {
            return check_result;
        }

        public void setCheck_result(int check_result) {
            this.check_result = check_result;
        }

        public int getCurr_lvl() {
            return curr_lvl;
        }

        public void setCurr_lvl(int curr_lvl) {
            this.curr_lvl = curr_lvl;
        }
    }
}
