/*
 * Holds a single tj_no string with a plain getter and setter. It stays null until set.
 */
package yi.wenzhen.client.model;

public class TuiJianMa {

    private String tj_no;

    public String getTj_no() {
        return tj_no;
    }

    public void setTj_no(String tj_no) {
        this.tj_no = tj_no;
    }
}
