package yi.wenzhen.client.model;

/**
 * 咨询记录中的一句话。fromid is the sender: the doctor or the patient.
 */
public class ZiXunRecordInfo {
    private String fromid;   //发送者
    private String text_info;   //内容

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getText_info() {
        return text_info;
    }

    public void setText_info(String text_info) {
        this.text_info = text_info;
    }
}
