/*
 * Wraps one chosen member's user id, given at construction; there is no no-argument constructor.
 */
package yi.wenzhen.client.model;

/**
 * 选中的群成员。
 */
public class SelectGroupItem {
    private String user_id;   //成员编号

    public SelectGroupItem(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
