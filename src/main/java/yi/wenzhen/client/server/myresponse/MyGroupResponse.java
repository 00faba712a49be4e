/*
 * Carries two lists of MyGroupInfo entries, sign_groups and join_groups, in the inner EntityResult
 * reached through getData(). Both lists share the same element type.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.List;

import yi.wenzhen.client.model.MyGroupInfo;

public class MyGroupResponse extends BaseResponse {
    private EntityResult data;

    public EntityResult getData() {
        return data;
    }

    public void setData(EntityResult data) {
        this.data = data;
    }

    public class EntityResult {
        /**
         * Each list is independent and may be null when unset, so check both before iterating.
         */
        private List<MyGroupInfo> sign_groups;
        private List<MyGroupInfo> join_groups;

        public List<MyGroupInfo> getSign_groups() {
            return sign_groups;
        }

        public void setSign_groups(List<MyGroupInfo> sign_groups) {
            this.sign_groups = sign_groups;
        }

        public List<MyGroupInfo> getJoin_groups() {
            return join_groups;
        }

        public void setJoin_groups(List<MyGroupInfo> join_groups) {
            this.join_groups = join_groups;
        }

    }
}
