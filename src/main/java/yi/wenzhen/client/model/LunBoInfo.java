package yi.wenzhen.client.model;

/**
 * 轮播图：a picture URL, or a local drawable when the URL is empty.
 */
public class LunBoInfo {
    private String url;   //图片地址
    private int picResourseId;   //本地图片资源

    public LunBoInfo(int picResourseId) {
        this.picResourseId = picResourseId;
    }

    public LunBoInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPicResourseId() {
        return picResourseId;
    }

    public void setPicResourseId(int picResourseId) {
        this.picResourseId = picResourseId;
    }
}
