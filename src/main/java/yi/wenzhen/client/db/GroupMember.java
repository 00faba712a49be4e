/*
 * Holds one member for the group member lists, built by a single constructor. The constructor
 * leaves is_doctor null and select false; is_jy and select are the only fields that can change
 * afterwards.
 */
package yi.wenzhen.client.db;

import android.net.Uri;

/**
 * One member of a group. is_jy (muted), is_manager and is_doctor are "1" or "0"; select is only
 * the check state in the member lists.
 */
public class GroupMember {
    private String userId;
    private String name;
    private Uri portraitUri;
    private String is_jy;
    private String is_manager;
    private String is_doctor;
    private boolean select;

    public GroupMember(String userId, String name, Uri portraitUri, String is_jy, String is_manager) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.is_jy = is_jy;
        this.is_manager = is_manager;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public String getIs_jy() {
        return is_jy;
    }

    /**
     * Muting or unmuting a member updates this object in place instead of replacing it.
     */
    public void setIs_jy(String is_jy) {
        this.is_jy = is_jy;
    }

    public String getIs_manager() {
        return is_manager;
    }

    public String getIs_doctor() {
        return is_doctor;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes only the list's check state; no other field is touched.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
