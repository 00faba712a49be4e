/*
 * Holds one ethnic-group name for a list; the name is null until set.
 */
package yi.wenzhen.client.model;

/**
 * 民族。
 */
public class MinZuInfo {
    private String name;   //民族名称

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
