/*
 * Builds the board object for level LV_1 at one of nine grid regions, using the same placement
 * scheme as its sibling object views but with its own offsets and drawable. build turns away a
 * finishing activity, computes the rectangle with getObjectRegion and passes it to BaseView's
 * init. It then sets the level, light-side flag and a copied region index. No effect overlay or
 * layout listener is added here.
 */
package com.welronor.ooxx2.view.object;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.R;
import com.welronor.ooxx2.data.CellData;
import com.welronor.utility.point;
import com.welronor.utility.rectangle;

import java.util.HashMap;

public class EView extends BaseView{

    private static final String LOG_TAG = "EView";

    public EView(Context context) {
        super(context);
    }

    public EView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns null when the activity is finishing. The context is cast to Activity, so any other
     * Context throws ClassCastException.
     */
    public static EView build(Context context, HashMap<Integer, CellData> cellDataMap, point regionIdx) {
        if(((Activity)context).isFinishing()) {
            return null;
        }

        EView eView = new EView(context);
        eView.init(getObjectRegion(cellDataMap, (int)regionIdx.x, (int)regionIdx.y));
        eView.mLevel = Constant.CHEST_LEVEL.LV_1;
        eView.mLightSide = false;
        eView.mRegionIdx = new point(regionIdx.x, regionIdx.y);
        return eView;
    }

    /**
     * There is no null check. If the map lacks the cell, get returns null and getCellCoordinate
     * throws a NullPointerException.
     */
    public static rectangle getObjectRegion(HashMap<Integer,CellData> cellDataMap, int regionX, int regionY) {

        Log.d(LOG_TAG, String.format("getObjectRegion(%d,%d)", regionX, regionY));

        rectangle objectRegion;
        // Each (x,y) case from 0 to 2 shifts left by a fraction of the cell width and lowers
        // bottom by a fraction of its height. For (1,0) in a 300x200 cell, left drops by
        // 0.06552*300 ≈ 19.7 and bottom by 0.22104*200 ≈ 44.2.
        objectRegion = cellDataMap.get(CellData.hashIndex(regionX, regionY)).getCellCoordinate();

        //-----일정 비율로 조절
        //-----값은 hard coding
        if(regionX==0 && regionY==0) {
            objectRegion.left+=(0.066225f*objectRegion.width);
            objectRegion.bottom+=(-0.26044f*objectRegion.height);
        }
        if(regionX==0 && regionY==1) {
            objectRegion.left+=(0.420819f*objectRegion.width);
            objectRegion.bottom+=(-0.02574f*objectRegion.height);
        }
        if(regionX==0 && regionY==2) {
            objectRegion.left+=(0.014635f*objectRegion.width);
            objectRegion.bottom+=(-0.12148f*objectRegion.height);
        }
        if(regionX==1 && regionY==0) {
            objectRegion.left+=(-0.06552f*objectRegion.width);
            objectRegion.bottom+=(-0.221040000f*objectRegion.height);
        }
        if(regionX==1 && regionY==1) {
            objectRegion.left+=(0.419834000f*objectRegion.width);
            objectRegion.bottom+=(-0.02574f*objectRegion.height);
        }
        if(regionX==1 && regionY==2) {
            objectRegion.left+=(-0.01395f*objectRegion.width);
            objectRegion.bottom+=(-0.12676f*objectRegion.height);
        }
        if(regionX==2 && regionY==0) {
            objectRegion.left+=(-0.15185f*objectRegion.width);
            objectRegion.bottom+=(-0.234170000f*objectRegion.height);
        }
        if(regionX==2 && regionY==1) {
            objectRegion.left+=(0.349113000f*objectRegion.width);
            objectRegion.bottom+=(-0.06985f*objectRegion.height);
        }
        if(regionX==2 && regionY==2) {
            objectRegion.left+=(-0.10265f*objectRegion.width);
            objectRegion.bottom+=(-0.10563f*objectRegion.height);
        }
        // The width is set after the shifts, so they still use the region's own width. Every
        // region gets two thirds of cell (0,2)'s width, for example 200 for a width of 300.
        objectRegion.width =  2 / 3f * cellDataMap.get(CellData.hashIndex(0, 2)).getCellCoordinate().width;

        Log.d(LOG_TAG, String.format("getObjectRegion() -> %.3f,%.3f,%.3f,%.3f", objectRegion.left, objectRegion.top, objectRegion.right, objectRegion.bottom));

        return objectRegion;
    }


    /**
     * Supplies BaseView with the drawable for this object.
     */
    @Override
    protected int backgroundSource() {
        return R.drawable.obj_e;
    }

}
