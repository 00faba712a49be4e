/*
 * Reply for one user looked up by id. Only the nickname is read from data; the parser ignores
 * other keys in the reply.
 */
package yi.wenzhen.client.server.response;

import yi.wenzhen.client.server.myresponse.BaseResponse;

/**
 * 用户（医生或患者）的 IM 信息。
 */
public class GetUserInfoByIdResponse extends BaseResponse {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public static class UserInfo {
        private String name;   //昵称

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
