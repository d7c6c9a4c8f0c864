/*
 * Builds the light-side, level LV_0 board object and lays a rotatable effect image over the object
 * image from BaseView. build checks the Activity, computes the region aligned to the board cell
 * with getObjectRegion and hands it to the base init, which hides the view. Two layout listeners
 * pass control back and forth: the parent listener sizes and places the effect from this view's
 * height, then removes itself, and the effect listener, once the effect has laid out, removes
 * itself and registers the parent listener again.
 */
package com.welronor.ooxx2.view.object;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.R;
import com.welronor.ooxx2.data.CellData;
import com.welronor.utility.point;
import com.welronor.utility.rectangle;

import java.util.HashMap;

public class AView extends BaseView {
    private static final String LOG_TAG = "AView";

    private static final float EFFECT_RATIO_START_Y = 1f / 3f;
    private static final float EFFECT_RATIO_END_Y   = 0.75f;

    /**
     * Effect overlay from addEffect; it is added after BaseView's constructor has added the object
     * image, so FrameLayout draws it on top.
     */
    private ImageView mIvEffect = null;

    public AView(Context context) {
        super(context);
        constructor(context);
    }

    public AView(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    public AView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context);
    }

    /**
     * Returns null while the Activity is finishing, so callers must check for null; a Context that
     * is not an Activity makes the cast throw ClassCastException. Level, side and index are set
     * after init and overwrite BaseView's defaults.
     */
    public static AView build(Context context, HashMap<Integer, CellData> cellDataMap, point regionIdx) {
        if(((Activity)context).isFinishing()) {
            return null;
        }

        AView ret = new AView(context);
        rectangle geometryView = getObjectRegion(cellDataMap, (int) regionIdx.x, (int) regionIdx.y);
        ret.init(geometryView);
        ret.mLevel = Constant.CHEST_LEVEL.LV_0;
        ret.mLightSide = true;
        ret.mRegionIdx = new point(regionIdx.x, regionIdx.y);

        return ret;
    }

    private void constructor(Context context) {
        Log.d(LOG_TAG, String.format("constructor(%s)", context.toString()));

        addEffect(context);

        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutParent);
    }

    private void addEffect(Context context) {
        mIvEffect = new ImageView(context);
        mIvEffect.setImageResource(R.drawable.effect_t9);
        mIvEffect.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIvEffect.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutEffect);
        addView(mIvEffect);
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutParent = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d(LOG_TAG, String.format("mOnGlobalLayoutParent.onGlobalLayout() -> %d,%d", getWidth(), getHeight()));

            // Removed first so that moving the effect below does not trigger this listener again
            // in the same pass; mOnGlobalLayoutEffect adds it back.
            getSelf().getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Square effect image, horizontally centred, starting a third of the way down
            float fWidth = getHeight() * (5f / 12f);
            Log.d(LOG_TAG, String.format("mOnGlobalLayoutParent.onGlobalLayout() -> %.3f", fWidth));
            int iWidth = (int)fWidth;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWidth, iWidth);
            // Example: a 180 by 240 view gives fWidth 100, so the effect sits at x (180 - 100) / 2
            // = 40 and y 240 / 3 = 80, 100 pixels square; only the size is truncated to int.
            mIvEffect.setX((getWidth() - fWidth) / 2);
            mIvEffect.setY(getHeight() * EFFECT_RATIO_START_Y);
            mIvEffect.setLayoutParams(params);
        }
    };

    /**
     * Runs once the effect has laid out and hands control back to the parent listener, so the next
     * layout of this view sizes and places the effect again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutEffect = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d(LOG_TAG, String.format("mOnGlobalLayoutEffect.onGlobalLayout() -> %d,%d %.3f,%.3f", mIvEffect.getWidth(), mIvEffect.getHeight(), mIvEffect.getX(), mIvEffect.getY()));
            mIvEffect.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutParent);
        }
    };

    @Override
    public void setEffectRotation(float degree) {
        // Until setViewAdded sets mViewAdded, rotation requests are dropped, not queued.
        if(mViewAdded) {
            mIvEffect.setRotation(degree);
            postInvalidate();
        }
    }

    @Override
    protected int backgroundSource() {
        return R.drawable.obj_a;
    }

    /**
     * Takes the rectangle of cell (idxX, idxY), moves its left and bottom by fractions of that
     * cell's own width and height, then sets the width to two thirds of cell (0, 2)'s width;
     * indices outside 0..2 get no move. Example for cell (0, 0) with width 300 and height 200:
     * left moves by -0.05528 * 300 = -16.584 and bottom by -0.26372 * 200 = -52.744.
     */
    public static rectangle getObjectRegion(HashMap<Integer, CellData> cellDataMap, int idxX, int idxY) {
        Log.d(LOG_TAG, String.format("getObjectRegion(%d,%d)", idxX, idxY));

        rectangle ret = cellDataMap.get(CellData.hashIndex(idxX, idxY)).getCellCoordinate();

        // Per-cell offsets aligning the object image with its board cell
        if(idxX == 0 && idxY == 0) {
            ret.left += -0.05528f * ret.width;
            ret.bottom += -0.26372f * ret.height;
        }
        if(idxX == 0 && idxY == 1) {
            ret.left += 0.328317f * ret.width;
            ret.bottom += -0.03676f * ret.height;
        }
        if(idxX == 0 && idxY == 2) {
            ret.left += -0.07431f * ret.width;
            ret.bottom += -0.12148f * ret.height;
        }
        if(idxX == 1 && idxY == 0) {
            ret.left += -0.17471f * ret.width;
            ret.bottom += -0.22761f * ret.height;
        }
        if(idxX == 1 && idxY == 1) {
            ret.left += 0.320492f * ret.width;
            ret.bottom += -0.03676f * ret.height;
        }
        if(idxX == 1 && idxY == 2) {
            ret.left += -0.07431f * ret.width;
            ret.bottom += -0.12148f * ret.height;
        }
        if(idxX == 2 && idxY == 0) {
            ret.left += -0.2689f * ret.width;
            ret.bottom += -0.23089f * ret.height;
        }
        if(idxX == 2 && idxY == 1) {
            ret.left += 0.246801f * ret.width;
            ret.bottom += -0.06985f * ret.height;
        }
        if(idxX == 2 && idxY == 2) {
            ret.left += -0.20303f * ret.width;
            ret.bottom += -0.10035f * ret.height;
        }

        // All objects of this type take their width from cell (0, 2), whatever cell they sit in; a
        // cell (0, 2) width of 90 gives 60.
        float fWidth = cellDataMap.get(CellData.hashIndex(0, 2)).getCellCoordinate().width;
        ret.width = fWidth * (2f / 3f);

        Log.d(LOG_TAG, String.format("getObjectRegion() -> %.3f,%.3f,%.3f,%.3f", ret.left, ret.top, ret.right, ret.bottom));

        return ret;
    }

    /**
     * Lets the anonymous listeners reach this view, since inside them this is the listener.
     */
    private AView getSelf() {
        return this;
    }
}
