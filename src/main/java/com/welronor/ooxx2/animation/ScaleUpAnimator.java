/*
 * Grows a view from zero to full size over half a second, anchored at a bottom edge, and shows the
 * view once it passes a fifth of that size. The constructor builds the anchor rectangle from the
 * current position plus getLastWidth and getLastHeight, then starts a linear ValueAnimator running
 * from 0 to 1. The view is collapsed at the start and resized each frame in updateTarget from
 * getOriginalWidth and getOriginalHeight. At the end it is forced to full size before the optional
 * callback runs.
 */
package com.welronor.ooxx2.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.welronor.ooxx2.view.object.BaseView;
import com.welronor.utility.rectangle;

public class ScaleUpAnimator {
    private static final String LOG_TAG = "ScaleUpAnimator";
    private static final int DURATION = 500;

    public interface OnEvent {
        void onFinished();
    }

    private OnEvent mCallback = null;

    private BaseView mTarget = null;
    private rectangle mOriginal = null;
    /**
     * Holds the latest ratio, which the update listener reads to decide when to make the view
     * visible.
     */
    private float mRatio = 0.0f;

    public ScaleUpAnimator(BaseView target, OnEvent callback) {
        mCallback = callback;
        mTarget = target;
        mOriginal = new rectangle(mTarget.getX(), mTarget.getY(), mTarget.getX() + mTarget.getLastWidth(),
                mTarget.getY() + mTarget.getLastHeight());
        Log.d(LOG_TAG,
                String.format("Original rectangle = %.3f,%.3f,%.3f,%.3f (%d,%d)", mOriginal.left, mOriginal.top,
                        mOriginal.width, mOriginal.height, mTarget.getWidth(), mTarget.getHeight()));
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener(mAnimatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);

        animator.start();

    }


    private void updateTarget(float ratio) {
        mRatio = ratio;
        ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 100 × 0.337 + 0.5 = 34.2,
        // which gives 34 where truncation alone would give 33.
        layoutParams.width = (int) (mTarget.getOriginalWidth() * ratio + .5f);
        layoutParams.height = (int) (mTarget.getOriginalHeight() * ratio + .5f);
        mTarget.setLayoutParams(layoutParams);

        // The bottom stays at the captured top plus the last height: with top 500 and last height
        // 100, a frame 40 pixels high is placed at 560. The final size comes from the original
        // dimensions, while the anchor comes from the last dimensions.
        mTarget.setY(mOriginal.top + mOriginal.height - layoutParams.height);

    }


    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationStart(%s)", animation.toString()));
            // Starts from zero size, matching the animator's first value.
            updateTarget(0.0f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationEnd(%s)", animation.toString()));
            updateTarget(1.0f);
            if (mCallback != null) {
                mCallback.onFinished();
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


    private ValueAnimator.AnimatorUpdateListener    mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float weight = (float) valueAnimator.getAnimatedValue();
            updateTarget(weight);
            // Visibility is left untouched until the ratio passes 0.2, which on this 500 ms linear
            // run is about 100 ms in. After that, VISIBLE is set again on every frame.
            if (mRatio > 0.2f) {
                mTarget.setVisibility(View.VISIBLE);
            }
        }
    };

}
