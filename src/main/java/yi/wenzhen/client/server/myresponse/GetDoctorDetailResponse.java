/*
 * Carries a doctor detail payload in the inner ResultEntity, reached through getData(). The
 * payload is one DoctorInfo plus three lists, of ZiXunRecordInfo, ConsiliaInfo and CommentInfo
 * entries, each with a plain getter and setter.
 */
package yi.wenzhen.client.server.myresponse;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.model.CommentInfo;
import yi.wenzhen.client.model.ConsiliaInfo;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.model.ZiXunRecordInfo;

public class GetDoctorDetailResponse extends BaseResponse {
    private ResultEntity data;

    public ResultEntity getData() {
        return data;
    }

    public void setData(ResultEntity data) {
        this.data = data;
    }

    public class ResultEntity {
        /**
         * Each list is null until set, and callers must handle that apart from an empty list.
         */
        private ArrayList<ZiXunRecordInfo> jl_arrs;
        private ArrayList<ConsiliaInfo> fx_arrs;
        /**
         * Unlike the two lists above, these two fields are package-private, so other classes in
         * this package can read them without the getters.
         */
        List<CommentInfo> pj_arrs;
        DoctorInfo doctorinfo;

        public DoctorInfo getDoctorinfo() {
            return doctorinfo;
        }

        public void setDoctorinfo(DoctorInfo doctorinfo) {
            this.doctorinfo = doctorinfo;
        }

        public List<CommentInfo> getPj_arrs() {
            return pj_arrs;
        }

        public void setPj_arrs(List<CommentInfo> pj_arrs) {
            this.pj_arrs = pj_arrs;
        }

        public ArrayList<ConsiliaInfo> getFx_arrs() {
            return fx_arrs;
        }

        public void setFx_arrs(ArrayList<ConsiliaInfo> fx_arrs) {
            this.fx_arrs = fx_arrs;
        }

        public ArrayList<ZiXunRecordInfo> getJl_arrs() {
            return jl_arrs;
        }

        public void setJl_arrs(ArrayList<ZiXunRecordInfo> jl_arrs) {
            this.jl_arrs = jl_arrs;
        }
    }

}
