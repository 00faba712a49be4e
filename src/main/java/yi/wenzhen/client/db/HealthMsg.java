package yi.wenzhen.client.db;

/**
 * A chat message saved into the health record. The conversation screen marks a message as saved
 * when its sent time is among the saved ones.
 */
public class HealthMsg {
    private String sendTime;
    private String type;
    private String senderId;
    private String targetId;

    public HealthMsg() {
    }

    public HealthMsg(String sendTime, String type, String senderId, String targetId) {
        this.sendTime = sendTime;
        this.type = type;
        this.senderId = senderId;
        this.targetId = targetId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
