/*
 * Carries three String values, tzxx, mzxx and jzxx, in the inner EntityReuslt reached through
 * getData(). Each has a plain getter and setter.
 */
package yi.wenzhen.client.server.myresponse;

/**
 * 类功能 指标查询 - 返回类
 */
public class QuerySingInfoResponse extends BaseResponse {
    private EntityReuslt data;

    public EntityReuslt getData() {
        return data;
    }

    public void setData(EntityReuslt data) {
        this.data = data;
    }

    public class EntityReuslt {
        /**
         * All three are Strings and stay null until set, so callers must check each one
         * separately.
         */
        private String tzxx;
        private String mzxx;
        private String jzxx;

        public String getTzxx() {
            return tzxx;
        }

        public void setTzxx(String tzxx) {
            this.tzxx = tzxx;
        }

        public String getMzxx() {
            return mzxx;
        }

        public void setMzxx(String mzxx) {
            this.mzxx = mzxx;
        }

        public String getJzxx() {
            return jzxx;
        }

        public void setJzxx(String jzxx) {
            this.jzxx = jzxx;
        }
    }
}
