// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.db.model;

public class FriendShipInfo {
    private FriendDetailInfo user;
    private String displayName;

    public FriendDetailInfo getUser() {
        return user;
    }

    public String getDisplayName() {
        return displayName;
    }
}
