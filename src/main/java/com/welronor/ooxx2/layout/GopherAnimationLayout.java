/*
 * Shows one object image picked by chest level and slides it up from the bottom edge of this
 * layout to its top. The slide is linear, takes 500 ms and starts once the first layout pass gives
 * the layout a height. Every animation frame moves iv_object. When the animation ends, the
 * optional callback gets this layout.
 */
package com.welronor.ooxx2.layout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welronor.ooxx2.Constant.CHEST_LEVEL;
import com.welronor.ooxx2.R;

public class GopherAnimationLayout extends RelativeLayout {
    public interface OnEvent {
        void onFinished(GopherAnimationLayout layout);
    }
    private static final String LOG_TAG = "GopherAnimationLayout";
    private final static int DURATION = 500;

    private Context mContext = null;
    private OnEvent mCallback = null;

    /**
     * Every constructor takes a level. None of them has the (Context, AttributeSet) signature that
     * LayoutInflater uses, so instances are created in code.
     */
    public GopherAnimationLayout(Context context, CHEST_LEVEL level) {
        super(context);
        constructor(context, level);
    }

    public GopherAnimationLayout(Context context, CHEST_LEVEL level, AttributeSet attrs) {
        super(context, attrs);
        constructor(context, level);
    }

    public GopherAnimationLayout(Context context, CHEST_LEVEL level, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context, level);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GopherAnimationLayout(Context context, CHEST_LEVEL level, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        constructor(context, level);
    }

    private void constructor(Context context, CHEST_LEVEL level) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_gopher_animation, this);
        // A null level throws a NullPointerException here. Because default falls into the LV_2
        // case, LV_NULL and any other value show obj_f.
        switch (level) {
            default:
            case LV_2:
                ((ImageView)findViewById(R.id.iv_object)).setImageResource(R.drawable.obj_f);
                break;
            case LV_1:
                ((ImageView)findViewById(R.id.iv_object)).setImageResource(R.drawable.obj_e);
                break;
            case LV_0:
                ((ImageView)findViewById(R.id.iv_object)).setImageResource(R.drawable.obj_d);
                break;
        }
        // Waits for layout because getHeight is 0 until the first layout pass has run.
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayout);
    }

    public void setCallback(OnEvent callback) {
        mCallback = callback;
    }

    /**
     * Lets the anonymous listeners pass this layout, because inside them this means the listener.
     */
    private GopherAnimationLayout getView() {
        return this;
    }
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d(LOG_TAG, String.format("onGlobalLayout(%.3f,%.3f,%d,%d)", getX(), getY(), getWidth(), getHeight()));
            // Places the image's top edge at the layout's bottom edge before the first frame is
            // drawn.
            findViewById(R.id.iv_object).setY(getHeight());

            // Removed before the animation starts, so a later layout pass cannot start a second
            // animation.
            getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // For a height of 300px, y goes from 300 to 150 at 250 ms and reaches 0 at 500 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(getHeight(), 0);
            valueAnimator.addUpdateListener(mAnimatorUpdateListener);
            valueAnimator.addListener(mAnimatorListener);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(DURATION);
            valueAnimator.start();
        }
    };

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationStart(%s)", animation.toString()));
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationEnd(%s)", animation.toString()));
            if (mCallback != null) {
                mCallback.onFinished(getView());
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationCancel(%s)", animation.toString()));
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationRepeat(%s)", animation.toString()));
        }
    };

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is a Float because the animator was built with ofFloat.
            findViewById(R.id.iv_object).setY((Float) animation.getAnimatedValue());
        }
    };
}
