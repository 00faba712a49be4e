/*
 * Holds a response body whose data field, a DataResult, carries five fee strings and a list of
 * DrugInfo. The outer getters forward to that object, so callers can read the fees without calling
 * getData first.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.DrugInfo;

public class SettlementSheetResponse extends BaseResponse {

    private DataResult data;

    public DataResult getData() {
        return data;
    }

    public void setData(DataResult data) {
        this.data = data;
    }

    /**
     * Every shortcut getter here dereferences data directly, so setData must have run with a
     * non-null value first, or the call throws a NullPointerException.
     */
    public String getZx_fee() {
        return data.getZx_fee();
    }

    public String getYaofee() {
        return data.getYaofee();
    }

    public String getFj_fee() {
        return data.getFj_fee();
    }

    /**
     * Returned exactly as stored; nothing here adds up the other fees to produce it.
     */
    public String getTotal_fee() {
        return data.getTotal_fee();
    }

    public String getCf_fee() {
        return data.getCf_fee();
    }

    /**
     * Returns the same list that data holds, not a copy, so changes made through it are also seen
     * through getData.
     */
    public ArrayList<DrugInfo> getMedicines() {
        return data.getMedicines();
    }

    /**
     * Non-static inner class, so creating one outside this class needs an enclosing
     * SettlementSheetResponse instance.
     */
    public class DataResult {

        private String cf_fee;
        private String zx_fee;
        private String yaofee;
        private String fj_fee;
        private String total_fee;
        private ArrayList<DrugInfo> medicines;

        public ArrayList<DrugInfo> getMedicines() {
            return medicines;
        }

        public void setMedicines(ArrayList<DrugInfo> medicines) {
            this.medicines = medicines;
        }

        public String getCf_fee() {
            return cf_fee;
        }

        public void setCf_fee(String cf_fee) {
            this.cf_fee = cf_fee;
        }

        public String getZx_fee() {
            return zx_fee;
        }

        public void setZx_fee(String zx_fee) {
            this.zx_fee = zx_fee;
        }

        public String getYaofee() {
            return yaofee;
        }

        public void setYaofee(String yaofee) {
            this.yaofee = yaofee;
        }

        public String getFj_fee() {
            return fj_fee;
        }

        public void setFj_fee(String fj_fee) {
            this.fj_fee = fj_fee;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }
    }
}
