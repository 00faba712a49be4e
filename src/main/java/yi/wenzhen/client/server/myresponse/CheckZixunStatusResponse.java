/*
 * Carries a status-check payload in the inner EntityReuslt object, reached through getData(). The
 * payload is an int check_result plus three strings: t_id, flow_id and typ. Each field has a plain
 * getter and setter with no checks.
 */
package yi.wenzhen.client.server.myresponse;

public class CheckZixunStatusResponse extends BaseResponse {
    private EntityReuslt data;

    public EntityReuslt getData() {
        return data;
    }

    public void setData(EntityReuslt data) {
        this.data = data;
    }

    public class EntityReuslt {
        /**
         * This is a primitive, so it is 0 when unset, while the three String fields below stay
         * null.
         */
        private int check_result;
        private String t_id;
        private String flow_id;
        private String typ;

        public int getCheck_result() {
            return check_result;
        }

        public void setCheck_result(int check_result) {
            this.check_result = check_result;
        }

        public String getT_id() {
            return t_id;
        }

        public void setT_id(String t_id) {
            this.t_id = t_id;
        }

        public String getFlow_id() {
            return flow_id;
        }

        public void setFlow_id(String flow_id) {
            this.flow_id = flow_id;
        }

        public String getTyp() {
            return typ;
        }

        public void setTyp(String typ) {
            this.typ = typ;
        }
    }
}
