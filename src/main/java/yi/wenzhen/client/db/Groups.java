/*
 * Plain holder for one group: id, name, portrait URL and description. It can be built either whole
 * through the four-argument constructor, or empty and then filled through the setters.
 */
package yi.wenzhen.client.db;

/**
 * A group the user is in, as kept by SealUserInfoManager. The portrait is the picture URL as a
 * string.
 */
public class Groups {
    private String groupsId;
    private String name;
    private String portraitUri;
    private String desc;

    /**
     * Leaves every field null until the setters fill them.
     */
    public Groups() {
    }

    public Groups(String groupsId, String name, String portraitUri, String desc) {
        this.groupsId = groupsId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.desc = desc;
    }

    public String getGroupsId() {
        return groupsId;
    }

    public void setGroupsId(String groupsId) {
        this.groupsId = groupsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    /**
     * Kept as a plain string, unlike GroupMember, which holds its portrait as a Uri.
     */
    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
