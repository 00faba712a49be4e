/*
 * Extends BaseResponse with an AndroidEntity whose check_result code drives two flags and whose
 * app_url gives the download link.
 */
package yi.wenzhen.client.server.myresponse;

public class VersionResponse extends BaseResponse {


    private AndroidEntity data;

    public AndroidEntity getData() {
        return data;
    }

    public void setData(AndroidEntity data) {
        this.data = data;
    }

    public String getDownUrl() {
        return data.getApp_url();
    }

    /**
     * True for any nonzero check_result. For example, 2 gives true here but false from
     * getForceStatus, and 0 gives false from both. Like getDownUrl, this needs data to be set.
     */
    public boolean needUpdate(){
        if( data .getCheck_result() != 0){
            return true;
        }
        return false;
    }

    public boolean getForceStatus(){
        if( data .getCheck_result() == 1){
            return true;
        }
        return false;
    }

    public static  class AndroidEntity {
        private int check_result;
        private String app_url;

        public int getCheck_result() {
            return check_result;
        }

        public void setCheck_result(int check_result) {
            this.check_result = check_result;
        }

        public String getApp_url() {
            return app_url;
        }

        public void setApp_url(String app_url) {
            this.app_url = app_url;
        }
    }


}
