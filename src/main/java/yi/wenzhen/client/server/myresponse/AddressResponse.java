/*
 * Holds a response payload with a list of AddressInfo entries and an int level, nested one layer
 * deep. The list itself is reached through getData().getData().
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.AddressInfo;

public class AddressResponse extends BaseResponse{
    private AddressAndVersion data;

    public AddressAndVersion getData() {
        return data;
    }

    public void setData(AddressAndVersion data) {
        this.data = data;
    }

    public class AddressAndVersion{
        private ArrayList<AddressInfo> data;

        public ArrayList<AddressInfo> getData() {
            return data;
        }

        public void setData(ArrayList<AddressInfo> data) {
            this.data = data;
        }

        /**
         * This is an int, so it reads 0 when never set.
         */
        private int curr_lvl;

        public int getCurr_lvl() {
            return curr_lvl;
        }

        public void setCurr_lvl(int curr_lvl) {
            this.curr_lvl = curr_lvl;
        }
    }
}
