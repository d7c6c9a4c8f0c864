package com.welronor.ooxx2;

public class Constant {
    /**
     * Chest and piece sizes. A lower value is a bigger piece: LV_0 is the biggest and covers LV_1
     * and LV_2. LV_NULL means no level and takes part in no size comparison.
     */
    public enum CHEST_LEVEL {
        LV_0(0), LV_1(1), LV_2(2), LV_NULL(-1);

        private final int mValue;

        CHEST_LEVEL(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Colour of the light that falls on a cell: white for a light piece, blue for a dark one and
     * gold before a piece is covered.
     */
    public enum LIGHTING_TYPE {
        WHITE, BLUE, GOLD
    }
}
