/*
 * Builds the light-side, level LV_2 board object, whose image is placed by a table of offsets, one
 * set per cell. build resolves the region with getObjectRegion and passes it to BaseView's init.
 * BaseView.getObjectRegion calls the same method for light-side LV_2 data, so creating the view
 * and placing it later use one geometry.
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

public class CView extends BaseView {
    private static final String LOG_TAG = "CView";

    public CView(Context context) {
        super(context);
    }

    public CView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null while the Activity is finishing; a Context that is not an Activity makes the
     * cast throw ClassCastException. The view starts invisible because init hides it.
     */
    public static CView build(Context context, HashMap<Integer, CellData> cellDataMap, point regionIdx) {
        if(((Activity)context).isFinishing()) {
            return null;
        }

        CView ret = new CView(context);
        rectangle geometryView = getObjectRegion(cellDataMap, (int) regionIdx.x, (int) regionIdx.y);
        ret.init(geometryView);
        ret.mLevel = Constant.CHEST_LEVEL.LV_2;
        ret.mLightSide = true;
        ret.mRegionIdx = new point(regionIdx.x, regionIdx.y);

        return ret;
    }

    @Override
    protected int backgroundSource() {
        // Read by BaseView's constructor to load the object image.
        return R.drawable.obj_c;
    }

    /**
     * Moves the cell's left and bottom by fractions of its own width and height, then sets the
     * width to two thirds of cell (0, 2)'s width. Example for cell (2, 0) with width 300 and
     * height 200: left moves by -0.29591 * 300 = -88.773 and bottom by -0.23089 * 200 = -46.178.
     */
    public static rectangle getObjectRegion(HashMap<Integer, CellData> cellDataMap, int idxX, int idxY) {
        Log.d(LOG_TAG, String.format("getObjectRegion(%d,%d)", idxX, idxY));

        // A cell missing from cellDataMap makes get return null and this line throw.
        rectangle ret = cellDataMap.get(CellData.hashIndex(idxX, idxY)).getCellCoordinate();

        // Per-cell offsets aligning the object image with its board cell
        if(idxX == 0 && idxY == 0) {
            ret.left += -0.07351f * ret.width;
            ret.bottom += -0.26044f * ret.height;
        }
        if(idxX == 0 && idxY == 1) {
            ret.left += 0.297483f * ret.width;
            ret.bottom += -0.03125f * ret.height;
        }
        if(idxX == 0 && idxY == 2) {
            ret.left += -0.09483f * ret.width;
            ret.bottom += -0.12148f * ret.height;
        }
        if(idxX == 1 && idxY == 0) {
            ret.left += -0.2055f * ret.width;
            ret.bottom += -0.21776f * ret.height;
        }
        if(idxX == 1 && idxY == 1) {
            ret.left += 0.29435f * ret.width;
            ret.bottom += -0.03125f * ret.height;
        }
        if(idxX == 1 && idxY == 2) {
            ret.left += -0.12867f * ret.width;
            ret.bottom += -0.12148f * ret.height;
        }
        if(idxX == 2 && idxY == 0) {
            ret.left += -0.29591f * ret.width;
            ret.bottom += -0.23089f * ret.height;
        }
        if(idxX == 2 && idxY == 1) {
            ret.left += 0.217943f * ret.width;
            ret.bottom += -0.06985f * ret.height;
        }
        if(idxX == 2 && idxY == 2) {
            ret.left += -0.21808f * ret.width;
            ret.bottom += -0.10035f * ret.height;
        }

        // All objects of this type share this width; a cell (0, 2) width of 90 gives 60.
        float fWidth = cellDataMap.get(CellData.hashIndex(0, 2)).getCellCoordinate().width;
        ret.width = fWidth * (2f / 3f);

        Log.d(LOG_TAG, String.format("getObjectRegion() -> %.3f,%.3f,%.3f,%.3f", ret.left, ret.top, ret.right, ret.bottom));

        return ret;
    }
}
