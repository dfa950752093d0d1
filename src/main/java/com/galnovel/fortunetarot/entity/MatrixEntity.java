package com.galnovel.fortunetarot.entity;

import java.util.List;

/**
 * The positions of one spread.
 */
public class MatrixEntity extends BaseEntity {

    private List<Card> cards;

    public List<Card> getCards() {
        return cards;
    }

    /**
     * One position: x and y are fractions of the board, index is the chosen card ("-1" while none
     * is chosen) and position "1" means reversed.
     */
    public static class Card {
        private String idx;
        private String desc;
        private String x;
        private String y;
        private String index;
        private String position;

        public String getIdx() {
            return idx;
        }

        public String getDesc() {
            return desc;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }
}
