/*
 * Serializable holder for a voice entry's picture name, sound value and group flag; the playable
 * URL is built from the picture name and the shared HttpUtils domain.
 */
package com.galnovel.fortunetarot.entity;

import com.galnovel.publicutils.HttpUtils;

import java.io.Serializable;

public class VoiceItem implements Serializable {

    private String pic;
    private String sound;

    private boolean isGroup;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getSoundUrl(){
        return "http://" + HttpUtils.sDomainName + "/webapps/tarot/assets/voices/jingyin/"+pic+".mp3";
    }
}
