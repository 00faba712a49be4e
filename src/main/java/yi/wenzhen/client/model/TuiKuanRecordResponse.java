/*
 * Wraps a list of TuiKuanRecord entries in the shared BaseResponse type. Each entry describes one
 * transaction with its doctor, date, status, amounts, type and payment channel. Both the list and
 * each entry are plain getter-setter holders with no checks, so the list may be null or empty and
 * callers must handle that before iterating.
 */
package yi.wenzhen.client.model;

import java.util.List;

import yi.wenzhen.client.server.myresponse.BaseResponse;

public class TuiKuanRecordResponse extends BaseResponse {
    /**
     * getData returns this same list object, not a copy, so edits made through it change the
     * response.
     */
    private List<TuiKuanRecord> data;

    public List<TuiKuanRecord> getData() {
        return data;
    }

    public void setData(List<TuiKuanRecord> data) {
        this.data = data;
    }

    /**
     * Static nested, so instances exist without an outer response object. Its fields resemble
     * TransactionInfo's, with a doctor avatar and payment channel added and doubles used for the
     * amounts.
     */
    public static class  TuiKuanRecord{

        private String t_id;//交易流水编号
        private String doctor_touxiang;//头像
        private String doctor_name;//姓名
        private String doctor_id;//咨询的医生id
        private String gen_date;//交易时间
        private String status;//交易状态
        /**
         * Doubles here, unlike the ints TransactionInfo uses for the same names, so values from
         * the two types must be converted before comparing.
         */
        private double ys_fee;//业务金额
        private double ss_fee;//实收金额
        /**
         * A String here, while TransactionInfo stores fee_typ as an int.
         */
        private String fee_typ;//金额类型
        private String typ; //交易类型
        private String channel;//支付渠道

        public String getT_id() {
            return t_id;
        }

        public void setT_id(String t_id) {
            this.t_id = t_id;
        }

        public String getDoctor_id() {
            return doctor_id;
        }

        public void setDoctor_id(String doctor_id) {
            this.doctor_id = doctor_id;
        }

        public String getDoctor_name() {
            return doctor_name;
        }

        public void setDoctor_name(String doctor_name) {
            this.doctor_name = doctor_name;
        }

        public String getDoctor_touxiang() {
            return doctor_touxiang;
        }

        public void setDoctor_touxiang(String doctor_touxiang) {
            this.doctor_touxiang = doctor_touxiang;
        }

        public String getGen_date() {
            return gen_date;
        }

        public void setGen_date(String gen_date) {
            this.gen_date = gen_date;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public double getYs_fee() {
            return ys_fee;
        }

        public void setYs_fee(double ys_fee) {
            this.ys_fee = ys_fee;
        }

        public double getSs_fee() {
            return ss_fee;
        }

        public void setSs_fee(double ss_fee) {
            this.ss_fee = ss_fee;
        }

        public String getFee_typ() {
            return fee_typ;
        }

        public void setFee_typ(String fee_typ) {
            this.fee_typ = fee_typ;
        }

        public String getTyp() {
            return typ;
        }

        public void setTyp(String typ) {
            this.typ = typ;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

}
