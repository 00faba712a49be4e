package yi.wenzhen.client.db;

/**
 * A picture sent in a chat that still has to be uploaded into its owner's health record.
 * UpLoadService removes it once the upload is registered.
 */
public class WaitUploadPic {
    private String owener;
    private String picPath;
    private long saveTime;
    private boolean uploadSuccess;

    public WaitUploadPic() {
    }

    public String getOwener() {
        return owener;
    }

    public void setOwener(String owener) {
        this.owener = owener;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }
}
