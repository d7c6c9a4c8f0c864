/*
 * Slides two card views together along Y from one coordinate to another over one second. Before
 * the single linear ValueAnimator starts, both cards are moved to the start position and made
 * visible. One update listener writes each animated value into both cards, so they stay level the
 * whole way. The end listener then reports completion through the callback.
 */
package com.welronor.ooxx2.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welronor.ooxx2.view.CardView;

import org.jetbrains.annotations.NotNull;

public class IntroCardAnimator {
    private static final String LOG_TAG    = "IntroCardAnimator";
    private static final int    DURATION   = 1000;

    private CardView            mCvLeft    = null;
    private CardView            mCvRight   = null;
    private OnEvent             mCallback  = null;
    public interface OnEvent {
        public void onFinished();
    }

    /**
     * from and to are Y coordinates in the parent's space; from may lie above or below to, since
     * ofFloat interpolates either way.
     */
    public IntroCardAnimator(@NotNull CardView cvLeft, @NotNull CardView cvRight, float from, float to, OnEvent callback) {
        mCallback  = callback;
        mCvLeft    = cvLeft;
        mCvRight   = cvRight;

        // Placing the cards at the start Y before showing them keeps them from appearing for a
        // moment at their old position.
        mCvLeft.setY(from);
        mCvRight.setY(from);

        mCvLeft.setVisibility(View.VISIBLE);
        mCvRight.setVisibility(View.VISIBLE);

        ValueAnimator   animator = ValueAnimator.ofFloat(from, to);

        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener(mAnimatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.start();
    }

    private Animator.AnimatorListener           mAnimatorListener       = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationStart(%s)", animator.toString()));
        }
        @Override
        public void onAnimationEnd(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationEnd(%s)", animator.toString()));

            // This call has no null check, so callers must pass a callback. A cancel also arrives
            // here, because ValueAnimator reports onAnimationEnd after onAnimationCancel.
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
            // Both cards get the same Y. With from 0 and to 600, after 500 ms each card sits at
            // 300.
            mCvLeft.setY((Float)valueAnimator.getAnimatedValue());
            mCvRight.setY((Float)valueAnimator.getAnimatedValue());
        }
    };

}
