package yi.wenzhen.client.server.myresponse;

/**
 * 发送验证码。sessionId is sent back with the code when it is verified.
 */
public class SendCodeResponse extends BaseResponse {
    private CodeSession data;

    public CodeSession getData() {
        return data;
    }

    public void setData(CodeSession data) {
        this.data = data;
    }

    public static class CodeSession {
        private String sessionId;   //验证码会话编号

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
