/*
 * Holds one prescription type label as text, with no check on which labels are allowed.
 */
package yi.wenzhen.client.model;

/**
 * 处方类型。
 */
public class PrescriptionTypeBean {
    private String type;   //处方类型（中药、西药）

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
