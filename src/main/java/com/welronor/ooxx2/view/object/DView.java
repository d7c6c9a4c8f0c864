/*
 * Builds a board object for level LV_0 at one of the nine regions of a 3x3 grid and overlays a
 * rotatable effect image on it. The static build method works out the object's rectangle with
 * getObjectRegion, passes it to BaseView's init, then sets the level, light-side flag and region
 * index. Each constructor adds the effect ImageView and registers two global-layout listeners, one
 * on the effect and one on this view, which together size and place the effect once real
 * dimensions exist.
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

public class DView extends BaseView{

    private static final String LOG_TAG = "DView";
    //-----값은 hard coding
    private static final float EFFECT_RATIO_START_Y = 0.47916666f;
    private static final float EFFECT_RATIO_END_Y = 0.8958333f;


    private ImageView mIvEffect = null;

    /**
     * Removes itself first so it runs once per registration rather than on every layout pass. For
     * a view 480 px tall, the side is 0.41667*480 ≈ 200 px and the top edge sits at 0.47917*480 ≈
     * 230 px, flush left.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutParent = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d(LOG_TAG, String.format("mOnGlobalLayoutParent.onGlobalLayout() -> %d,%d", getWidth(), getHeight()));
            getSelf().getViewTreeObserver().removeOnGlobalLayoutListener(this);

            float height = (EFFECT_RATIO_END_Y - EFFECT_RATIO_START_Y) * getHeight();
            Log.d(LOG_TAG, String.format("mOnGlobalLayoutParent.onGlobalLayout() -> %.3f", height));

            // 이펙트 이미지 사이즈 및 포지션 설정
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)height, (int)height);
            mIvEffect.setX(0);
            mIvEffect.setY(EFFECT_RATIO_START_Y * getHeight());
            mIvEffect.setLayoutParams(layoutParams);
        }
    };

    /**
     * After the effect's first layout, unregisters itself and registers the parent listener again,
     * so the effect is sized once more after the child has been laid out.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutEffect = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d(LOG_TAG, String.format("mOnGlobalLayoutEffect.onGlobalLayout() -> %d,%d %.3f,%.3f",
                    mIvEffect.getWidth(), mIvEffect.getHeight(),
                    mIvEffect.getX(), mIvEffect.getY()));

            mIvEffect.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutParent);
        }
    };

    public DView(Context context) {
        super(context);
        constructor(context);
    }

    public DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    public DView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context);
    }

    /**
     * Returns null without creating a view when the activity is finishing. The context is cast to
     * Activity, so any other Context throws ClassCastException.
     */
    public static DView build(Context context, HashMap<Integer, CellData> cellDataMap, point regionIdx) {
        if(((Activity)context).isFinishing()) {
            return null;
        }

        DView dView = new DView(context);
        dView.init(getObjectRegion(cellDataMap, (int)regionIdx.x, (int)regionIdx.y));
        dView.mLevel = Constant.CHEST_LEVEL.LV_0;
        dView.mLightSide = false;
        dView.mRegionIdx = new point(regionIdx.x, regionIdx.y);
        return dView;
    }

    /**
     * The effect is created before the parent listener is registered, so mIvEffect is already set
     * whenever that listener runs.
     */
    private void constructor(Context context) {
        addEffect(context);

        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutParent);
    }


    private void addEffect(Context context) {
        mIvEffect = new ImageView(context);
        mIvEffect.setImageResource(R.drawable.effect_t10);
        mIvEffect.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIvEffect.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutEffect);
        addView(mIvEffect);
    }

    /**
     * Rotation is applied only once BaseView's mViewAdded is set, and calls before then are
     * dropped, not stored. postInvalidate allows the call from a thread other than the UI thread.
     */
    @Override
    public void setEffectRotation(float degree) {
        if(mViewAdded) {
            mIvEffect.setRotation(degree);
            postInvalidate();
        }
    }

    /**
     * Each (x,y) case from 0 to 2 shifts the cell's left edge by a fraction of its width and
     * lowers its bottom by a fraction of its height. Indices outside that range get no shift. For
     * (0,0) in a 300x200 cell, left grows by 0.044962*300 ≈ 13.5 and bottom drops by 0.26372*200 ≈
     * 52.7.
     */
    public static rectangle getObjectRegion(HashMap<Integer,CellData> cellDataMap, int regionX, int regionY) {

        Log.d(LOG_TAG, String.format("getObjectRegion(%d,%d)", regionX, regionY));

        rectangle objectRegion;
        // A missing cell stops here with a message naming the region.
        if(cellDataMap.get(CellData.hashIndex(regionX, regionY)) == null) {
            throw new RuntimeException(String.format("getObjectRegion(%d,%d).cellData is null", regionX, regionY));
        }

        objectRegion = cellDataMap.get(CellData.hashIndex(regionX, regionY)).getCellCoordinate();

        //-----일정 비율로 조절
        //-----값은 hard coding
        if(regionX==0 && regionY==0) {
            objectRegion.left+=(0.044962f*objectRegion.width);
            objectRegion.bottom+=(-0.26372f*objectRegion.height);
        }
        if(regionX==0 && regionY==1) {
            objectRegion.left+=(0.407972f*objectRegion.width);
            objectRegion.bottom+=(-0.02574f*objectRegion.height);
        }
        if(regionX==0 && regionY==2) {
            objectRegion.left+=(0.00361f*objectRegion.width);
            objectRegion.bottom+=(-0.12676f*objectRegion.height);
        }
        if(regionX==1 && regionY==0) {
            objectRegion.left+=(-0.08512f*objectRegion.width);
            objectRegion.bottom+=(-0.22761f*objectRegion.height);
        }
        if(regionX==1 && regionY==1) {
            objectRegion.left+=(0.409377f*objectRegion.width);
            objectRegion.bottom+=(-0.02574f*objectRegion.height);
        }
        if(regionX==1 && regionY==2) {
            objectRegion.left+=(-0.02771f*objectRegion.width);
            objectRegion.bottom+=(-0.12676f*objectRegion.height);
        }
        if(regionX==2 && regionY==0) {
            objectRegion.left+=(-0.16986f*objectRegion.width);
            objectRegion.bottom+=(-0.23417f*objectRegion.height);
        }
        if(regionX==2 && regionY==1) {
            objectRegion.left+=(0.322879f*objectRegion.width);
            objectRegion.bottom+=(-0.06985f*objectRegion.height);
        }
        if(regionX==2 && regionY==2) {
            objectRegion.left+=(-0.11018f*objectRegion.width);
            objectRegion.bottom+=(-0.10563f*objectRegion.height);
        }
        // Width is replaced last, so the offsets above scale with the region's own width. If cell
        // (0,2) is 300 wide, the width becomes 200. Top and right are left as they were.
        objectRegion.width =  2 / 3f * cellDataMap.get(CellData.hashIndex(0, 2)).getCellCoordinate().width;

        Log.d(LOG_TAG, String.format("getObjectRegion() -> %.3f,%.3f,%.3f,%.3f", objectRegion.left, objectRegion.top, objectRegion.right, objectRegion.bottom));

        return objectRegion;
    }

    private DView getSelf() {
        return this;
    }

    @Override
    protected int backgroundSource() {
        return R.drawable.obj_d;
    }

}
