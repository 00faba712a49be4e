/*
 * Carries DoctorInfo, ConsiliaInfo and DrugInfo lists plus a pj_cnt string in the inner
 * ResultEntity. The response also adds shortcut getters that read straight through data.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;

import yi.wenzhen.client.model.ConsiliaInfo;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.model.DrugInfo;

/**
 * 类功能：获取首页数据-返回类
 */
public class HomeResponse extends BaseResponse {

    private ResultEntity data;

    public ResultEntity getData() {
        return data;
    }

    public void setData(ResultEntity data) {
        this.data = data;
    }

    public class ResultEntity {
        private ArrayList<DoctorInfo> doctor_array;
        private ArrayList<ConsiliaInfo> case_array;
        private ArrayList<DrugInfo> drug_array;
        /**
         * This is kept as a String, so any number parsing is left to the caller.
         */
        private String pj_cnt;

        public ArrayList<DoctorInfo> getDoctor_array() {
            return doctor_array;
        }

        public void setDoctor_array(ArrayList<DoctorInfo> doctor_array) {
            this.doctor_array = doctor_array;
        }

        public ArrayList<ConsiliaInfo> getCase_array() {
            return case_array;
        }

        public void setCase_array(ArrayList<ConsiliaInfo> case_array) {
            this.case_array = case_array;
        }

        public ArrayList<DrugInfo> getDrug_array() {
            return drug_array;
        }

        public String getPj_cnt() {
            return pj_cnt;
        }

        public void setPj_cnt(String pj_cnt) {
            this.pj_cnt = pj_cnt;
        }

        public void setDrug_array(ArrayList<DrugInfo> drug_array) {
            this.drug_array = drug_array;
        }
    }

    /**
     * A shortcut for getData().getDoctor_array(). Like the three getters below, it throws
     * NullPointerException when data has not been set, instead of returning null.
     */
    public ArrayList<DoctorInfo> getDoctor_array() {
        return data.getDoctor_array();
    }

    public ArrayList<ConsiliaInfo> getCase_array() {
        return data.getCase_array();
    }

    public ArrayList<DrugInfo> getDrug_array() {
        return data.getDrug_array();
    }

    /**
     * Returns the String as stored, so it may be null even when data is present.
     */
    public String getPj_cnt() {
        return data.getPj_cnt();
    }

}
