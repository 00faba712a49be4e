/*
 * Holds one health-knowledge entry: an icon given as an int drawable resource, a title, body text
 * and a link string.
 */
package yi.wenzhen.client.model;

/**
 * 健康知识条目。
 */
public class HealhtKnowLedgeInfo {
    /**
     * 0 until set, and 0 is never a valid Android resource id, so a caller can test for it before
     * loading an icon.
     */
    private int iconRes;   //图标资源
    private String title;   //标题
    private String content;   //内容
    private String relationUrl;   //详情链接

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRelationUrl() {
        return relationUrl;
    }

    public void setRelationUrl(String relationUrl) {
        this.relationUrl = relationUrl;
    }
}
