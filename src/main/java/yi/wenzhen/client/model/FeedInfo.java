/*
 * Holds one feedback entry: its text and submit time, and the reply text and reply time. All five
 * are strings, stored and returned unchanged.
 */
package yi.wenzhen.client.model;

/**
 * 意见反馈。
 */
public class FeedInfo {
    private String t_id;   //反馈编号
    private String feed;   //反馈内容
    private String sys_date;   //反馈时间
    /**
     * Stays null until a reply is set; nothing ties it to rep_date, so either can be present
     * without the other.
     */
    private String replay;   //回复内容
    private String rep_date;   //回复时间

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getSys_date() {
        return sys_date;
    }

    public void setSys_date(String sys_date) {
        this.sys_date = sys_date;
    }

    public String getReplay() {
        return replay;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    public String getRep_date() {
        return rep_date;
    }

    public void setRep_date(String rep_date) {
        this.rep_date = rep_date;
    }
}
