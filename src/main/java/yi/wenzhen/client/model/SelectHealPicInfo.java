/*
 * Holds the record id of one health-record picture the user selected; the id can be replaced
 * later.
 */
package yi.wenzhen.client.model;

/**
 * 选中的健康档案图片。
 */
public class SelectHealPicInfo {
    private String t_id;   //记录编号

    public SelectHealPicInfo(String t_id) {
        this.t_id = t_id;
    }

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }
}
