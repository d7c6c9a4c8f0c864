/*
 * Draws a lighting effect that grows down from the top of a ConstraintLayout to a target
 * rectangle, then removes itself. The constructor adds a new LightingView at the rectangle's left
 * edge and the parent's top, with a small starting height, and registers a one-shot global layout
 * listener. Once the view has been laid out, that listener starts a 300 ms animator that grows the
 * view's layout height to the rectangle's bottom. The end listener then takes the view out of the
 * parent and calls the callback.
 */
package com.welronor.ooxx2.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.view.LightingView;
import com.welronor.utility.rectangle;

import org.jetbrains.annotations.NotNull;

public class LightingAnimator {
    private static final String LOG_TAG    = "LightingAnimator";
    private static final int    DURATION   = 300;
    private LightingView        mLv        = null;
    private ConstraintLayout    mParent    = null;
    private OnEvent             mCallback  = null;
    private rectangle           mTarget    = null;

    public interface OnEvent {
        public void onFinished();
    }

    public LightingAnimator(@NotNull ConstraintLayout parent, Constant.LIGHTING_TYPE lightingType,
                            rectangle target, OnEvent callback) {
        mCallback  = callback;
        mParent    = parent;
        mTarget    = target;

        // Created anew for each animation and owned by this object; it is removed from mParent
        // when the animation ends.
        mLv        = new LightingView(mParent.getContext(), lightingType);
        mLv.setX(mTarget.left);
        mLv.setY(0f);
        mLv.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayout);

        //  The height specified here is only the initial value; it is animated
        //  down to the target once the view has been laid out.
        ConstraintLayout.LayoutParams   lp = new ConstraintLayout.LayoutParams((int)mTarget.width, (int)mTarget.top/10);

        // In the params built above, the cast applies before the division: a top of 355.7 gives
        // 355 / 10 = 35 pixels of starting height, and the width is the rectangle's width
        // truncated to int. Adding the view leads to a layout pass, which fires mOnGlobalLayout
        // and starts the animation.
        mParent.addView(mLv, lp);

        Log.d(LOG_TAG, String.format("LightingAnimator(%s) @ (%.3f,%.3f)", lightingType.toString(), mLv.getX(), mLv.getY()));
    }

    private Animator.AnimatorListener           mAnimatorListener       = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationStart(%s)", animator.toString()));
        }
        @Override
        public void onAnimationEnd(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationEnd(%s)", animator.toString()));
            // The view is removed before the callback runs, so the parent is back as it was before
            // construction.
            mParent.removeView(mLv);
            mCallback.onFinished();
        }
        @Override
        public void onAnimationCancel(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationCancel(%s)", animator.toString()));
        }
        @Override
        public void onAnimationRepeat(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationRepeat(%s)", animator.toString()));
        }
    };
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            ViewGroup.LayoutParams  lp = mLv.getLayoutParams();
            float    height      = (Float)valueAnimator.getAnimatedValue();

            // Each frame changes only the layout height and reapplies the params, which requests a
            // new layout. Y stays at 0, so only the bottom edge moves.
            lp.height = (int)height;
            mLv.setLayoutParams(lp);
        }
    };
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayout       = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first because each frame's setLayoutParams causes another layout pass; if it
            // stayed registered, every pass would start a fresh animator.
            mLv.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // The view's top is at 0, so a height equal to mTarget.bottom puts its bottom edge on
            // the rectangle's bottom. The animation starts from the measured height rather than
            // the requested one, so the first frame does not jump.
            float to = mTarget.bottom;

            ValueAnimator   animator = ValueAnimator.ofFloat(mLv.getHeight(), to);

            animator.addUpdateListener(mAnimatorUpdateListener);
            animator.addListener( mAnimatorListener);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(DURATION);
            animator.start();
        }
    };
}
