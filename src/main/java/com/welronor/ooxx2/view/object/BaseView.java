/*
 * Base for board objects: a FrameLayout holding one object image, sized and placed from a
 * left-bottom anchor and a region width, that reports touches to an OnEvent callback. Subclasses
 * call init with a region, which hides the view; the first global layout then sizes and places it
 * from setGeometry and records that size, and the next layout removes the listener and passes the
 * real rectangle to OnRectReady. A touch inside the fixed touch box toggles selection through
 * OnSelect and OnCancel and tints the image while it is selected.
 */
package com.welronor.ooxx2.view.object;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.R;
import com.welronor.ooxx2.data.CellData;
import com.welronor.ooxx2.data.ObjectLocationData;
import com.welronor.utility.math;
import com.welronor.utility.point;
import com.welronor.utility.rectangle;

import java.util.HashMap;

public class BaseView extends FrameLayout {
    private static final String LOG_TAG = "BaseView";

    // Touchable area, as fractions of the view's width and height
    private static final float TOUCH_BOUNDARY_TOP    = 0.12916666f;
    private static final float TOUCH_BOUNDARY_BOTTOM    = 0.80833334f;
    private static final float TOUCH_BOUNDARY_LEFT   = 0.3375f;
    private static final float TOUCH_BOUNDARY_RIGHT  = 0.6666667f;

    /**
     * Answer from OnSelect: SELECTED tints the image and marks it selected, NO_SELECTED consumes
     * the touch with no change, and CHECK_TOUCH leaves the touch unconsumed.
     */
    public enum STATE_SELECT {
        NO_SELECTED,
        SELECTED,
        CHECK_TOUCH
    }

    public interface OnEvent {
        public void OnRectReady(rectangle geometry);
        public STATE_SELECT OnSelect(BaseView selected);
        public void OnCancel(BaseView deselected);
    }

    private OnEvent mCallback = null;

    private point mGeometryLast = null;
    /**
     * Size from the first layout pass; it stays null until then, and its null check decides which
     * branch mOnGlobalLayout takes.
     */
    private point mGeometryOriginal = null;

    private boolean mSelected = false;
    private ImageView mIvObject = null;

    /**
     * Anchor of the region set by init or setPosition; setGeometry builds the view's rectangle
     * from it and mRegionWidth.
     */
    protected point mLeftBottomPos = null;
    protected float mRegionWidth = 0;
    protected float mRegionHeight = 0;
    protected Constant.CHEST_LEVEL mLevel = Constant.CHEST_LEVEL.LV_0;
    protected boolean mLightSide = false;
    protected point mRegionIdx = null;
    protected Context mContext = null;

    /**
     * Set by setViewAdded; AView checks it before rotating its effect.
     */
    protected boolean mViewAdded = false;

    public BaseView(Context context) {
        super(context);
        constructor(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context);
    }

    private void constructor(Context context) {
        Log.d(LOG_TAG, String.format("constructor(%s)", context.toString()));

        mLeftBottomPos = new point(0f, 0f);
        mRegionIdx = new point(-1f, -1f);
        mSelected = false;

        mContext = context;
        mGeometryOriginal = null;

        mIvObject = new ImageView(mContext);
        // backgroundSource is called from the base constructor, so a subclass override runs before
        // that subclass's own fields are set; the overrides shown only return a resource id.
        mIvObject.setImageResource(backgroundSource());
        mIvObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIvObject.setX(0);
        mIvObject.setY(0);
        addView(mIvObject, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        setOnTouchListener(mOnTouch);

        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayout);
    }

    public void setCallback(OnEvent callback) {
        mCallback = callback;
    }

    /**
     * Keeps the view's current aspect ratio: height is the region width times
     * getHeight()/getWidth(). Example: a view 100 wide and 150 high with region width 60 and
     * anchor (20, 400) gives left 20, top 400 - 1.5 * 60 = 310, right 80, bottom 400.
     */
    private rectangle setGeometry() {
        float ratio = (float) getHeight() / (float) getWidth();

        rectangle ret = new rectangle(mLeftBottomPos.x, mLeftBottomPos.y - ratio * mRegionWidth, mLeftBottomPos.x + mRegionWidth, mLeftBottomPos.y);
        Log.d(LOG_TAG, String.format("setGeometry() -> %.3f,%.3f,%.3f,%.3f", ret.left, ret.top, ret.right, ret.bottom));

        return ret;
    }

    /**
     * Stores only the left-bottom corner and the size, then hides the view; top and right are
     * rebuilt later by setGeometry.
     */
    protected void init(rectangle geometry) {
        mLeftBottomPos = new point(geometry.left, geometry.bottom);
        mRegionWidth = geometry.width;
        mRegionHeight = geometry.height;

        setVisibility(INVISIBLE);
    }

    public Constant.CHEST_LEVEL getLevel() {
        return mLevel;
    }

    public boolean isLightSide() {
        return mLightSide;
    }

    public point getLeftBottomPos() {
        return mLeftBottomPos;
    }

    public void setUnSelected() {
        mSelected = false;
        mIvObject.clearColorFilter();
    }

    public point getRegionIdx() {
        Log.d(LOG_TAG, String.format("getRegionIdx() = %.0f,%.0f", mRegionIdx.x, mRegionIdx.y));
        return mRegionIdx;
    }

    /**
     * Records a new index and anchor but does not move the view; both are copied, so the caller
     * may change its points afterwards.
     */
    public void setPosition(point idxRegion, point posLeftBottom) {
        mRegionIdx = new point(idxRegion.x, idxRegion.y);
        mLeftBottomPos = new point(posLeftBottom.x, posLeftBottom.y);
    }

