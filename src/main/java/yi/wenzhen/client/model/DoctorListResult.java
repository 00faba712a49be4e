/*
 * Holds a list of doctors plus two counts, each behind a plain getter and setter. The counts are
 * Strings and are not derived from the list, so total_cnt need not match doctorarray.size(). The
 * getter returns the same list reference that was set, so changes made through it show in this
 * object.
 */
package yi.wenzhen.client.model;

import java.util.ArrayList;

public class DoctorListResult {
    private String total_cnt;
    private String free_cnt;
    /**
     * Null until setDoctorarray is called, so code that iterates it must check first.
     */
    private ArrayList<DoctorInfo> doctorarray;

    public String getTotal_cnt() {
        return total_cnt;
    }

    public void setTotal_cnt(String total_cnt) {
        this.total_cnt = total_cnt;
    }

    public String getFree_cnt() {
        return free_cnt;
    }

    public void setFree_cnt(String free_cnt) {
        this.free_cnt = free_cnt;
    }

    public ArrayList<DoctorInfo> getDoctorarray() {
        return doctorarray;
    }

    public void setDoctorarray(ArrayList<DoctorInfo> doctorarray) {
        this.doctorarray = doctorarray;
    }
}
