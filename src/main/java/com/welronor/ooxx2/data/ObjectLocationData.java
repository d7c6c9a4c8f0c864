/*
 * Holds a piece's side, level and object flag, plus its current region and source cell, as one
 * reusable record. create marks the record in use, sets those three values and resets both
 * positions to -1 and the rect-ready flag. destroy returns every field to its default. In between,
 * the setters fill in the region, the source cell and the ready flag.
 */
package com.welronor.ooxx2.data;

import com.welronor.ooxx2.Constant;
import com.welronor.utility.point;

// Object location data
public class ObjectLocationData {
    private boolean mLightSide = false;
    private Constant.CHEST_LEVEL mLevel = Constant.CHEST_LEVEL.LV_0;
    private int mIdxX = -1;
    private int mIdxY = -1;
    private boolean mIsObject = false;
    /**
     * Source cell indices, which stay -1 until setSource is called.
     */
    private int mIdxXSrc = -1;
    private int mIdxYSrc = -1;
    /**
     * Becomes true only through setRectReady, and is cleared by both create and destroy.
     */
    private boolean mRectReady = false;
    private boolean mCreated = false;

    public ObjectLocationData() {
    }

    public void create(boolean isLight, Constant.CHEST_LEVEL level, boolean isObject) {
        mCreated = true;
        mLightSide = isLight;
        mLevel = level;
        mIsObject = isObject;
        mIdxX = -1;
        mIdxY = -1;
        mIdxXSrc = -1;
        mIdxYSrc = -1;
        mRectReady = false;
    }

    public void destroy() {
        mLightSide = false;
        mLevel = Constant.CHEST_LEVEL.LV_0;
        mIdxX = -1;
        mIdxY = -1;
        mIsObject = false;
        mIdxXSrc = -1;
        mIdxYSrc = -1;
        mRectReady = false;
        mCreated = false;
    }

    public boolean isLightSide() {return mLightSide;}
    public Constant.CHEST_LEVEL  level() {return mLevel;}
    public int  regionIdxX() {return mIdxX;}
    public int  regionIdxY() {return mIdxY;}
    public void setRegion(int x, int y) {mIdxX = x; mIdxY = y;}
    /**
     * The casts truncate toward zero, so the point (2.9, 1.2) becomes region 2,1.
     */
    public void setRegion(point pos) {mIdxX = (int)pos.x; mIdxY = (int)pos.y;}
    public boolean isSrcObject() {return mIsObject;}
    public int srcIdxX() {return mIdxXSrc;}
    public int srcIdxY() {return mIdxYSrc;}
    public void setSource(int x, int y) {mIdxXSrc = x; mIdxYSrc = y;}
    public void setRectReady() {mRectReady = true;}
    public boolean isRectReady() {return mRectReady;}
    public boolean isCreated() {return mCreated;}

}
