/*
 * Holds one text entry of a health record: its id, body and creation time, all unparsed strings
 * set and read through plain accessors.
 */
package yi.wenzhen.client.model;

/**
 * 健康档案文字记录。
 */
public class HealthTextMsgInfo {
    private String tid;   //记录编号
    private String content;   //内容
    /**
     * Kept as text; no date format is checked here.
     */
    private String create_date;   //创建时间

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }
}
