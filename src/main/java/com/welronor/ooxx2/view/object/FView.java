/*
 * Builds the board object for level LV_2 at one of nine grid regions, with its own per-region
 * offsets and drawable. build returns null while the activity is finishing. Otherwise it computes
 * the rectangle with getObjectRegion, hands it to BaseView's init and then records the level,
 * light-side flag and a fresh copy of the region index. Nothing here adds child views or layout
 * listeners.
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

public class FView extends BaseView{

    private static final String LOG_TAG = "FView";

    public FView(Context context) {
        super(context);
    }

    public FView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The context must be an Activity, since it is cast before isFinishing is checked.
     */
    public static FView build(Context context, HashMap<Integer, CellData> cellDataMap, point regionIdx) {
        if(((Activity)context).isFinishing()) {
            return null;
        }

        FView fView = new FView(context);
        fView.init(getObjectRegion(cellDataMap, (int)regionIdx.x, (int)regionIdx.y));
        fView.mLevel = Constant.CHEST_LEVEL.LV_2;
        fView.mLightSide = false;
        fView.mRegionIdx = new point(regionIdx.x, regionIdx.y);
        return fView;
    }

    /**
     * A missing map entry leads to a NullPointerException at getCellCoordinate, because get
     * returns null and nothing checks it.
     */
    public static rectangle getObjectRegion(HashMap<Integer,CellData> cellDataMap, int regionX, int regionY) {

        Log.d(LOG_TAG, String.format("getObjectRegion(%d,%d)", regionX, regionY));

        rectangle objectRegion;
        // Only (x,y) pairs from 0 to 2 get an offset. For (2,2) in a 300x200 cell, left drops by
        // 0.11771*300 ≈ 35.3 and bottom by 0.09507*200 ≈ 19.0.
        objectRegion = cellDataMap.get(CellData.hashIndex(regionX, regionY)).getCellCoordinate();

        //-----일정 비율로 조절
        //-----값은 hard coding
        if(regionX==0 && regionY==0) {
            objectRegion.left+=(0.047999f*objectRegion.width);
            objectRegion.bottom+=(-0.26044f*objectRegion.height);
        }
        if(regionX==0 && regionY==1) {
            objectRegion.left+=(0.407972f*objectRegion.width);
            objectRegion.bottom+=(-0.03125f*objectRegion.height);
        }
        if(regionX==0 && regionY==2) {
            objectRegion.left+=(0.000951f*objectRegion.width);
            objectRegion.bottom+=(-0.12148f*objectRegion.height);
        }
        if(regionX==1 && regionY==0) {
            objectRegion.left+=(-0.08512f*objectRegion.width);
            objectRegion.bottom+=(-0.227610000f*objectRegion.height);
        }
        if(regionX==1 && regionY==1) {
            objectRegion.left+=(0.404149000f*objectRegion.width);
            objectRegion.bottom+=(-0.031250000f*objectRegion.height);
        }
        if(regionX==1 && regionY==2) {
            objectRegion.left+=(-0.030010f*objectRegion.width);
            objectRegion.bottom+=(-0.12148f*objectRegion.height);
        }
        if(regionX==2 && regionY==0) {
            objectRegion.left+=(-0.172860000f*objectRegion.width);
            objectRegion.bottom+=(-0.230890f*objectRegion.height);
        }
        if(regionX==2 && regionY==1) {
            objectRegion.left+=(0.330750000f*objectRegion.width);
            objectRegion.bottom+=(-0.06985f*objectRegion.height);
        }
        if(regionX==2 && regionY==2) {
            objectRegion.left+=(-0.117710f*objectRegion.width);
            objectRegion.bottom+=(-0.09507f*objectRegion.height);
        }
        // This runs after the shifts, so they scale with the region's own width. The result is two
        // thirds of cell (0,2)'s width for every region, with top and right untouched.
        objectRegion.width =  2 / 3f * cellDataMap.get(CellData.hashIndex(0, 2)).getCellCoordinate().width;

        Log.d(LOG_TAG, String.format("getObjectRegion() -> %.3f,%.3f,%.3f,%.3f", objectRegion.left, objectRegion.top, objectRegion.right, objectRegion.bottom));

        return objectRegion;
    }

    /**
     * Gives BaseView the drawable shown for this object.
     */
    @Override
    protected int backgroundSource() {
        return R.drawable.obj_f;
    }
}
