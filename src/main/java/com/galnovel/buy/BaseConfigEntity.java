package com.galnovel.buy;

import java.util.List;

/**
 * Purchase and ad settings of the app config, stored as JSON under "BaseConfig". The app's own
 * config entity extends this one with its other fields.
 */
public class BaseConfigEntity extends BaseEntity {

    /**
     * Uses granted by one reward ad.
     */
    private String adjlct;
    /**
     * Every how many calls a full-screen ad is shown.
     */
    private String adcpct;
    private String shflagv4;
    private String shflagv5;
    private String shflagv6;
    private String shflagv7;
    private String shflagv8;
    /**
     * 1 when free cards are limited for non-members.
     */
    private int isfreecardmax;
    private String price;
    private String vipcontenttip;
    private List<BuyitemsBean> buyitems;

    public String getAdjlct() {
        return adjlct;
    }

    public String getAdcpct() {
        return adcpct;
    }

    public String getShflagv4() {
        return shflagv4;
    }

    public String getShflagv5() {
        return shflagv5;
    }

    public String getShflagv6() {
        return shflagv6;
    }

    public String getShflagv7() {
        return shflagv7;
    }

    public String getShflagv8() {
        return shflagv8;
    }

    public int getIsfreecardmax() {
        return isfreecardmax;
    }

    public String getPrice() {
        return price;
    }

    public String getVipcontenttip() {
        return vipcontenttip;
    }

    public List<BuyitemsBean> getBuyitems() {
        return buyitems;
    }

    /**
     * One purchase option: ids 1 and 2 are VIP, 3 and 4 SVIP.
     */
    public static class BuyitemsBean {
        private int id;
        private int purchasetype;
        private String name;
        private String des;
        private String vipdes;

        public int getId() {
            return id;
        }

        public int getPurchasetype() {
            return purchasetype;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getVipdes() {
            return vipdes;
        }
    }
}
