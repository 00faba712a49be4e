/*
 * Carries a payload in the inner ResultEntity, reached through getData(). It holds three String
 * values, money, yy_dj_fee and sp_dj_fee, plus a list of TransactionInfo entries.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

import yi.wenzhen.client.model.TransactionInfo;

public class MyWalletResponse extends BaseResponse {
    private ResultEntity data;

    public ResultEntity getData() {
        return data;
    }

    public void setData(ResultEntity data) {
        this.data = data;
    }

    public class ResultEntity {
        /**
         * These values are Strings, so arithmetic on them needs parsing and a null check first.
         */
        private String money;
        private String yy_dj_fee;
        private String sp_dj_fee;
        /**
         * This is null until setLists is called, and the getter returns the stored list itself.
         */
        private List<TransactionInfo> lists;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public List<TransactionInfo> getLists() {
            return lists;
        }

        public void setLists(List<TransactionInfo> lists) {
            this.lists = lists;
        }

        public String getYy_dj_fee() {
            return yy_dj_fee;
        }

        public void setYy_dj_fee(String yy_dj_fee) {
            this.yy_dj_fee = yy_dj_fee;
        }

        public String getSp_dj_fee() {
            return sp_dj_fee;
        }

        public void setSp_dj_fee(String sp_dj_fee) {
            this.sp_dj_fee = sp_dj_fee;
        }
    }
}
