/*
 * Holds one department's code and name for a list, with a selected flag that starts false.
 */
package yi.wenzhen.client.model;

/**
 * 科室。selected only marks the chosen item in the picker.
 */
public class DepartMentInfo {
    private String code;   //科室编码
    private String name;   //科室名称
    /**
     * Setting it on one item does not clear it on others; keeping a single choice is up to the
     * caller.
     */
    private boolean selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