    public float getLastWidth() {
        if(mGeometryLast.x != 0.0f) {
            mGeometryLast.x = 0.0f;
        }

        return mGeometryLast.x;
    }

    public float getLastHeight() {
        if(mGeometryLast.y != 0.0f) {
            mGeometryLast.y = 0.0f;
        }

        return mGeometryLast.y;
    }

    public void updateLastGeometry() {
        mGeometryLast = new point(getWidth(), getHeight());
    }

    /**
     * Throws NullPointerException before the first layout pass, while mGeometryOriginal is still
     * null.
     */
    public float getOriginalWidth() {
        return mGeometryOriginal.x;
    }

    public float getOriginalHeight() {
        return mGeometryOriginal.y;
    }

    public void setEffectRotation(float degree) { }

    public void setViewAdded() {
        mViewAdded = true;

        Log.d(LOG_TAG, "setViewAdded()");
    }

    protected int backgroundSource() { return R.color.colorTransparent; }

    /**
     * Handles only ACTION_DOWN, and returns true only when the touch is inside the touch box, a
     * callback is set and OnSelect did not answer CHECK_TOUCH; any other touch passes on to the
     * views behind.
     */
    private View.OnTouchListener mOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motion) {
            boolean ret = false;
            int idxAction = motion.getAction();

            if(idxAction == MotionEvent.ACTION_DOWN) {

                // Touch point as fractions of the view size. Example: on a 240 by 240 view a touch
                // at (120, 120) becomes (0.5, 0.5), inside the box from x 0.3375 to 0.6667 and y
                // 0.1292 to 0.8083.
                point posMotion = new point(motion.getX() / view.getWidth(), motion.getY() / view.getHeight());
                point pos0 = new point(TOUCH_BOUNDARY_LEFT, TOUCH_BOUNDARY_TOP);
                point pos1 = new point(TOUCH_BOUNDARY_LEFT, TOUCH_BOUNDARY_BOTTOM);
                point pos2 = new point(TOUCH_BOUNDARY_RIGHT, TOUCH_BOUNDARY_BOTTOM);
                point pos3 = new point(TOUCH_BOUNDARY_RIGHT, TOUCH_BOUNDARY_TOP);

                boolean inside = math.insideQuadrilateral(posMotion, pos0, pos1, pos2, pos3);

                if(inside) {
                    if(mCallback != null) {
                        // A second touch on a selected object clears the tint and reports OnCancel
                        // instead of asking OnSelect.
                        if(mSelected) {
                            mIvObject.clearColorFilter();
                            mCallback.OnCancel(getSelf());
                            mSelected = false;

                            ret = true;
                            return ret;
                        } else {
                            STATE_SELECT stateSelect = mCallback.OnSelect(getSelf());

                            // CHECK_TOUCH has no case, so ret stays false and the touch is not
                            // consumed.
                            switch(stateSelect) {
                                case NO_SELECTED:
                                    ret = true;
                                    break;
                                case SELECTED:
                                    mIvObject.setColorFilter(getResources().getColor(R.color.object_select_filter), PorterDuff.Mode.MULTIPLY);
                                    mSelected = true;

                                    ret = true;
                                    break;
                            }
                        }

                        return ret;
                    }
                }
            }

            return ret;
        }
    };

    /**
     * First pass: there is no original size yet, so the view is sized and placed from setGeometry
     * and the listener stays registered. Next pass: the listener removes itself and reports the
     * laid-out rectangle, so OnRectReady fires at most once.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(mGeometryOriginal == null) {
                rectangle cellRegion = setGeometry();
                Log.d(LOG_TAG, String.format("mOnGlobalLayout.onGlobalLayout() -> mGeometryOriginal == null -> %s", cellRegion.toString()));

                ConstraintLayout.LayoutParams lps = new ConstraintLayout.LayoutParams((int) cellRegion.width,
                        (int) cellRegion.height);
                setLayoutParams(lps);

                setX(cellRegion.left);
                setY(cellRegion.top);

                // Taken from the computed region, not from getWidth, so it holds the target size
                // before the new layout parameters take effect.
                mGeometryOriginal = new point(cellRegion.width, cellRegion.height);
            } else {
                BaseView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                rectangle geometryReal = new rectangle(getX(), getY(), getX() + getWidth(), getY() + getHeight());

                Log.d(LOG_TAG, String.format("mOnGlobalLayout.onGlobalLayout() -> mGeometryOriginal != null -> %s", geometryReal.toString()));

                if(mCallback != null) {
                    mCallback.OnRectReady(geometryReal);
                }
            }
        }
    };

    /**
     * Chooses the region method by the data's side and level: the light side uses AView, BView and
     * CView for LV_0, LV_1 and LV_2, the other side DView, EView and FView. ret stays null for any
     * other level.
     */
    public static rectangle getObjectRegion(ObjectLocationData procDat, HashMap<Integer, CellData> allDat) {
        rectangle ret = null;
        int x = procDat.regionIdxX();
        int y = procDat.regionIdxY();
        boolean lightSide = procDat.isLightSide();

        if(lightSide) {
            switch(procDat.level()) {
                case LV_0:
                    ret = AView.getObjectRegion(allDat, x, y);
                    break;

                case LV_1:
                    ret = BView.getObjectRegion(allDat, x, y);
                    break;

                case LV_2:
                    ret = CView.getObjectRegion(allDat, x, y);
                    break;
            }
        } else {
            switch(procDat.level()) {
                case LV_0:
                    ret = DView.getObjectRegion(allDat, x, y);
                    break;

                case LV_1:
                    ret = EView.getObjectRegion(allDat, x, y);
                    break;

                case LV_2:
                    ret = FView.getObjectRegion(allDat, x, y);
                    break;
            }
        }

        return ret;
    }

    private BaseView getSelf() {
        return this;
    }
}
