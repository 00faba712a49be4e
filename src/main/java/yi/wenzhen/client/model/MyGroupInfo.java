/*
 * Holds one discussion group's id, name, description, picture, member count, join time, creating
 * doctor and manager flag, all as strings. It also has a boolean sign that starts false. The
 * accessors store and return values as given, with no parsing or checks, so any numeric or yes/no
 * meaning must be read out of the text by the caller.
 */
package yi.wenzhen.client.model;

/**
 * 讨论组。sign marks a group that came in sign_groups.
 */
public class MyGroupInfo {
    private String group_id;   //群组编号
    private String group_name;   //群组名称
    private String group_desc;   //群组简介
    private String group_picture;   //群组头像
    /**
     * The count is text, so it must be parsed before any arithmetic or numeric comparison.
     */
    private String cnt;   //成员数
    private String join_date;   //加入时间
    private String doctor_name;   //创建医生
    /**
     * A string, so a check compares against "1" as text, not as an int.
     */
    private String is_manager;   //是否管理员（1 是）
    /**
     * False until setSign(true) is called; nothing else here changes it.
     */
    private boolean sign;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
    }

    public String getGroup_picture() {
        return group_picture;
    }

    public void setGroup_picture(String group_picture) {
        this.group_picture = group_picture;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getJoin_date() {
        return join_date;
    }

    public void setJoin_date(String join_date) {
        this.join_date = join_date;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(String is_manager) {
        this.is_manager = is_manager;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}
