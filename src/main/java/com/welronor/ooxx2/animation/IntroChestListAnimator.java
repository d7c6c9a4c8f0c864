/*
 * Moves two chest-list layouts in lockstep along Y, from a start coordinate to an end coordinate,
 * in one linear 1000 ms ValueAnimator. The constructor puts both layouts at the start, makes them
 * visible and starts the animator. The shared update listener then gives both layouts the same Y
 * on each frame, and the end listener calls the callback once the move is over.
 */
package com.welronor.ooxx2.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welronor.ooxx2.layout.ChestListLayout;

import org.jetbrains.annotations.NotNull;

public class IntroChestListAnimator {
    private static final String LOG_TAG    = "IntroChestListAnimator";
    private static final int    DURATION   = 1000;

    private ChestListLayout     mCllLeft   = null;
    private ChestListLayout     mCllRight  = null;
    private OnEvent             mCallback  = null;
    public interface OnEvent {
        public void onFinished();
    }

    /**
     * The animation begins inside the constructor. The listener fields it registers are already
     * set, because field initializers run before the constructor body.
     */
    public IntroChestListAnimator(@NotNull ChestListLayout cllLeft, @NotNull ChestListLayout cllRight,
                                  float from, float to, OnEvent callback) {
        mCallback  = callback;
        mCllLeft   = cllLeft;
        mCllRight  = cllRight;

        // Set before the layouts become visible, so the first frame drawn already shows them at
        // from.
        mCllLeft.setY(from);
        mCllRight.setY(from);

        mCllLeft.setVisibility(View.VISIBLE);
        mCllRight.setVisibility(View.VISIBLE);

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

            // This call makes no null check, so a non-null callback is required.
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
            // Linear interpolation: with from 1200 and to 200, at 250 ms both layouts are at 1200
            // - 1000 * 0.25 = 950.
            mCllLeft.setY((Float)valueAnimator.getAnimatedValue());
            mCllRight.setY((Float)valueAnimator.getAnimatedValue());
        }
    };
}
