/*
 * Wraps one recipient's user id, set at construction and changeable later; there is no no-argument
 * constructor.
 */
package yi.wenzhen.client.model;

/**
 * 系统消息的接收人。
 */
public class MsgUser {
    private String user_id;   //接收人编号

    public MsgUser(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
