// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.db.model;

public class FriendDetailInfo {
    private String id;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
