package com.galnovel.fortunetarot.entity;

import java.util.ArrayList;

/**
 * What a reading order offers: up to three services (tarot1..3), the record the order belongs to
 * and, for dice, the thrown faces. The public fields are set by the screens, not by the server.
 */
public class TaroterInfoEntity extends BaseEntity {

    /**
     * The chosen service, 1 to 3; the middle one until the user picks.
     */
    public int selectedIndex = 2;
    public int selectedIndexOld;
    public boolean isTouZi = false;
    public boolean isZhuiJia = false;

    private TarotInfo tarot1;
    private TarotInfo tarot2;
    private TarotInfo tarot3;
    private Matrix matrix;
    private ArrayList<Result> result;
    /**
     * "1" offers the free reading of the Huawei channel.
     */
    private String ishuaweispecial;
    private String matrixid;

    public TarotInfo getTarot1() {
        return tarot1;
    }

    public TarotInfo getTarot2() {
        return tarot2;
    }

    public TarotInfo getTarot3() {
        return tarot3;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    public boolean isHuaWeiSpecial() {
        return "1".equals(ishuaweispecial);
    }

    public void setMatrixid(String matrixid) {
        this.matrixid = matrixid;
    }

    /**
     * One service. The tarot* ints are the points it costs, -1 to hide the task, 1 to show the
     * VIP offer and 1 to sell it directly.
     */
    public static class TarotInfo {
        private String name;
        private String nametip;
        private String detail;
        private String detailtip;
        private String price;
        private String taroterurl;
        private String ishuodong;
        private String huodongtip;
        private String ishuodongv1;
        private String ishuodongv2;
        private int tarotptpoints;
        private int tarottask;
        private int tarotvip;
        private int tarotbuy;

        public String getName() {
            return name;
        }

        public String getNametip() {
            return nametip;
        }

        public String getDetail() {
            return detail;
        }

        public String getDetailtip() {
            return detailtip;
        }

        public String getPrice() {
            return price;
        }

        public String getTaroterurl() {
            return taroterurl;
        }

        public String getIshuodong() {
            return ishuodong;
        }

        public String getHuodongtip() {
            return huodongtip;
        }

        public String getIshuodongv1() {
            return ishuodongv1;
        }

        public String getIshuodongv2() {
            return ishuodongv2;
        }

        public int getTarotptpoints() {
            return tarotptpoints;
        }

        public int getTarottask() {
            return tarottask;
        }

        public int getTarotvip() {
            return tarotvip;
        }

        public int getTarotbuy() {
            return tarotbuy;
        }
    }

    public static class Matrix {
        private String record_id;

        public String getRecord_id() {
            return record_id;
        }
    }

    /**
     * One die: index "0", "1" or "2", position the face 0..11.
     */
    public static class Result {
        private String index;
        private String position;
        private ArrayList<RecordEntity.Info> infos;

        public String getIndex() {
            return index;
        }

        public String getPosition() {
            return position;
        }

        public ArrayList<RecordEntity.Info> getInfos() {
            return infos;
        }
    }
}
