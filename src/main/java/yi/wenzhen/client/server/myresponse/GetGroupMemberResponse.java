/*
 * Reply listing a group's members, one UserEntity per member, each with id, nickname, picture
 * address and two flags. Callers walk data to fill a member list and read the flags per row.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

/**
 * 群组成员列表。is_jy and is_manager are "1" or "0".
 */
public class GetGroupMemberResponse extends BaseResponse {
    private List<UserEntity> data;

    public List<UserEntity> getData() {
        return data;
    }

    public void setData(List<UserEntity> data) {
        this.data = data;
    }

    /**
     * Field names match the reply's JSON keys so the parser fills them by name; renaming a field
     * leaves it null.
     */
    public static class UserEntity {
        private String user_id;   //成员编号
        private String name;   //成员昵称
        private String touxiang;   //头像地址
        /**
         * Flags are strings, not booleans, so compare with "1".equals(...), which is false for "0"
         * and for a missing (null) flag.
         */
        private String is_jy;   //是否禁言
        private String is_manager;   //是否管理员

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTouxiang() {
            return touxiang;
        }

        public void setTouxiang(String touxiang) {
            this.touxiang = touxiang;
        }

        public String getIs_jy() {
            return is_jy;
        }

        public void setIs_jy(String is_jy) {
            this.is_jy = is_jy;
        }

        public String getIs_manager() {
            return is_manager;
        }

        public void setIs_manager(String is_manager) {
            this.is_manager = is_manager;
        }
    }
}
