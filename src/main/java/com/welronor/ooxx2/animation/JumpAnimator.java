/*
 * Makes a group of BaseView objects hop together: each rises by a quarter of its own height and
 * comes back down within 200 ms. The constructor records each view's current Y. Every frame
 * recomputes Y from that recorded value, so offsets never build up across frames. The start and
 * end listeners both reset the views to their recorded Y. The start listener also makes them
 * visible, and the end listener hands the same list back to the callback.
 */
package com.welronor.ooxx2.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welronor.ooxx2.view.object.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

public class JumpAnimator {
    private static final String LOG_TAG    = "JumpAnimator";
    private static final int    DURATION   = 200;

    private OnEvent                 mCallback = null;
    private ArrayList<BaseView>     mTarget   = null;
    /**
     * Y of each target when the animator was created. It is the baseline for every frame, so any
     * other move made to a view during the jump is overwritten.
     */
    private HashMap<BaseView, Float>mOriginalY= null;

    public interface OnEvent {
        public void onFinished(ArrayList<BaseView> target);
    }

    public JumpAnimator(ArrayList<BaseView> target, OnEvent callback) {
        mCallback = callback;
        mTarget   = target;

        //
        //  All targets jump together, up to 25% of their own height and back,
        //  relative to the Y position they had when the animator was created.
        //
        mOriginalY = new HashMap<BaseView, Float>();
        for(BaseView v : mTarget)
            mOriginalY.put(v, v.getY());

        // Keyframes 0, 0.25, 0: progress peaks at 0.25 halfway through, at 100 ms, and is back to
        // 0 at 200 ms.
        ValueAnimator   animator = ValueAnimator.ofFloat(0f, 0.25f, 0f);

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

            // Puts the views on their baseline before they are made visible.
            updateTarget(0f);
            for(BaseView t : mTarget)
                t.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListener.onAnimationEnd(%s)", animator.toString()));

            // Makes the views land exactly on their baseline even if the last frame stopped short
            // of 0.
            updateTarget(0f);
            if(mCallback != null)
                mCallback.onFinished(mTarget);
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
        for(BaseView v : mTarget) {
            // Y grows downward, so subtracting lifts the view: height 80 and baseline 400 at
            // progress 0.25 give 400 - 20 = 380. Each view in mTarget needs an entry in
            // mOriginalY, or the unboxing throws, so the list must not gain views after
            // construction.
            float y = mOriginalY.get(v) - v.getHeight() * progress;
            v.setY(y);
        }
    }
}
