/*
 * Reply describing one group. Its data tells whether the asking user manages the group and names
 * the doctor who created it.
 */
package yi.wenzhen.client.server.myresponse;

/**
 * 群组信息。is_manager "1" means the asking user manages the group.
 */
public class GetGroupInfoResponse2 extends BaseResponse {
    private GroupInfo data;

    public GroupInfo getData() {
        return data;
    }

    public void setData(GroupInfo data) {
        this.data = data;
    }

    /**
     * Both fields stay as the text sent, so test is_manager with "1".equals(...); this also copes
     * with a missing (null) value.
     */
    public static class GroupInfo {
        private String is_manager;   //是否管理员
        private String doctor_name;   //创建医生

        public String getIs_manager() {
            return is_manager;
        }

        public void setIs_manager(String is_manager) {
            this.is_manager = is_manager;
        }

        public String getDoctor_name() {
            return doctor_name;
        }

        public void setDoctor_name(String doctor_name) {
            this.doctor_name = doctor_name;
        }
    }
}
