/*
 * Shrinks a view from its current size to nothing over half a second while keeping its bottom edge
 * fixed, then hides it and reports completion. The constructor captures the view's current
 * rectangle and starts a linear ValueAnimator running from 1 to 0. On each frame the update
 * listener passes that weight to updateTarget, which scales the layout size from the captured
 * rectangle. When the animation ends, the size is forced to zero, updateLastGeometry is called,
 * the view is made invisible and the optional callback runs.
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

public class ScaleDownAnimator {
    private static final String LOG_TAG = "ScaleDownAnimator";
    private static final int DURATION = 500;

    public interface OnEvent {
        void onFinished();
    }

    private OnEvent mCallback = null;

    private BaseView mTarget = null;
    /**
     * Captured once at construction, so every frame scales from the starting size rather than from
     * the already shrunken one.
     */
    private rectangle mOriginal = null;

    public ScaleDownAnimator(BaseView target, OnEvent callback) {
        mCallback = callback;
        mTarget = target;
        mOriginal = new rectangle(mTarget.getX(), mTarget.getY(), mTarget.getX() + mTarget.getWidth(),
                mTarget.getY() + mTarget.getHeight());
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener(mAnimatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);

        animator.start();

    }


    private void updateTarget(float weight) {
        ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
        // The int cast truncates, so a width of 200 at weight 0.33 gives 66.
        layoutParams.width = (int) (mOriginal.width * weight);
        layoutParams.height = (int) (mOriginal.height * weight);
        mTarget.setLayoutParams(layoutParams);

        // This anchors the bottom edge: with bottom 600 and a new height of 50, the top moves to
        // 550, so the view shrinks toward its bottom.
        mTarget.setY(mOriginal.bottom - layoutParams.height);
    }


    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationStart(%s)", animation.toString()));
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationEnd(%s)", animation.toString()));
            // Sets the size to exactly zero before the geometry is recorded and the view is
            // hidden, whatever value the last frame produced.
            updateTarget(0.0f);
            mTarget.updateLastGeometry();
            mTarget.setVisibility(View.INVISIBLE);
            Log.d(LOG_TAG, String.format("Target final rectangle = %.3f,%.3f,%d,%d", mTarget.getX(), mTarget.getY(), mTarget.getWidth(), mTarget.getHeight()));
            // The callback is optional, and a null callback skips the notification.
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
        }
    };

}
