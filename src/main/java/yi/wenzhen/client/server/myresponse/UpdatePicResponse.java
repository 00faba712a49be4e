package yi.wenzhen.client.server.myresponse;

/**
 * 图片上传结果。url sits on the reply itself, not under data; its last path segment is the file
 * name that was uploaded.
 */
public class UpdatePicResponse extends BaseResponse {
    private String url;   //图片地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
