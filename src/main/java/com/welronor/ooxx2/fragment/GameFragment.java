/*
 * Runs one match on a three-by-three board: two sides place pieces from their chest lists into
 * cells, place a piece over another when the level comparison allows it, or move pieces already on
 * the board, until JudgementProcess reports a line. Control passes through a chain of animator
 * callbacks. Each step pushes a transient GameState (ANIMATION, WAIT_UI_THREAD, WAIT_RECT_READY,
 * CHECKING) and the matching callback pops it, while the base state records whose turn it is. The
 * shared mObjectLocation record holds the piece being placed or moved, its target and source
 * cells, and a rect-ready flag that Handler-polled runnables wait on. When mParamType is 1,
 * Computer drives the left side and human input for that side is ignored; the looper, sounds and
 * result codes pass through the host's OnEvent.
 */
package com.welronor.ooxx2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.R;
import com.welronor.ooxx2.animation.FlipOverAnimator;
import com.welronor.ooxx2.animation.IntroCardAnimator;
import com.welronor.ooxx2.animation.IntroChestListAnimator;
import com.welronor.ooxx2.animation.JumpAnimator;
import com.welronor.ooxx2.animation.LightingAnimator;
import com.welronor.ooxx2.animation.MoveAnimator;
import com.welronor.ooxx2.animation.ScaleDownAnimator;
import com.welronor.ooxx2.animation.ScaleUpAnimator;
import com.welronor.ooxx2.data.CellData;
import com.welronor.ooxx2.data.GameState;
import com.welronor.ooxx2.data.ObjectLocationData;
import com.welronor.ooxx2.layout.ChestListLayout;
import com.welronor.ooxx2.layout.GopherAnimationLayout;
import com.welronor.ooxx2.process.Computer;
import com.welronor.ooxx2.process.JudgementProcess;
import com.welronor.ooxx2.view.CardView;
import com.welronor.ooxx2.view.object.AView;
import com.welronor.ooxx2.view.object.BView;
import com.welronor.ooxx2.view.object.BaseView;
import com.welronor.ooxx2.view.object.CView;
import com.welronor.ooxx2.view.object.DView;
import com.welronor.ooxx2.view.object.EView;
import com.welronor.ooxx2.view.object.FView;
import com.welronor.utility.math;
import com.welronor.utility.point;
import com.welronor.utility.rectangle;
import com.welronor.utility.ui;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GameFragment extends Fragment {
    // Constant
    private static final String LOG_TAG = "GameFragment";

    // Argument keys
    private static final String ARG_TAG = "tag";
    /**
     * Keys for the arguments Bundle that newInstance fills and onCreate reads back.
     */
    private static final String ARG_TYPE = "type";

    /**
     * These defaults apply only when the fragment has no arguments. A type of 1 lets the left side
     * be driven by computerTurn and blocks human left-side input; a type of 0 changes the score
     * codes sent in mEventJumpAnimatorFinishStage2.
     */
    private String mParamTag = "GameFragment";
    private int mParamType = 1;

    // Data
    private static final int CARD_VIEW_COUNT = 2;

    /**
     * Board cells in build order from createCellData, column by column (x 0..2, each with y 0..2).
     * Used for touch hit testing and for sweeps over all cells. Null until onStart builds it.
     */
    private ArrayList<CellData> mCellList = null;
    /**
     * The same nine cells keyed by value. Every coordinate lookup in this class goes through
     * CellData.hashIndex(x, y), so a key missing from the map makes get() return null.
     */
    private HashMap<Integer, CellData> mCellMap = null;

    /**
     * The single in-progress action record: side, level, whether the piece came from a board cell,
     * target region, source cell and the rect-ready flag. It is created on a selection and
     * destroyed when a turn ends or an action is refused. It also serves as the lock around the
     * rect-ready read.
     */
    private final ObjectLocationData mObjectLocation = new ObjectLocationData();
    /**
     * Index 0 is the left list (cll_left) and index 1 the right list. Computer receives them in
     * that order.
     */
    private ChestListLayout[] mChestListLayout = new ChestListLayout[CARD_VIEW_COUNT];

    // User interface
    private GameState mGameState = null;
    /**
     * Built from the host's looper in onCreateView and set to null when the view or the fragment
     * is destroyed. The polling runnables check it for null, so their loops stop at that point.
     */
    private Handler mHandler = null;
    private CardView mCvLeft = null;
    private CardView mCvRight = null;
    /**
     * Counts first layouts of the card views. The card intro starts once this count reaches
     * CARD_VIEW_COUNT.
     */
    private int mCvCreatedCnt = 0;
    /**
     * Root view height captured on the first global layout and passed to IntroChestListAnimator.
     */
    private float mWindowHeight = 0;
    private JudgementProcess mJudgementProc = null;
    private OnEvent mCallback = null;
    /**
     * Rotation applied to LV_0 effects. It stays within 0..354 because mRunnableEffect steps it by
     * 6 degrees modulo 360.
     */
    private int mRotateDegree = 0;
    private Computer mComputerProc = null;

    // Callback
    private View.OnClickListener mOnClickCvLeft = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Card taps count only in the SELECT_SIDE phase, so extra taps during the flip are
            // ignored.
            if (!mGameState.isSelectSide()) {
                return;
            }
            playAudioN3();
            // Both card handlers set up the lists the same way. Which card was tapped decides only
            // which view flips.
            mChestListLayout[0].setType(true, false);
            mChestListLayout[1].setType(false, true);
            // A random draw decides who starts, not the tapped card. True gives the turn to the
            // right side and shows card_t4; false gives it to the left side and shows card_t5.
            boolean isLightSide = randomLightSide();
            mGameState.replace(isLightSide ? GameState.GAME_STATE.ACTIVE_RIGHT : GameState.GAME_STATE.ACTIVE_LEFT);
            // This ANIMATION entry stays pushed until mEventFlipOverAnimator pops it.
            mGameState.push(GameState.GAME_STATE.ANIMATION);
            new FlipOverAnimator((CardView) v, mEventFlipOverAnimator, isLightSide ? R.drawable.card_t4 : R.drawable.card_t5);  // Left
        }
    };

    /**
     * Identical to mOnClickCvLeft apart from being attached to the right card.
     */
    private View.OnClickListener mOnClickCvRight = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mGameState.isSelectSide()) {
                return;
            }
            playAudioN3();
            mChestListLayout[0].setType(true, false);
            mChestListLayout[1].setType(false, true);
            boolean isLightSide = randomLightSide();
            mGameState.replace(isLightSide ? GameState.GAME_STATE.ACTIVE_RIGHT : GameState.GAME_STATE.ACTIVE_LEFT);
            mGameState.push(GameState.GAME_STATE.ANIMATION);
            new FlipOverAnimator((CardView) v, mEventFlipOverAnimator, isLightSide ? R.drawable.card_t4 : R.drawable.card_t5);  // Right
        }
    };

    private ChestListLayout.OnEvent mEventChestListLeft = new ChestListLayout.OnEvent() {
        @Override
        public boolean onClick(boolean checked, boolean lightSide, Constant.CHEST_LEVEL level) {
            // Returns false to refuse the chest click when it is not the left side's turn, or when
            // the computer plays the left side (type 1). Returns true when the click is accepted.
            if (!mGameState.isActiveLeft()) {
                return false;
            }
            if ((mParamType == 1)) {
                Log.d(LOG_TAG, String.format("mEventChestListLeft.onClick() -> mParamType == GAME_TYPE_1P_VS_COM"));
                return false;
            }
            // Choosing from the chest first clears any board selection, because mObjectLocation
            // can hold only one action at a time.
            clearAllSelectObject();
            Log.d(LOG_TAG, String.format("mEventChestListLeft.onClick(%s,%s,%s)",
                    Boolean.toString(checked), Boolean.toString(lightSide), level.toString()));
            if (checked) {
                // isSrcObject false marks a new piece from the chest, which actionPutObject routes
                // to actionPutNewObject. The other list's check is cleared so only one chest item
                // is selected.
                mObjectLocation.create(lightSide, level, false);
                mChestListLayout[1].resetCheck();
                playAudioN3();
            } else {
                // Unchecking drops the held piece, so later cell taps in mOnTouch do nothing.
                mObjectLocation.destroy();
            }
            return true;
        }
    };

    private ChestListLayout.OnEvent mEventChestListRight = new ChestListLayout.OnEvent() {
        @Override
        public boolean onClick(boolean checked, boolean lightSide, Constant.CHEST_LEVEL level) {
            // Right-side counterpart of mEventChestListLeft. The type-1 guard applies only to the
            // left side, so there is no such check here.
            if (!mGameState.isActiveRight()) {
                return false;
            }
            clearAllSelectObject();
            Log.d(LOG_TAG, String.format("mEventChestListRight.onClick(%s,%s,%s)",
                    Boolean.toString(checked), Boolean.toString(lightSide), level.toString()));
            if (checked) {
                mObjectLocation.create(lightSide, level, false);
                mChestListLayout[0].resetCheck();
                playAudioN3();
            } else {
                mObjectLocation.destroy();
            }
            return true;
        }
    };

    private View.OnTouchListener mOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Touches count only during a turn. During the left turn in type 1, a touch is passed
            // on unconsumed.
            if (!mGameState.isActiveLeft() && !mGameState.isActiveRight()) {
                return false;
            }
            if ((mGameState.isActiveLeft()) && (mParamType == 1)) {
                Log.d(LOG_TAG, String.format("mOnTouch.onTouch() -> mParamType == GAME_TYPE_1P_VS_COM"));
                return false;
            }
            // Only ACTION_DOWN is hit-tested against the cells. A hit returns true and consumes
            // the gesture even when nothing is held.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                for (CellData cellData : mCellList) {
                    if (cellData.inCell(motionEvent.getX(), motionEvent.getY())) {
                        Log.d(LOG_TAG, String.format("mOnTouch.onTouch().ACTION_DOWN -> %s, GameState = %s", cellData.toString(), mGameState.getState()));
                        // With nothing held (no chest item and no selected board piece), a tap on
                        // a cell has no effect.
                        if (mObjectLocation.isCreated()) {
                            actionPutObject(cellData);
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on the first layout pass after onStart. By then createCellData has filled
            // mCellMap, so the judge and the computer are built over the full map.
            Log.d(LOG_TAG, String.format("mOnGlobalLayout.onGlobalLayout()"));
            mJudgementProc = new JudgementProcess(mCellMap);
            mComputerProc = new Computer(mCellMap, mChestListLayout[0], mChestListLayout[1], mJudgementProc);
            View view = getView();
            if (view == null) {
                Log.d(LOG_TAG, String.format("mOnGlobalLayout.onGlobalLayout() -> view == null"));
                return;
            }
            mWindowHeight = view.getHeight();
            // Removing the listener keeps later layout passes from rebuilding the judge and
            // computer mid-game. The next onStart registers it again.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayout);
        }
    };

    private FlipOverAnimator.OnEvent mEventFlipOverAnimator = new FlipOverAnimator.OnEvent() {
        @Override
        public void onFinished() {
            // Pops the ANIMATION entry pushed by the card click, hides both cards, and pushes a
            // new ANIMATION entry that mEventIntroChestListAnimator pops.
            mGameState.pop();
            mCvLeft.setVisibility(View.GONE);
            mCvRight.setVisibility(View.GONE);
            mGameState.push(GameState.GAME_STATE.ANIMATION);
            // The lists animate in using the recorded root height and the left list's laid-out Y.
            new IntroChestListAnimator(mChestListLayout[0], mChestListLayout[1], mWindowHeight, mChestListLayout[0].getY(), mEventIntroChestListAnimator);
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutCvLeft = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d(LOG_TAG, String.format("mOnGlobalLayoutCvLeft.onGlobalLayout()"));
            // Each card removes its listener on its first layout and reports once to
            // mRunnableStartIntroCardAnimation, which waits for both cards.
            mCvLeft.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (mHandler != null) {
                mHandler.post(mRunnableStartIntroCardAnimation);
            }
        }
    };

    /**
     * Right-card twin of mOnGlobalLayoutCvLeft.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutCvRight = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d(LOG_TAG, String.format("mOnGlobalLayoutCvRight.onGlobalLayout()"));
            mCvRight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (mHandler != null) {
                mHandler.post(mRunnableStartIntroCardAnimation);
            }
        }
    };

    private Runnable mRunnableStartIntroCardAnimation = new Runnable() {
        @Override
        public void run() {
            // Example: the first card's post raises the count to 1, which is below CARD_VIEW_COUNT
            // (2), so the run returns. The second post raises it to 2 and starts the animation.
            mCvCreatedCnt++;
            Log.d(LOG_TAG, String.format("mRunnableStartIntroCardAnimation.mCvCreatedCnt = %d", mCvCreatedCnt));
            if (mCvCreatedCnt < CARD_VIEW_COUNT) {
                return;
            }
            // Handler runnables run on the host's looper, so view work is moved to the UI thread.
            // WAIT_UI_THREAD covers that gap and is popped inside the posted runnable.
            mGameState.push(GameState.GAME_STATE.WAIT_UI_THREAD);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGameState.pop();
                    // The cards start at minus their own height, above the top edge, and end at
                    // their laid-out Y.
                    new IntroCardAnimator(mCvLeft, mCvRight, 0 - mCvLeft.getHeight(), mCvLeft.getY(), mEventIntroCardAnimator);
                }
            });
        }
    };

    private IntroCardAnimator.OnEvent mEventIntroCardAnimator = new IntroCardAnimator.OnEvent() {
        @Override
        public void onFinished() {
            // Click listeners are attached only after the intro finishes, so the cards cannot be
            // tapped while they are entering.
            mCvLeft.setOnClickListener(mOnClickCvLeft);
            mCvRight.setOnClickListener(mOnClickCvRight);
            // Uses replace rather than push, so SELECT_SIDE becomes the base state that the card
            // click handlers test for.
            mGameState.replace(GameState.GAME_STATE.SELECT_SIDE);
        }
    };

    private IntroChestListAnimator.OnEvent mEventIntroChestListAnimator = new IntroChestListAnimator.OnEvent() {
        @Override
        public void onFinished() {
            mGameState.pop();
            // Chest callbacks are attached only now, so no piece can be chosen before the lists
            // have arrived.
            mChestListLayout[0].setCallback(mEventChestListLeft);
            mChestListLayout[1].setCallback(mEventChestListRight);
            if (mHandler != null) {
                // Starts the self-reposting loop that rotates LV_0 effects.
                mHandler.postDelayed(mRunnableEffect, 10);
            }
            // If the draw gave the left side the first turn, the computer moves first.
            // computerTurn does nothing outside type 1.
            if (mGameState.isActiveLeft()) {
                computerTurn();
            }
        }
    };

    private LightingAnimator.OnEvent mEventLightingAnimatorAdd = new LightingAnimator.OnEvent() {
        @Override
        public void onFinished() {
            // Pops the lighting ANIMATION and builds the view for the held side and level at the
            // target cell. It then waits, polling every 10 ms in WAIT_RECT_READY, until
            // OnRectReady or the gopher animation marks the rect as ready.
            mGameState.pop();
            CellData cellData = mCellMap.get(CellData.hashIndex(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY()));
            if (cellData == null) {
                // reset2NextState hands on the turn and then throws, so this path ends in an
                // exception.
                reset2NextState("mEventLightingAnimatorAdd.onFinished() -> cellData == null");
                return;
            }
            BaseView baseView = addObject(mObjectLocation.isLightSide(), mObjectLocation.level());
            cellData.addView(baseView);
            if (mHandler != null) {
                mGameState.push(GameState.GAME_STATE.WAIT_RECT_READY);
                mHandler.postDelayed(mRunnableWaitRectReady, 10);
            }
        }
    };

    private LightingAnimator.OnEvent mEventLightingAnimatorRemove = new LightingAnimator.OnEvent() {
        @Override
        public void onFinished() {
            // ANIMATION is pushed before the null check. mEventScaleDownAnimatorRemove pops it
            // once the covered piece has shrunk.
            mGameState.pop();
            CellData cellData = mCellMap.get(CellData.hashIndex(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY()));
            mGameState.push(GameState.GAME_STATE.ANIMATION);
            if (cellData == null) {
                reset2NextState("mEventLightingAnimatorRemove.onFinished() -> cellData == null");
                return;
            }
            // cellData.getView() is the piece currently on top of the target cell, which is the
            // one being covered.
            new ScaleDownAnimator(cellData.getView(), mEventScaleDownAnimatorRemove);
        }
    };

    private LightingAnimator.OnEvent mEventLightingAnimatorMove = new LightingAnimator.OnEvent() {
        @Override
        public void onFinished() {
            // Runs after the gold lighting on an occupied target. The top piece of the target cell
            // shrinks before the moving piece travels. The extra sound plays only when the moving
            // piece is on the dark side.
            mGameState.pop();
            CellData cellData = mCellMap.get(CellData.hashIndex(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY()));
            mGameState.push(GameState.GAME_STATE.ANIMATION);
            new ScaleDownAnimator(cellData.getView(), mEventScaleDownAnimatorMove);
            if (!mObjectLocation.isLightSide()) {
                playAudioN10();
            }
        }
    };

    private ScaleDownAnimator.OnEvent mEventScaleDownAnimatorRemove = new ScaleDownAnimator.OnEvent() {
        @Override
        public void onFinished() {
            // Second half of covering. The light side gets another lighting (white) before its
            // piece is added. The dark side's piece is added at once, and its gopher animation
            // plays instead of the lighting.
            mGameState.pop();
            CellData cellData = mCellMap.get(CellData.hashIndex(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY()));
            if (mObjectLocation.isLightSide()) {
                createLightingViewAdd();
            } else {
                BaseView baseView = addObject(mObjectLocation.isLightSide(), mObjectLocation.level());
                cellData.addView(baseView);
                if (mHandler != null) {
                    mGameState.push(GameState.GAME_STATE.WAIT_RECT_READY);
                    mHandler.postDelayed(mRunnableWaitRectReady, 10);
                }
            }
        }
    };

    private ScaleDownAnimator.OnEvent mEventScaleDownAnimatorMove = new ScaleDownAnimator.OnEvent() {
        @Override
        public void onFinished() {
            // The moving piece is the top view of the source cell. Its destination is the
            // bottom-left corner of the region that BaseView.getObjectRegion computes for the held
            // record.
            mGameState.pop();
            CellData srcCell = mCellMap.get(CellData.hashIndex(mObjectLocation.srcIdxX(), mObjectLocation.srcIdxY()));
            BaseView baseView = srcCell.getView();
            baseView.setUnSelected();
            point dstRegion = new point(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY());
            rectangle objectRegion = BaseView.getObjectRegion(mObjectLocation, mCellMap);
            point dstPos = new point(objectRegion.left, objectRegion.bottom);

            mGameState.push(GameState.GAME_STATE.ANIMATION);
            // isTarget is true only on this occupied-target path, and it makes mEventMoveAnimator
            // jump the piece once it arrives.
            new MoveAnimator(baseView, baseView.getRegionIdx(), baseView.getLeftBottomPos(), dstRegion, dstPos, true, mEventMoveAnimator);
        }
    };

    private BaseView.OnEvent mEventObjectBaseView = new BaseView.OnEvent() {
        @Override
        public BaseView.STATE_SELECT OnSelect(BaseView baseView) {
            Log.d(LOG_TAG, String.format("OnSelect(%s)", baseView.toString()));
            // CHECK_TOUCH is returned for every tap this handler ignores. SELECTED and NO_SELECTED
            // come only from own-piece taps during a human turn.
            if (!mGameState.isActiveLeft() && !mGameState.isActiveRight()) {
                Log.d(LOG_TAG, String.format("mEventObjectBaseView.OnSelect() -> Not active left/right"));
                return BaseView.STATE_SELECT.CHECK_TOUCH;
            }
            if ((mGameState.isActiveLeft()) && (mParamType == 1)) {
                Log.d(LOG_TAG, String.format("mEventObjectBaseView.OnSelect() -> mParamType == GAME_TYPE_1P_VS_COM"));
                return BaseView.STATE_SELECT.CHECK_TOUCH;
            }

            // Ownership rule: the right side plays light-side pieces and the left side plays dark
            // ones. For example, during ACTIVE_RIGHT a tap on a dark piece falls to the invalid
            // branch.
            if (((mGameState.isActiveRight()) && (baseView.isLightSide())) ||
                    ((mGameState.isActiveLeft()) && (!baseView.isLightSide()))) {
                // If a piece is already held, tapping one of your own pieces treats that piece's
                // cell as the target, so it goes through the same put and move checks as a cell
                // tap.
                if (mObjectLocation.isCreated()) {
                    Log.d(LOG_TAG, String.format("mEventObjectBaseView.OnSelect(%s) created -> %s", baseView.toString(), mObjectLocation.toString()));
                    point idx = baseView.getRegionIdx();
                    CellData cellData = mCellMap.get(CellData.hashIndex((int) idx.x, (int) idx.y));
                    actionPutObject(cellData);
                    return BaseView.STATE_SELECT.NO_SELECTED;
                } else {
                    // Otherwise the tapped piece becomes the held one: isSrcObject is true and the
                    // region is set to its own cell. actionPutObject later copies that region into
                    // the source before setting the new target.
                    clearAllSelectObject();
                    mObjectLocation.create(baseView.isLightSide(), baseView.getLevel(), true);
                    mObjectLocation.setRegion(baseView.getRegionIdx());
                    playAudioN7();
                    return BaseView.STATE_SELECT.SELECTED;
                }
            } else {
                Log.d(LOG_TAG, String.format("mEventObjectBaseView.OnSelect(%s) invalid -> %s,%s - %s",
                        baseView.toString(), Boolean.toString(mGameState.isActiveRight()),
                        Boolean.toString(mGameState.isActiveLeft()), Boolean.toString(baseView.isLightSide())));
            }

            return BaseView.STATE_SELECT.CHECK_TOUCH;
        }

        @Override
        public void OnCancel(BaseView baseView) {
            Log.d(LOG_TAG, String.format("OnCancel(%s)", baseView.toString()));
            if (!mGameState.isActiveLeft() && !mGameState.isActiveRight()) {
                Log.d(LOG_TAG, String.format("mEventObjectBaseView.OnCancel() -> Not active left/right"));
                return;
            }
            if ((mGameState.isActiveLeft()) && (mParamType == 1)) {
                Log.d(LOG_TAG, String.format("mEventObjectBaseView.OnCancel() -> mParamType == GAME_TYPE_1P_VS_COM"));
                return;
            }

            // Deselecting one of your own pieces drops the held record. The side rules match
            // OnSelect.
            if (((mGameState.isActiveRight()) && (baseView.isLightSide())) ||
                    ((mGameState.isActiveLeft()) && (!baseView.isLightSide()))) {
                mObjectLocation.destroy();
            } else {
                Log.d(LOG_TAG, String.format("mEventObjectBaseView.OnCancel(%s) invalid -> %s,%s - %s",
                        baseView.toString(), Boolean.toString(mGameState.isActiveRight()),
                        Boolean.toString(mGameState.isActiveLeft()), Boolean.toString(baseView.isLightSide())));
            }
        }

        @Override
        public void OnRectReady(rectangle rect) {
            Log.d(LOG_TAG, String.format("OnRectReady(%s) -> %s", rect.toString(), Boolean.toString(mObjectLocation.isLightSide())));
            // Light-side pieces are ready at once. Dark-side pieces first play a
            // GopherAnimationLayout sized to the same rect, and mEventGopherAnimationLayout sets
            // the flag when it ends.
            if (mObjectLocation.isLightSide()) {
                resetObjectOrder();
                mObjectLocation.setRectReady();
                Log.d(LOG_TAG, String.format("mObjectLocation.isLightSide() -> mObjectLocation.setRectReady()"));
            } else {
                GopherAnimationLayout layoutAni = new GopherAnimationLayout(getActivity(), mObjectLocation.level());
                layoutAni.setX(rect.left);
                layoutAni.setY(rect.top);
                layoutAni.setCallback(mEventGopherAnimationLayout);
                ((ConstraintLayout) getView()).addView(layoutAni, new ConstraintLayout.LayoutParams((int) rect.width, (int) rect.height));
                playAudioN11();
            }
        }
    };

    private GopherAnimationLayout.OnEvent mEventGopherAnimationLayout = new GopherAnimationLayout.OnEvent() {
        @Override
        public void onFinished(GopherAnimationLayout layout) {
            // Removes the overlay, restores draw order and marks the rect as ready, which lets
            // mRunnableWaitRectReady finish the placement.
            Log.d(LOG_TAG, String.format("mEventGopherAnimationLayout.onFinished(%s)", layout.toString()));
            ((ConstraintLayout) getView()).removeView(layout);
            resetObjectOrder();
            mObjectLocation.setRectReady();
            Log.d(LOG_TAG, String.format("mEventGopherAnimationLayout.onFinished() -> mObjectLocation.setRectReady()"));
        }
    };

    private MoveAnimator.OnEvent mEventMoveAnimator = new MoveAnimator.OnEvent() {
        @Override
        public void onFinished(point srcIdx, point dstIdx, point offsetToLeftBottom, boolean isTarget) {
            Log.d(LOG_TAG, String.format("mEventMoveAnimator.onFinished(%s,%s)", srcIdx.toString(), dstIdx.toString()));
            // Pops the move's ANIMATION, then moves the top view of the source cell into the
            // destination cell with its new index and offset.
            mGameState.pop();
            CellData srcCell = mCellMap.get(CellData.hashIndex((int) srcIdx.x, (int) srcIdx.y));
            CellData dstCell = mCellMap.get(CellData.hashIndex((int) dstIdx.x, (int) dstIdx.y));

            BaseView baseView = srcCell.removeView();
            baseView.setPosition(dstIdx, offsetToLeftBottom);
            dstCell.addView(baseView);

            // After the removal, whatever remains in the source cell was lying under the moving
            // piece. It is revealed with a scale-up animation.
            BaseView destroyer = srcCell.getView();  // destroyer can be null
            // immediateCheck stays true only when neither a scale-up nor a jump started. Otherwise
            // the finishing animator's callback runs the line check.
            boolean immediateCheck = true;
            if (destroyer != null) {
                destroyer.setVisibility(View.INVISIBLE);
                mGameState.push(GameState.GAME_STATE.ANIMATION);
                new ScaleUpAnimator(destroyer, mEventScaleUpAnimator);
                playAudioN8();
                immediateCheck = false;
            } else {
                resetObjectOrder();
            }

            // ANIMATION is pushed here and popped by mEventJumpAnimatorMove. WAIT_UI_THREAD covers
            // only the switch to the UI thread.
            if (isTarget) {
                mGameState.push(GameState.GAME_STATE.ANIMATION);
                final ArrayList<BaseView> list = new ArrayList<>();
                list.add(dstCell.getView());
                mGameState.push(GameState.GAME_STATE.WAIT_UI_THREAD);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGameState.pop();
                        new JumpAnimator(list, mEventJumpAnimatorMove);
                    }
                });
                playAudioN5();
                immediateCheck = false;
            }

            // If both animations ran, procCheckLineExist is called twice. It drops any pending
            // post, and mRunnableCheckLineExist waits while an animation is reported, so the judge
            // runs after the last one.
            if (immediateCheck) {
                procCheckLineExist();
            }
        }
    };

    private ScaleUpAnimator.OnEvent mEventScaleUpAnimator = new ScaleUpAnimator.OnEvent() {
        @Override
        public void onFinished() {
            // The revealed piece has finished growing. Draw order is rebuilt before the line
            // check.
            mGameState.pop();
            resetObjectOrder();
            procCheckLineExist();
        }
    };

    private JumpAnimator.OnEvent mEventJumpAnimatorMove = new JumpAnimator.OnEvent() {
        @Override
        public void onFinished(ArrayList<BaseView> list) {
            mGameState.pop();
            procCheckLineExist();
        }
    };

    private Runnable mRunnableCheckLineExist = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 10 ms while mGameState reports an animation, so the judge never
            // sees a half-finished move.
            if (mGameState.isAnimation()) {
                Log.d(LOG_TAG, String.format("mRunnableCheckLineExist.run() -> Animation not finished"));
                mHandler.removeCallbacks(mRunnableCheckLineExist);
                mHandler.postDelayed(mRunnableCheckLineExist, 10);
                return;
            }
            mGameState.push(GameState.GAME_STATE.CHECKING);
            // check returns one three-point array per completed line. For example, two lines give
            // six views, and the winning side is taken from the first view.
            ArrayList<point[]> winCells = mJudgementProc.check();
            if (winCells.size() > 0) {
                final ArrayList<BaseView> list = new ArrayList<>();
                for (point[] winCell : winCells) {
                    list.add(mCellMap.get(CellData.hashIndex((int) winCell[0].x, (int) winCell[0].y)).getView());
                    list.add(mCellMap.get(CellData.hashIndex((int) winCell[1].x, (int) winCell[1].y)).getView());
                    list.add(mCellMap.get(CellData.hashIndex((int) winCell[2].x, (int) winCell[2].y)).getView());
                }
                // CHECKING is popped before replace, so replace acts on the turn state and the
                // match moves to a score-board state.
                mGameState.pop();
                mGameState.replace(list.get(0).isLightSide() ? GameState.GAME_STATE.SCORE_BOARD_WIN_LIGHT : GameState.GAME_STATE.SCORE_BOARD_WIN_DARK);
                mGameState.push(GameState.GAME_STATE.ANIMATION);
                mGameState.push(GameState.GAME_STATE.WAIT_UI_THREAD);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGameState.pop();
                        new JumpAnimator(list, mEventJumpAnimatorFinishStage1);
                    }
                });
                playAudioN9();
            } else {
                // No line was found: the turn passes and the held record is dropped, which ends
                // the action.
                mGameState.pop();
                setNextState();
                mObjectLocation.destroy();
            }
        }
    };

    private Runnable mRunnableWaitRectReady = new Runnable() {
        @Override
        public void run() {
            Log.d(LOG_TAG, String.format("mRunnableWaitRectReady()"));
            // Polls every 10 ms until OnRectReady or the gopher animation sets the rect-ready
            // flag. The read is synchronized on the shared record.
            boolean rectReady = false;
            synchronized(mObjectLocation) {
                rectReady = mObjectLocation.isRectReady();
            }
            if (!rectReady) {
                if (mHandler != null) {
                    mHandler.postDelayed(mRunnableWaitRectReady, 10);
                }
            } else {
                // Pops WAIT_RECT_READY, marks the new top view of the target cell as added, and
                // shows it before the line check.
                mGameState.pop();
                CellData cellData = mCellMap.get(CellData.hashIndex(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY()));
                cellData.getView().setViewAdded();
                cellData.getView().setVisibility(View.VISIBLE);
                procCheckLineExist();
            }
        }
    };

    private JumpAnimator.OnEvent mEventJumpAnimatorFinishStage1 = new JumpAnimator.OnEvent() {
        @Override
        public void onFinished(final ArrayList<BaseView> target) {
            // The winning pieces jump a second time before the result is reported.
            mGameState.pop();
            mGameState.push(GameState.GAME_STATE.ANIMATION);
            mGameState.push(GameState.GAME_STATE.WAIT_UI_THREAD);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGameState.pop();
                    new JumpAnimator(target, mEventJumpAnimatorFinishStage2);
                }
            });
            playAudioN9();
        }
    };

    private JumpAnimator.OnEvent mEventJumpAnimatorFinishStage2 = new JumpAnimator.OnEvent() {
        @Override
        public void onFinished(ArrayList<BaseView> target) {
            mGameState.pop();
            Log.d(LOG_TAG, String.format("mEventJumpAnimatorFinishStage2.onFinished()"));
            if (mCallback == null) {
                Log.d(LOG_TAG, String.format("mCallback == null"));
                return;
            }
            // Result codes: a light win sends 1 in type 0 and 3 otherwise, a dark win sends 2 or
            // 4, and 0 is sent when neither win state is set.
            if (mGameState.isWinLight()) {
                Log.d(LOG_TAG, String.format("Light WIN"));
                mCallback.onShowScoreBoard((mParamType == 0) ? 1 : 3);
            } else if (mGameState.isWinDark()) {
                Log.d(LOG_TAG, String.format("Dark WIN"));
                mCallback.onShowScoreBoard((mParamType == 0) ? 2 : 4);
            } else {
                Log.d(LOG_TAG, String.format("Unknown"));
                mCallback.onShowScoreBoard(0);
            }
        }
    };

    private Runnable mRunnableEffect = new Runnable() {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances 6 degrees per tick and wraps around, so 354 + 6 = 360 becomes 0.
                    // Only LV_0 pieces receive the rotation.
                    mRotateDegree = (mRotateDegree + 6) % 360;
                    for (CellData cellData : mCellList) {
                        BaseView baseView = cellData.getView();
                        if (baseView != null) {
                            if (baseView.getLevel() == Constant.CHEST_LEVEL.LV_0) {
                                baseView.setEffectRotation(mRotateDegree);
                            }
                        }
                    }
                    // The loop keeps reposting until onDestroyView or onDestroy clears the
                    // handler.
                    if (mHandler != null) {
                        mHandler.postDelayed(mRunnableEffect, 10);
                    }
                }
            });
        }
    };

    private Runnable mRunnableComputerTurn = new Runnable() {
        @Override
        public void run() {
            // Computer reports its decision through mEventComputer, either placeNewObject or
            // moveObject.
            mComputerProc.run(mEventComputer);
        }
    };

    private Computer.OnEvent mEventComputer = new Computer.OnEvent() {
        @Override
        public void placeNewObject(ObjectLocationData objectData) {
            Log.d(LOG_TAG, String.format("mEventComputer.placeNewObject(%s)", objectData.toString()));
            // Copies the computer's choice into the shared record, so the same animation chain as
            // a human placement runs.
            mObjectLocation.create(objectData.isLightSide(), objectData.level(), objectData.isSrcObject());
            mObjectLocation.setRegion(objectData.regionIdxX(), objectData.regionIdxY());
            Log.d(LOG_TAG, String.format("mObjectLocation.setRegion(%d,%d)", objectData.regionIdxX(), objectData.regionIdxY()));
            Log.d(LOG_TAG, String.format("placeNewObject(%s) -> decreaseCount", mObjectLocation.toString()));
            // Uses the level-taking overload on the left list only. The decreaseCount calls inside
            // addObject2Cell still follow when the target cell is empty.
            mChestListLayout[0].decreaseCount(getActivity(), mObjectLocation.level());
            CellData cellData = mCellMap.get(CellData.hashIndex(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY()));
            actionPutNewObject(cellData);
        }

        @Override
        public void moveObject(ObjectLocationData objectData) {
            Log.d(LOG_TAG, String.format("mEventComputer.moveObject(%s)", objectData.toString()));
            mObjectLocation.create(objectData.isLightSide(), objectData.level(), objectData.isSrcObject());
            mObjectLocation.setRegion(objectData.regionIdxX(), objectData.regionIdxY());
            // The computer supplies both cells directly, so this path does not use
            // actionPutObject's copy from region to source.
            mObjectLocation.setSource(objectData.srcIdxX(), objectData.srcIdxY());
            actionMoveObject2Cell();
        }
    };

    /**
     * The framework needs a no-argument constructor. newInstance passes the tag and game type
     * instead.
     */
    public GameFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the tag and type into the arguments Bundle, which the framework keeps when it
     * re-creates the fragment. onCreate reads them back.
     */
    public static GameFragment newInstance(String paramTag, int paramType) {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG, paramTag);
        args.putInt(ARG_TYPE, paramType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, String.format("onCreate()"));
        if (getArguments() != null) {
            mParamTag = getArguments().getString(ARG_TAG);
            mParamType = getArguments().getInt(ARG_TYPE);
        }
        // A new GameState and a destroyed record start each created fragment on a new match.
        // Setting the cell containers to null makes createCellData rebuild them for the current
        // display in onStart.
        mGameState = new GameState();
        mObjectLocation.destroy();
        mCellList = null;
        mCellMap = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(LOG_TAG, String.format("onCreateView()"));
        // mCallback must already be set through setCallback, because the handler's looper comes
        // from the host.
        mHandler = new Handler(mCallback.onGetLooper());

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        // Root touches drive cell hit testing. Taps on pieces reach OnSelect through the BaseView
        // callback instead.
        view.setOnTouchListener(mOnTouch);
        // The background is requested at the display's width and height.
        Glide.with(this)
                .load(R.drawable.img_t)
                .apply(new RequestOptions().override(ui.getDisplayWidth(getActivity()), ui.getDisplayHeight(getActivity())))
                .into((ImageView) view.findViewById(R.id.iv_background));

        mChestListLayout[0] = view.findViewById(R.id.cll_left);
        // Lists and cards start hidden until their intro animations run.
        mChestListLayout[0].setVisibility(View.INVISIBLE);
        mChestListLayout[1] = view.findViewById(R.id.cll_right);
        mChestListLayout[1].setVisibility(View.INVISIBLE);
        mCvLeft = view.findViewById(R.id.cv_left);
        mCvLeft.setVisibility(View.INVISIBLE);
        // These listeners fire on the first layout of each card and start the card intro.
        mCvLeft.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutCvLeft);
        mCvRight = view.findViewById(R.id.cv_right);
        mCvRight.setVisibility(View.INVISIBLE);
        mCvRight.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutCvRight);

        TextView tvVersion = view.findViewById(R.id.tv_version);
        // The version text is set only when the layout contains that view.
        if (tvVersion != null) {
            tvVersion.setText("1.2.18.0908.1");
        }

        return view;
    }

    private BaseView addObject(boolean isLightSide, Constant.CHEST_LEVEL level) {
        // Returns null when nothing is held, when the side and level match no piece class, or when
        // the root view is gone.
        if (!mObjectLocation.isCreated()) {
            Log.d(LOG_TAG, String.format("addObject(%s,%s) -> mObjectLocation.isCreated() == false", Boolean.toString(isLightSide), level.toString()));
            return null;
        }
        point dstIdx = new point(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY());
        BaseView object = null;

        // The light side maps LV_0, LV_1 and LV_2 to AView, BView and CView, and the dark side to
        // DView, EView and FView. Each is built at the held target cell.
        if (isLightSide) {
            if (level == Constant.CHEST_LEVEL.LV_2) {
                object = CView.build(getActivity(), mCellMap, dstIdx);
            }
            if (level == Constant.CHEST_LEVEL.LV_1) {
                object = BView.build(getActivity(), mCellMap, dstIdx);
            }
            if (level == Constant.CHEST_LEVEL.LV_0) {
                object = AView.build(getActivity(), mCellMap, dstIdx);
            }
        } else {
            if (level == Constant.CHEST_LEVEL.LV_0) {
                object = DView.build(getActivity(), mCellMap, dstIdx);
            }
            if (level == Constant.CHEST_LEVEL.LV_1) {
                object = EView.build(getActivity(), mCellMap, dstIdx);
            }
            if (level == Constant.CHEST_LEVEL.LV_2) {
                object = FView.build(getActivity(), mCellMap, dstIdx);
            }
        }
        if (object == null) {
            Log.d(LOG_TAG, String.format("addObject(%s,%s) -> object == null", Boolean.toString(isLightSide), level.toString()));
            return null;
        }

        object.setCallback(mEventObjectBaseView);
        ConstraintLayout baseLayout = (ConstraintLayout) getView();
        if (baseLayout == null) {
            Log.d(LOG_TAG, String.format("addObject(%s,%s) -> view == null", Boolean.toString(isLightSide), level.toString()));
            return null;
        }
        // The view is added invisible. resetObjectOrder or mRunnableWaitRectReady shows it later.
        object.setVisibility(View.INVISIBLE);
        baseLayout.addView(object);

        return object;
    }

    private void actionPutNewObject(CellData cellData) {
        BaseView baseView = cellData.getView();
        if (baseView == null) {  // Case #1: put a new object into an empty cell
            addObject2Cell();
        } else {  // Case #2: put a new object to top of old object in cell
            overrideObjectInCell(baseView);
        }
    }

    private void createCellData() {
        Log.d(LOG_TAG, String.format("createCellData() -> %d,%d", getView().getWidth(), getView().getHeight()));
        int displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        Log.d(LOG_TAG, String.format(Locale.getDefault(), "display size = %d, %d", displayWidth, displayHeight));
        // Each cell gets the display size, six fractions, and its column and row indices. The list
        // is built once and kept across onStart calls until onCreate clears it.
        if (mCellList == null) {
            Log.d(LOG_TAG, String.format("createCellData() -> mCellList == null"));
            mCellList = new ArrayList<>();
            mCellList.add(new CellData(displayWidth, displayHeight, 0.25631768f, 0.20234375f, 0.11741214f, 0.41335740f, 0.3953125f, 0.434722210f, 0, 0));        // Left Top
            mCellList.add(new CellData(displayWidth, displayHeight, 0.20234375f, 0.16250000f, 0.43472221f, 0.39531250f, 0.390625f, 0.623611100f, 0, 1));       // Left Middle
            mCellList.add(new CellData(displayWidth, displayHeight, 0.16250000f, 0.12578125f, 0.62361110f, 0.39062500f, 0.3828125f, 0.820833300f, 0, 2));       // Left Bottom
            mCellList.add(new CellData(displayWidth, displayHeight, 0.41335740f, 0.39531250f, 0.11741214f, 0.58122740f, 0.6046875f, 0.434722210f, 1, 0));       // Middle Top
            mCellList.add(new CellData(displayWidth, displayHeight, 0.39531250f, 0.39062500f, 0.43472221f, 0.60468750f, 0.6148437f, 0.623611100f, 1, 1));       // Middle Middle
            mCellList.add(new CellData(displayWidth, displayHeight, 0.39062500f, 0.38281250f, 0.62361110f, 0.61484370f, 0.6382812f, 0.820833300f, 1, 2));       // Middle Bottom
            mCellList.add(new CellData(displayWidth, displayHeight, 0.58122740f, 0.60468750f, 0.11741214f, 0.73826710f, 0.8f, 0.434722210f, 2, 0));            // Right Top
            mCellList.add(new CellData(displayWidth, displayHeight, 0.60468750f, 0.60468750f, 0.43472221f, 0.800f, 0.8382813f, 0.623611100f, 2, 1));          // Right Middle
            mCellList.add(new CellData(displayWidth, displayHeight, 0.61484370f, 0.63828120f, 0.62361110f, 0.83828130f, 0.871875f, 0.820833300f, 2, 2));      // Right Bottom
        }
        // Keys come from getHashValue while lookups use CellData.hashIndex(x, y), so the two must
        // agree for every cell.
        if (mCellMap == null) {
            Log.d(LOG_TAG, String.format("createCellData() -> mCellMap == null"));
            mCellMap = new HashMap<>();
            mCellMap.put(mCellList.get(0).getHashValue(), mCellList.get(0));
            mCellMap.put(mCellList.get(1).getHashValue(), mCellList.get(1));
            mCellMap.put(mCellList.get(2).getHashValue(), mCellList.get(2));
            mCellMap.put(mCellList.get(3).getHashValue(), mCellList.get(3));
            mCellMap.put(mCellList.get(4).getHashValue(), mCellList.get(4));
            mCellMap.put(mCellList.get(5).getHashValue(), mCellList.get(5));
            mCellMap.put(mCellList.get(6).getHashValue(), mCellList.get(6));
            mCellMap.put(mCellList.get(7).getHashValue(), mCellList.get(7));
            mCellMap.put(mCellList.get(8).getHashValue(), mCellList.get(8));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(LOG_TAG, String.format("onDestroyView()"));
        // Drops pending runnables and sets the handler to null. The loops that check mHandler stop
        // reposting.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    // Brings objects to front row by row, so lower rows are drawn above upper rows
    private void resetObjectOrder() {
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                // Expects all nine cells in mCellMap. Each top view is shown and raised, so pieces
                // that were added invisible become visible here.
                BaseView baseView = mCellMap.get(CellData.hashIndex(x, y)).getView();
                if (baseView != null) {
                    baseView.setVisibility(View.VISIBLE);
                    baseView.bringToFront();
                    Log.d(LOG_TAG, String.format("resetObjectOrder() -> %d,%d - %s", x, y, baseView.toString()));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, String.format("onDestroy()"));
        // Same cleanup as onDestroyView. The null check skips it if that already ran.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void createLightingViewAdd() {
        // All three lighting helpers follow one pattern: push WAIT_UI_THREAD, switch to the UI
        // thread, pop it, then push an ANIMATION entry that the lighting callback pops. White
        // marks a light-side add and blue a dark-side add.
        mGameState.push(GameState.GAME_STATE.WAIT_UI_THREAD);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameState.pop();
                View view = getView();
                if (view == null) {
                    Log.d(LOG_TAG, String.format("createLightingViewAdd() -> getView() == null"));
                    return;
                }
                mGameState.push(GameState.GAME_STATE.ANIMATION);
                new LightingAnimator((ConstraintLayout) view, mObjectLocation.isLightSide() ? Constant.LIGHTING_TYPE.WHITE : Constant.LIGHTING_TYPE.BLUE, BaseView.getObjectRegion(mObjectLocation, mCellMap), mEventLightingAnimatorAdd);
                playAudioN4();
            }
        });
    }

    private void createLightingViewRemove() {
        mGameState.push(GameState.GAME_STATE.WAIT_UI_THREAD);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameState.pop();
                View view = getView();
                if (view == null) {
                    Log.d(LOG_TAG, String.format("createLightingViewRemove() -> getView() == null"));
                    return;
                }
                mGameState.push(GameState.GAME_STATE.ANIMATION);
                // Gold lighting comes before covering. Its callback shrinks the covered piece.
                new LightingAnimator((ConstraintLayout) view, Constant.LIGHTING_TYPE.GOLD, BaseView.getObjectRegion(mObjectLocation, mCellMap), mEventLightingAnimatorRemove);
                playAudioN4();
            }
        });
    }

    private void createLightingViewMove() {
        // Gold lighting comes before a move onto an occupied cell. mEventLightingAnimatorMove
        // continues from there.
        mGameState.push(GameState.GAME_STATE.WAIT_UI_THREAD);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameState.pop();
                View view = getView();
                if (view == null) {
                    Log.d(LOG_TAG, String.format("createLightingViewMove() -> getView() == null"));
                    return;
                }
                mGameState.push(GameState.GAME_STATE.ANIMATION);
                new LightingAnimator((ConstraintLayout) view, Constant.LIGHTING_TYPE.GOLD, BaseView.getObjectRegion(mObjectLocation, mCellMap), mEventLightingAnimatorMove);
                playAudioN4();
            }
        });
    }

    private void addObject2Cell() {
        // Two switches follow, this runnable and then the one inside createLightingViewAdd. Each
        // pushes and pops WAIT_UI_THREAD, leaving no net entry.
        mGameState.push(GameState.GAME_STATE.WAIT_UI_THREAD);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameState.pop();
                createLightingViewAdd();
            }
        });
        // Both chest lists are decremented at once, before the animation runs.
        mChestListLayout[0].decreaseCount(getActivity());
        mChestListLayout[1].decreaseCount(getActivity());
    }

    private void overrideObjectInCell(final BaseView baseView) {
        Log.d(LOG_TAG, String.format("overrideObjectInCell(%s) -> %s <> %s", baseView.toString(), baseView.getLevel().toString(), mObjectLocation.level().toString()));
        // Covering needs the cell's top piece to have a strictly greater level value. With values
        // 2 and 1, the test 2 <= 1 is false, so covering proceeds; equal values are refused.
        if (baseView.getLevel().getValue() <= mObjectLocation.level().getValue()) {
            noActionAllowed();
        } else {
            mGameState.push(GameState.GAME_STATE.WAIT_UI_THREAD);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGameState.pop();
                    createLightingViewRemove();
                }
            });
            // Both lists are decremented here as well, outside the posted runnable.
            mChestListLayout[0].decreaseCount(getActivity());
            mChestListLayout[1].decreaseCount(getActivity());
        }
    }

    private void actionMoveObject2Cell() {
        // The target is mObjectLocation's region. The source was set before this call, either by
        // actionPutObject or by mEventComputer.moveObject.
        CellData cellData = mCellMap.get(CellData.hashIndex(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY()));
        BaseView baseView = cellData.getView();
        if (baseView == null) {  // Case #1: move an object to an empty cell
            procMove2EmptyCell();
        } else {
            if (baseView.getLevel().getValue() <= mObjectLocation.level().getValue()) {  // Case #2: the object in the cell is not bigger, so the move is not allowed
                noActionAllowed();
            } else {  // Case #3: move the object on top of a bigger object in cell
                procMove2NonEmptyCell();
            }
        }
    }

    private void procMove2EmptyCell() {
        mGameState.push(GameState.GAME_STATE.WAIT_UI_THREAD);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameState.pop();
                // Looks up the moving piece from the source cell on the UI thread. An empty source
                // cell ends in reset2NextState's exception.
                CellData srcCell = mCellMap.get(CellData.hashIndex(mObjectLocation.srcIdxX(), mObjectLocation.srcIdxY()));
                BaseView baseView = srcCell.getView();
                if (baseView == null) {
                    reset2NextState(String.format("procMove2EmptyCell() -> mCellMap.get(%d,%d).getView() == null", mObjectLocation.srcIdxX(), mObjectLocation.srcIdxY()));
                    return;
                }
                baseView.setUnSelected();
                point dstRegion = new point(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY());
                rectangle objectRegion = BaseView.getObjectRegion(mObjectLocation, mCellMap);
                point dstPos = new point(objectRegion.left, objectRegion.bottom);

                mGameState.push(GameState.GAME_STATE.ANIMATION);
                // isTarget is false because no piece sits under the destination, so
                // mEventMoveAnimator skips the jump.
                new MoveAnimator(baseView, baseView.getRegionIdx(), baseView.getLeftBottomPos(), dstRegion, dstPos, false, mEventMoveAnimator);
            }
        });
    }

    private void procMove2NonEmptyCell() {
        createLightingViewMove();
    }

    private void setNextState() {
        // Only the left side's turn passes over without a computer call. The else branch, reached
        // from any non-turn base state, gives the left side the turn and lets the computer act in
        // type 1.
        if (mGameState.isActiveLeft()) {
            mGameState.replace(GameState.GAME_STATE.ACTIVE_RIGHT);
        } else if (mGameState.isActiveRight()) {
            mGameState.replace(GameState.GAME_STATE.ACTIVE_LEFT);
            computerTurn();
        } else {
            mGameState.replace(GameState.GAME_STATE.ACTIVE_LEFT);
            computerTurn();
        }
    }

    /**
     * Each audio helper plays one effect once (loop false) and does nothing when there is no host
     * callback.
     */
    private void playAudioN3() {
        if (mCallback == null) {
            return;
        }
        mCallback.onPlayAudio(R.raw.effect_n3, false);
    }

    private void playAudioN4() {
        if (mCallback == null) {
            return;
        }
        mCallback.onPlayAudio(R.raw.effect_n4, false);
    }

    private void playAudioN5() {
        if (mCallback == null) {
            return;
        }
        mCallback.onPlayAudio(R.raw.effect_n5, false);
    }

    private void playAudioN11() {
        if (mCallback == null) {
            return;
        }
        mCallback.onPlayAudio(R.raw.effect_n11, false);
    }

    private void playAudioN7() {
        if (mCallback == null) {
            return;
        }
        mCallback.onPlayAudio(R.raw.effect_n7, false);
    }

    private void playAudioN8() {
        if (mCallback == null) {
            return;
        }
        mCallback.onPlayAudio(R.raw.effect_n8, false);
    }

    private void playAudioN10() {
        if (mCallback == null) {
            return;
        }
        mCallback.onPlayAudio(R.raw.effect_n10, false);
    }

    private void playAudioN9() {
        if (mCallback == null) {
            return;
        }
        mCallback.onPlayAudio(R.raw.effect_n9, false);
    }

    /**
     * Must be called before the view is created, because onCreateView reads the looper from this
     * callback.
     */
    public void setCallback(OnEvent callback) {
        mCallback = callback;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_TAG, String.format("onStop()"));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(LOG_TAG, String.format("onStart()"));
        // Registered on every start. mOnGlobalLayout removes itself after running once.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayout);
        // Cells are built here, before the layout listener fires, so the judge and the computer
        // see a filled map.
        createCellData();
    }

    /**
     * Passes the turn on and drops the held record before throwing, so the state has already
     * advanced when the callback aborts.
     */
    private void reset2NextState(String msg) {
        Log.d(LOG_TAG, String.format("reset2NextState(%s)", msg));
        setNextState();
        mObjectLocation.destroy();
        throw new RuntimeException(msg);
    }

    /**
     * Acts only in type 1. Posting instead of calling directly lets Computer run after the current
     * callback returns.
     */
    private void computerTurn() {
        if (mParamType != 1) {
            return;
        }

        if (mHandler == null) {
            reset2NextState("computerTurn() -> mHandler == null");
            return;
        }

        mHandler.post(mRunnableComputerTurn);
    }

    /**
     * Returns true when math.randomInt(0, 2) returns 0. In that case the card click handlers give
     * the first turn to the right side.
     */
    private boolean randomLightSide() {
        return (math.randomInt(0, 2) == 0);
    }

    /**
     * Removing callbacks before posting keeps at most one check pending, so several finishing
     * animations lead to a single judgement.
     */
    private void procCheckLineExist() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnableCheckLineExist);
            mHandler.post(mRunnableCheckLineExist);
        }
    }

    /**
     * Refuses the action without changing the turn: clears chest checks and the board selection,
     * and drops the held record.
     */
    private void noActionAllowed() {
        mChestListLayout[0].resetCheck();
        mChestListLayout[1].resetCheck();
        clearAllSelectObject();
        mObjectLocation.destroy();
    }

    private void actionPutObject(CellData cellData) {
        // A selected board piece moves only to a different cell. Tapping its own cell changes
        // nothing except the chest checks cleared below.
        if (mObjectLocation.isSrcObject()) {  // Move from existing cell to new cell
            if (CellData.hashIndex(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY()) != CellData.hashIndex(cellData.getIdxX(), cellData.getIdxY())) {
                // Order matters here. The region still holds the selected piece's cell (set in
                // OnSelect), so it is copied into the source before setRegion overwrites it with
                // the target.
                mObjectLocation.setSource(mObjectLocation.regionIdxX(), mObjectLocation.regionIdxY());
                mObjectLocation.setRegion(cellData.getIdxX(), cellData.getIdxY());
                actionMoveObject2Cell();
            }
        } else {  // Put a new object into a cell
            mObjectLocation.setRegion(cellData.getIdxX(), cellData.getIdxY());
            actionPutNewObject(cellData);
        }
        // Chest checks are cleared after every put attempt, whether or not it was refused.
        mChestListLayout[0].resetCheck();
        mChestListLayout[1].resetCheck();
    }

    /**
     * Unselects the top view of every cell.
     */
    private void clearAllSelectObject() {
        for (CellData cellData : mCellList) {
            BaseView baseView = cellData.getView();
            if (baseView != null) {
                baseView.setUnSelected();
            }
        }
    }

    /**
     * Callbacks from this fragment to its host.
     */
    public interface OnEvent {
        /**
         * Called once in onCreateView to build mHandler. Every handler runnable in this class runs
         * on this looper.
         */
        Looper onGetLooper();
        /**
         * Receives a raw resource id. This class always passes loop false.
         */
        void onPlayAudio(int audioId, boolean loop);
        /**
         * Receives the result code 0 to 4 computed in mEventJumpAnimatorFinishStage2.
         */
        void onShowScoreBoard(int gameType);
    }
}
