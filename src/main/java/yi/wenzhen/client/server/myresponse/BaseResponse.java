package yi.wenzhen.client.server.myresponse;

/**
 * Envelope shared by every reply: code 0 means success, msg is the server's message.
 */
public class BaseResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
