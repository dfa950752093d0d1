/*
 * Holds one saved reading in three parts: baseinfos with its header texts and flags, cards with
 * the positions of its spread, and result with the drawn cards and their texts. RecordEntity and
 * each of its nested classes implement Serializable, so a whole record can be written by Java
 * serialization; a nested type without it would make that throw NotSerializableException. Values
 * are strings except isstip, and BaseInfo turns its flag strings into booleans.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A saved reading: its base infos, the positions of its spread and the card drawn for each
 * position, matched by idx.
 */
public class RecordEntity extends BaseEntity implements Serializable {

    /**
     * None of the three fields has a default, so each is null until it is filled.
     */
    private BaseInfo baseinfos;
    private ArrayList<Card> cards;
    /**
     * Kept apart from cards, so the drawn card for a position is found by looking for an equal
     * idx, not by its place in the list.
     */
    private ArrayList<Result> result;

    public BaseInfo getBaseinfos() {
        return baseinfos;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    /**
     * The flags istouzi ... isfreecard are "1" when set: the record is a dice reading, belongs to
     * the user, was answered by a reader, bought a test, is an answer-book, dream, natal chart or
     * synastry record, or was drawn freely. extroinfo "100" marks an AI record.
     */
    public static class BaseInfo implements Serializable {
        /**
         * All fields are strings except isstip, so ids and times need parsing before any
         * arithmetic.
         */
        private String id;
        private String matrixid;
        private String name;
        private String question;
        private String biji;
        private String ispay;
        private String leibie;
        private String time;
        private String timezh;
        private String status;
        private String statustip;
        private String tarottype;
        private String tarottypename;
        private String tip01;
        private String tip02;
        private String extroinfo;
        private String cardtype;
        private String isfullmode;
        private int isstip;
        /**
         * The flag fields are never returned raw; the is... methods below reduce each one to true
         * or false.
         */
        private String istouzi;
        private String iswode;
        private String isjieda;
        private String isbuyct;
        private String isanswerbook;
        private String isdream;
        private String isnatal;
        private String issyna;
        private String isfreecard;

        public String getId() {
            return id;
        }

        public String getMatrixid() {
            return matrixid;
        }

        public String getName() {
            return name;
        }

        public String getQuestion() {
            return question;
        }

        /**
         * question and biji have setters, so an edited question or note can be stored on the same
         * record object.
         */
        public void setQuestion(String question) {
            this.question = question;
        }

        public String getBiji() {
            return biji;
        }

        public void setBiji(String biji) {
            this.biji = biji;
        }

        public String getIspay() {
            return ispay;
        }

        public void setIspay(String ispay) {
            this.ispay = ispay;
        }

        public String getLeibie() {
            return leibie;
        }

        public String getTime() {
            return time;
        }

        public String getTimezh() {
            return timezh;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatustip() {
            return statustip;
        }

        public void setStatustip(String statustip) {
            this.statustip = statustip;
        }

        /**
         * tarottype and tarottypename have setters but no getters in this class, so code here
         * never reads them back; they leave only with the object when it is serialized.
         */
        public void setTarottype(String tarottype) {
            this.tarottype = tarottype;
        }

        public void setTarottypename(String tarottypename) {
            this.tarottypename = tarottypename;
        }

        public String getTip01() {
            return tip01;
        }

        public String getTip02() {
            return tip02;
        }

        public void setTip02(String tip02) {
            this.tip02 = tip02;
        }

        public String getExtroinfo() {
            return extroinfo;
        }

        /**
         * "0" tarot, "1" Lenormand, "2" oracle.
         */
        public String getCardtype() {
            return cardtype;
        }

        public String getIsfullmode() {
            return isfullmode;
        }

        public int getIsstip() {
            return isstip;
        }

        /**
         * The literal comes first, so a null field gives false instead of a NullPointerException.
         * null, "0" and "true" all give false, and only "1" gives true. Each flag method below
         * works the same way.
         */
        public boolean isTouZi() {
            return "1".equals(istouzi);
        }

        public boolean isWoDe() {
            return "1".equals(iswode);
        }

        public boolean isJieDa() {
            return "1".equals(isjieda);
        }

        public boolean isBuyCT() {
            return "1".equals(isbuyct);
        }

        public boolean isAnswerBook() {
            return "1".equals(isanswerbook);
        }

        public boolean isDream() {
            return "1".equals(isdream);
        }

        public boolean isNatal() {
            return "1".equals(isnatal);
        }

        public boolean isSyna() {
            return "1".equals(issyna);
        }

        public boolean isFreecard() {
            return "1".equals(isfreecard);
        }
    }

    /**
     * One position of the spread; x and y are fractions of the board.
     */
    public static class Card implements Serializable {
        /**
         * Coordinates are text. A position's pixel offset is the parsed fraction times the board
         * size; for example, x "0.25" on a board 800 pixels wide gives 200.
         */
        private String idx;
        private String desc;
        private String tips;
        private String x;
        private String y;

        public String getIdx() {
            return idx;
        }

        public String getDesc() {
            return desc;
        }

        public String getTips() {
            return tips;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }
    }

    /**
     * The card drawn for the position idx: index is the card, position "1" means reversed.
     */
    public static class Result implements Serializable {
        /**
         * idx ties this result to the Card with the same idx. index and position are text, so
         * compare them as strings or parse them first.
         */
        private String idx;
        private String index;
        private String position;
        private String name;
        private String title;
        private String content;
        /**
         * Extra titled text blocks for this card; null unless filled.
         */
        private ArrayList<Info> infos;

        public String getIdx() {
            return idx;
        }

        public String getIndex() {
            return index;
        }

        public String getPosition() {
            return position;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public ArrayList<Info> getInfos() {
            return infos;
        }
    }

    /**
     * A title with its text. TaroterInfoEntity.Result reuses this class for its infos, so a change
     * here changes both.
     */
    public static class Info implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
