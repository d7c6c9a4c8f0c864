/*
 * Flips a CardView over to a new image in three chained ValueAnimator stages, each started from
 * the end listener of the stage before it. The card is squeezed horizontally to nothing, its image
 * is swapped, it widens back out, and it is then held before the callback fires. All three stages
 * share one update listener that writes the animated value into the card's X scale, so scale is
 * the only property animated. With DURATION at 250 ms the sequence lasts 250 + 250 + 500 = 1000
 * ms. It starts as soon as the object is constructed, and no reference to any stage's animator is
 * kept.
 */
package com.welronor.ooxx2.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.welronor.ooxx2.R;
import com.welronor.ooxx2.view.CardView;

import org.jetbrains.annotations.NotNull;

public class FlipOverAnimator {
    private static final String LOG_TAG    = "FlipOverAnimator";
    /**
     * Length in milliseconds of the fold and unfold stages; the hold stage runs twice as long.
     */
    private static final int    DURATION   = 250;

    private CardView            mCardView        = null;
    private OnEvent             mCallback        = null;
    /**
     * Replaced by the constructor argument; stage 1 applies it to the card once the card is
     * edge-on.
     */
    private int                 mTargetResId     = R.drawable.card_t3;
    /**
     * Notified once, after the hold stage ends; a null callback is allowed and is skipped.
     */
    public interface OnEvent {
        public void onFinished();
    }

    /**
     * Starts stage 1 right away. The listener fields it registers already exist, because Java runs
     * field initializers before the constructor body even though they are declared below it.
     */
    public FlipOverAnimator(@NotNull CardView cardView, OnEvent callback, int targetResId) {
        mCardView    = cardView;
        mCallback    = callback;
        mTargetResId = targetResId;

        // Stage 1 runs the X scale from 1 down to 0, folding the card edge-on.
        ValueAnimator   animator = ValueAnimator.ofFloat(1, 0);

        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener(mAnimatorListenerStage1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.start();
    }

    /**
     * Ends stage 1 and starts stage 2; its cancel and repeat callbacks only log.
     */
    private Animator.AnimatorListener           mAnimatorListenerStage1 = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage1.onAnimationStart(%s)", animator.toString()));
        }
        // A cancelled ValueAnimator also reports onAnimationEnd, so stage 2 starts even after a
        // cancel.
        @Override
        public void onAnimationEnd(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage1.onAnimationEnd(%s)", animator.toString()));

            // Pins the scale to exactly 0 whatever the last frame wrote, so the image changes
            // while the card has no width.
            mCardView.setScaleX(0);
            mCardView.setImageResource(mTargetResId);

            //  Stage2 - unfold the card showing the target image
            ValueAnimator   animatorStage2 = ValueAnimator.ofFloat(0, 1);

            // The same update listener drives stage 2, now from 0 back to 1.
            animatorStage2.addUpdateListener(mAnimatorUpdateListener);
            animatorStage2.addListener(mAnimatorListenerStage2);
            animatorStage2.setInterpolator(new LinearInterpolator());
            animatorStage2.setDuration(DURATION);
            animatorStage2.start();
        }
        @Override
        public void onAnimationCancel(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage1.onAnimationCancel(%s)", animator.toString()));
        }
        @Override
        public void onAnimationRepeat(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage1.onAnimationRepeat(%s)", animator.toString()));
        }
    };
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener  = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The value is a boxed Float from ofFloat: 1 to 0 in stage 1, 0 to 1 in stage 2, and a
            // constant 1 in stage 3.
            mCardView.setScaleX((Float) valueAnimator.getAnimatedValue());
        }
    };
    private Animator.AnimatorListener           mAnimatorListenerStage2 = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage2.onAnimationStart(%s)", animator.toString()));
        }
        @Override
        public void onAnimationEnd(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage2.onAnimationEnd(%s)", animator.toString()));

            // Pins the scale to exactly 1 so the hold stage starts from the full-width card.
            mCardView.setScaleX(1);

            //  Stage3 - hold the flipped card before finishing
            ValueAnimator   animatorStage3 = ValueAnimator.ofFloat(1, 1);

            // Because of ofFloat(1, 1), every update writes scale 1, so this stage only waits
            // DURATION*2 = 500 ms.
            animatorStage3.addUpdateListener(mAnimatorUpdateListener);
            animatorStage3.addListener(mAnimatorListenerStage3);
            animatorStage3.setInterpolator(new LinearInterpolator());
            animatorStage3.setDuration(DURATION*2);
            animatorStage3.start();
        }
        @Override
        public void onAnimationCancel(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage2.onAnimationCancel(%s)", animator.toString()));
        }
        @Override
        public void onAnimationRepeat(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage2.onAnimationRepeat(%s)", animator.toString()));
        }
    };
    private Animator.AnimatorListener           mAnimatorListenerStage3 = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage3.onAnimationStart(%s)", animator.toString()));
        }
        @Override
        public void onAnimationEnd(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage3.onAnimationEnd(%s)", animator.toString()));

            // The callback is the only signal the flip gives, about 1000 ms after construction.
            if(mCallback != null)
                mCallback.onFinished();
        }
        @Override
        public void onAnimationCancel(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage3.onAnimationCancel(%s)", animator.toString()));
        }
        @Override
        public void onAnimationRepeat(Animator animator) {
            Log.d(LOG_TAG, String.format("mAnimatorListenerStage3.onAnimationRepeat(%s)", animator.toString()));
        }
    };

}
