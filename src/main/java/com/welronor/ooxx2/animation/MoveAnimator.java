/*
 * Slides one BaseView in a straight line from a start position to an end position in 500 ms, then
 * reports the move through the callback. The four point arguments are copied into new points, so
 * later changes to the caller's objects do not affect the animation. Each frame maps the
 * animator's 0 to 1 progress to a position between mStartPos and mEndPos. The index points and the
 * jump flag take no part in the motion and are only passed back in onFinished.
 */
package com.welronor.ooxx2.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.welronor.ooxx2.view.object.BaseView;
import com.welronor.utility.point;

public class MoveAnimator {
    private  static final String LOG_TAG    = "MoveAnimator";
    private  static final int    DURATION   = 500;
    private  OnEvent             mCallback  = null;
    private  BaseView            mTarget    = null;
    private  point               mStartIdx  = null;
    private  point               mStartPos  = null;
    private  point               mEndIdx    = null;
    private  point               mEndPos    = null;
    /**
     * Passed through unchanged to onFinished; this class does not act on it.
     */
    private  boolean             mJumpWhenFinished = false;

    public interface OnEvent {
        public void onFinished(point startIdx, point endIdx, point endPos, boolean jumpWhenFinished);
    }

    public MoveAnimator(BaseView target, point startIdx, point startPos, point endIdx, point endPos, boolean jumpWhenFinished, OnEvent callback) {
        mCallback = callback;
        mTarget   = target;
        mStartIdx = new point(startIdx.x, startIdx.y);
        mStartPos = new point(startPos.x, startPos.y);
        mEndIdx   = new point(endIdx.x, endIdx.y);
        mEndPos   = new point(endPos.x, endPos.y);
        mJumpWhenFinished = jumpWhenFinished;

        // Progress runs from 0 to 1, and updateTarget derives both coordinates from it instead of
        // animating X and Y separately.
        ValueAnimator   animator = ValueAnimator.ofFloat(0, 1);

        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener( mAnimatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.start();
    }

    private Animator.AnimatorListener           mAnimatorListener         = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationStart(%s)", animator.toString()));
        }
        @Override
        public void onAnimationEnd(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationEnd(%s)", animator.toString()));

            //  set the object to end position regardless of current progress.
            updateTarget(1f);
            // The callback receives this object's copies, not the caller's originals; endPos is
            // reported but startPos is not.
            if(mCallback != null)
                mCallback.onFinished(mStartIdx, mEndIdx, mEndPos, mJumpWhenFinished);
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
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener  = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            updateTarget((float)valueAnimator.getAnimatedValue());
        }
    };

    private void updateTarget(float progress) {
        // Linear interpolation: start (100, 300) and end (200, 500) at progress 0.5 give (150,
        // 400).
        float x = (mEndPos.x - mStartPos.x) * progress + mStartPos.x;
        float y = (mEndPos.y - mStartPos.y) * progress + mStartPos.y;

        // x is used as the left edge. With a view height of 60, the example above puts the view's
        // top at 400 - 60 = 340.
        mTarget.setX(x);
        mTarget.setY(y - mTarget.getHeight());      //  y is the bottom edge of the view
    }
}
