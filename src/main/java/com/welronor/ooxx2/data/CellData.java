/*
 * Describes one cell as a quadrilateral in coordinates normalized to a width and height, together
 * with a stack of views placed on it. The corner x values for the top and bottom edges and the top
 * and bottom y values are fractions that are multiplied by mWidth and mHeight to get pixels.
 * inCell divides a point by the same sizes before testing it against the quadrilateral. Views are
 * added and removed at the end of the list, so getView returns the most recently added one, and
 * the grid indices give an int key through hashIndex.
 */
package com.welronor.ooxx2.data;

import android.util.Log;

import com.welronor.ooxx2.view.object.BaseView;
import com.welronor.utility.math;
import com.welronor.utility.point;
import com.welronor.utility.rectangle;

import java.util.ArrayList;

// Cell data
public class CellData {
    private static final String LOG_TAG = "CellData";

    /**
     * These are scale factors: corner fractions are multiplied by them to get pixels, and incoming
     * points are divided by them.
     */
    private float   mWidth = -1;
    private float   mHeight = -1;
    private float   mLeftTop = -1;
    private float   mLeftBottom= -1;
    private float   mTop = -1;
    private float   mRightTop = -1;
    private float   mRightBottom = -1;
    private float   mBottom = -1;
    private ArrayList<BaseView> mViewStack = null;
    private int mIdxX = -1;
    private int mIdxY = -1;
    private int mHashValue = -1;

    public CellData(float width, float height, float left_top, float left_bottom,
                    float top, float right_top, float right_bottom,
                    float bottom, int idxX, int idxY) {
        mWidth = width;
        mHeight = height;
        mLeftTop = left_top;
        mLeftBottom = left_bottom;
        mTop = top;
        mRightTop = right_top;
        mRightBottom = right_bottom;
        mBottom = bottom;
        mViewStack = new ArrayList<>();
        mIdxX = idxX;
        mIdxY = idxY;
        mHashValue = hashIndex(idxX, idxY);
    }

    public boolean inCell(float view_x, float view_y) {
        Log.d(LOG_TAG, String.format("inCell(%.3f, %.3f) -> %.3f,%.3f,%.3f,%.3f,%.3f,%.3f",
                view_x, view_y, mLeftTop, mLeftBottom, mTop, mRightTop, mRightBottom, mBottom));
        // Converts the pixel point into the same normalized units as the corner values.
        float x = view_x / mWidth;
        float y = view_y / mHeight;
        // Corners in order around the cell: the tops sit at mTop and the bottoms at mBottom, so
        // neighbouring cells share their edges.
        return math.insideQuadrilateral(new point(x, y),
                new point(mLeftTop, mTop),
                new point(mLeftBottom, mBottom),
                new point(mRightBottom, mBottom),
                new point(mRightTop, mTop));
    }

    public rectangle getCellCoordinate() {
        // Uses the bottom-edge x values for both sides, so the rectangle spans the bottom edge.
        // For example, a width of 1000 with mLeftBottom 0.1 and mRightBottom 0.3 gives left 100
        // and right 300.
        rectangle coordinate = new rectangle(mWidth * mLeftBottom, mHeight * mTop,
                mWidth * mRightBottom, mHeight * mBottom);
        Log.d(LOG_TAG, String.format("getCellCoordinate() -> %.3f,%.3f,%.3f,%.3f",
                coordinate.left, coordinate.top, coordinate.right, coordinate.bottom));
        return coordinate;
    }

    /**
     * Returns the top of the stack, or null when the stack is empty.
     */
    public BaseView getView() {
        if (mViewStack == null) return null;
        if (mViewStack.size() <= 0) return null;
        return mViewStack.get(mViewStack.size() - 1);
    }

    public void addView(BaseView view) {
        // Appends to the top of the stack. Null views are accepted and logged as NULL.
        mViewStack.add(mViewStack.size(), view);
        Log.d(LOG_TAG, String.format("addView(%s) to cell %d,%d",
                (view == null ? "NULL" : view.toString()),
                mIdxX, mIdxY));
    }

    public int  getHashValue() { return mHashValue; }
    public int  getIdxX() { return mIdxX; }
    public int  getIdxY() { return mIdxY; }

    public BaseView removeView() {
        if (mViewStack == null) return null;
        if (mViewStack.size() <= 0) return null;
        Log.d(LOG_TAG, String.format("removeView() from cell %d,%d", mIdxX, mIdxY));
        // Pops the top view, so getView then returns the view beneath it, or null.
        return mViewStack.remove(mViewStack.size() - 1);
    }

    /**
     * For example, (2,5) gives 37, and (1,21) also gives 37.
     */
    public static int   hashIndex(int x, int y) {
        // Unique while y stays below 16
        return x * 16 + y;
    }

}
