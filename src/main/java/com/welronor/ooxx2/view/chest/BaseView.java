/*
 * A chest widget built from an inflated layout that holds a chest image, a count label and a
 * hidden check-mark image. Subclass constructors set mLevel and call setType to load their
 * drawable and style the label. Once the chest image is laid out, a one-shot listener sizes the
 * label and check mark from the chest's size. A second one-shot listener then fits the label's
 * text to its height. Count and visibility changes are posted through an Activity's UI thread.
 */
package com.welronor.ooxx2.view.chest;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;

public class BaseView extends RelativeLayout {
    private final static String LOG_TAG = "BaseView";
    /**
     * Starting value of mCount, so a new chest shows 2 until decreaseCount lowers it.
     */
    private static final int INIT_COUNT = 2;

    private TextView mTvCount = null;
    private ImageView mIvChest = null;
    protected ImageView mIvCheck = null;

    protected int mCount = INIT_COUNT;
    protected Constant.CHEST_LEVEL mLevel = Constant.CHEST_LEVEL.LV_0;

    private boolean mShow = false;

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

    /**
     * This runs inside the superclass constructor chain, before any subclass constructor body, so
     * the child views already exist when a subclass calls setType.
     */
    private void constructor(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_chest_base, this);
        mTvCount = findViewById(R.id.tv_count);
        mTvCount.setText(String.format(Locale.getDefault(), "%d", mCount));
        mIvChest = findViewById(R.id.iv_chest);
        // The chest's size is unknown until layout, so sizing of the label and check mark waits
        // for this listener.
        mIvChest.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutIvChest);
        mIvCheck = findViewById(R.id.iv_check);
        mIvCheck.setVisibility(INVISIBLE);
        Glide.with(this).load(R.drawable.effect_v).apply(new RequestOptions().fitCenter()).into(mIvCheck);
        mShow = true;
    }

    /**
     * left picks LEFT or RIGHT as the label's side, combined with TOP and CENTER_HORIZONTAL. light
     * picks the light or the dark count color. Each call also reloads the chest drawable.
     */
    protected void setType(boolean left, boolean light) {
        mTvCount.setGravity((left ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mTvCount.setTextColor(getResources().getColor(light ? R.color.chest_count_light : R.color.chest_count_dark));

        // imageResource is overridable, so subclasses call setType after super() to load their own
        // drawable.
        Glide.with(this).load(imageResource()).apply(new RequestOptions().fitCenter()).into(mIvChest);
    }

    public void showCheck(boolean show) {
        mIvCheck.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public boolean isCheck() {
        return (mIvCheck.getVisibility() == VISIBLE);
    }

    /**
     * mCount drops by one at once on the calling thread, with no lower bound. The label update is
     * posted to the UI thread and formats mCount as it stands when the runnable runs.
     */
    public void decreaseCount(Activity activity) {
        --mCount;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvCount.setText(String.format("%d", mCount));
            }
        });
    }

    public int getCount() {
        return mCount;
    }

    /**
     * The chest listener removes itself after one pass, so registering it again makes the next
     * layout repeat the sizing of the label, the check mark and the text.
     */
    public void updateLayout() {
        mIvChest.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutIvChest);
    }

    // Sizes and places the count label and the check mark relative to the laid-out chest image.
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutIvChest = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Log.d(LOG_TAG, String.format("mGlobalLayoutIvChest -> %d,%d", mIvChest.getWidth(), mIvChest.getHeight()));
            mIvChest.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // The text size depends on the label's laid-out height, so a second listener sets it
            // after this resize takes effect.
            mTvCount.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutTvCount);

            // Example: a 300x200 chest gives diameterCount 200, a 200x80 label at x 50, y 0, and a
            // 133x133 check mark at x 83, y 33, using integer division.
            int diameterCount = Math.min(mIvChest.getWidth(), mIvChest.getHeight());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mTvCount.getLayoutParams();
            layoutParams.width = diameterCount;
            layoutParams.height = 2 * diameterCount / 5;
            mTvCount.setLayoutParams(layoutParams);
            mTvCount.setX((mIvChest.getWidth() - diameterCount) / 2);
            mTvCount.setY(0);

            layoutParams = (RelativeLayout.LayoutParams)mIvCheck.getLayoutParams();
            int diameterCheck = 2 * diameterCount / 3;
            layoutParams.width = diameterCheck;
            layoutParams.height = diameterCheck;
            mIvCheck.setLayoutParams(layoutParams);
            mIvCheck.setX((mIvChest.getWidth() - diameterCheck) / 2);
            mIvCheck.setY((mIvChest.getHeight() - diameterCheck) / 2);
        }
    };

    /**
     * Runs once after the resized label is laid out and sets the text size in pixels to the
     * label's full height, which is 80 px in the 300x200 example.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutTvCount = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d(LOG_TAG, String.format("mGlobalLayoutTvCount -> %d,%d - %.3f,%.3f",
                    mTvCount.getWidth(), mTvCount.getHeight(), mTvCount.getX(), mTvCount.getY()));
            mTvCount.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mTvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvCount.getHeight());
        }
    };

    public Constant.CHEST_LEVEL getLevel() {
        return mLevel;
    }

    public void showChest(Activity activity, final boolean show) {
        // The flag is set at once, so isShown reports the new state even before the posted
        // visibility change runs.
        mShow = show;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(show ? VISIBLE : INVISIBLE);
            }
        });
    }

    // Reports the flag set by showChest rather than the actual view hierarchy state.
    @Override
    public boolean isShown() {
        return mShow;
    }

    /**
     * Fallback drawable for a subclass that does not override this method.
     */
    protected int imageResource() {
        return R.drawable.btn_a1;
    }
}
