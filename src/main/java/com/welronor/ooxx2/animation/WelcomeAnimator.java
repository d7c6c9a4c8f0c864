/*
 * Slides two frames toward each other and back over three seconds, signalling once when they turn
 * around and again when they finish. The constructor records both starting X positions and
 * animates an offset linearly from 0 up to the smaller width and back to 0. Each frame moves the
 * left frame right and the right frame left by that offset. onMiddle fires on the first frame
 * whose offset is lower than the one before it, and onFinished fires at the end, after which the
 * references are dropped.
 */
package com.welronor.ooxx2.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;

public class WelcomeAnimator {

    public interface OnEvent {
        void onFinished();

        void onMiddle();
    }

    private OnEvent mCallback = null;
    private FrameLayout mFlLeft = null;
    private FrameLayout mFlRight = null;
    private float mFlLeftInitX = 0.0f;
    private float mFlRightInitX = 0.0f;
    /**
     * Holds the previous frame's offset, used to detect when the motion reverses.
     */
    private float mOffsetLast = 0.0f;
    /**
     * Keeps onMiddle to at most one call.
     */
    private boolean mMiddleEvent = false;
    private static final int DURATION = 3000;

    public WelcomeAnimator(@NotNull FrameLayout flLeft, @NotNull FrameLayout flRight, OnEvent callback) {
        mFlLeft = flLeft;
        mFlLeftInitX = mFlLeft.getX();
        mFlRight = flRight;
        mFlRightInitX = mFlRight.getX();
        mCallback = callback;
        mOffsetLast = 0.0f;
        mMiddleEvent = false;
        // Both frames must already be laid out. If either width is 0, the offset stays 0, nothing
        // moves, and onMiddle never fires because the offset never drops.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, Math.min(mFlLeft.getWidth(), mFlRight.getWidth()), 0.0f);
        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener(mAnimatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);

        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float offset = (float) valueAnimator.getAnimatedValue();
            mFlLeft.setX(mFlLeftInitX + offset);
            mFlRight.setX(mFlRightInitX - offset);
            // With widths 300 and 400, the offset peaks at 300 around 1.5 s, and the first later
            // frame with a smaller offset triggers onMiddle.
            if (offset < mOffsetLast && !mMiddleEvent) {
                if (mCallback != null) {
                    mCallback.onMiddle();
                }
                mMiddleEvent = true;
            }
            mOffsetLast = offset;
        }
    };

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (mCallback != null) {
                mCallback.onFinished();
            }
            // Clearing the callback after notifying means a repeated end event would not send
            // onFinished again.
            mFlLeft = null;
            mFlRight = null;
            mCallback = null;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
}
