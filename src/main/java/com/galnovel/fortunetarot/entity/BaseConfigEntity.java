package com.galnovel.fortunetarot.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings from the server, kept as JSON in the "BaseConfig" preference. The purchase
 * settings come from com.galnovel.buy.BaseConfigEntity, which reads the same preference, so
 * writing this object back keeps them.
 */
public class BaseConfigEntity extends com.galnovel.buy.BaseConfigEntity {

    private String updateurl;
    private String versioninfo;
    private String aitipv4;
    private String isxuqiufa;
    private String shflagv2;
    private String tarotertip;
    private String taroterurl;
    private String taroterrecordid;
    private String touzitip;
    private String touziurl;
    private String touzirecordid;
    private int freecardopen;
    private int isyongjiu;
    private ArrayList<CeCeItemEntity> ceceitems;
    private List<ExpertType> experttypes;

    public String getUpdateurl() {
        return updateurl;
    }

    public String getVersioninfo() {
        return versioninfo;
    }

    public String getAitipv4() {
        return aitipv4;
    }

    public String getIsxuqiufa() {
        return isxuqiufa;
    }

    public String getShflagv2() {
        return shflagv2;
    }

    public String getTarotertip() {
        return tarotertip;
    }

    public String getTaroterurl() {
        return taroterurl;
    }

    public String getTaroterrecordid() {
        return taroterrecordid;
    }

    public String getTouzitip() {
        return touzitip;
    }

    public String getTouziurl() {
        return touziurl;
    }

    public String getTouzirecordid() {
        return touzirecordid;
    }

    public int getFreecardopen() {
        return freecardopen;
    }

    public int getIsyongjiu() {
        return isyongjiu;
    }

    public ArrayList<CeCeItemEntity> getCeceitems() {
        return ceceitems;
    }

    public List<ExpertType> getExperttypes() {
        return experttypes;
    }

    /**
     * A tab of the expert list; type is sent as the list's leibie.
     */
    public static class ExpertType {
        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
