/*
 * Keeps the game's modes as a stack that starts with INIT, where the top entry is the current
 * mode. push layers a temporary mode over the current one and pop returns to it, while replace
 * swaps the top entry without changing the depth. The is… queries and getState read only the top
 * entry.
 */
package com.welronor.ooxx2.data;

import android.util.Log;

import java.util.ArrayList;

public class GameState {
    private static final String LOG_TAG = "GameState";

    public enum GAME_STATE {
        INIT, SELECT_SIDE, ACTIVE_LEFT, ACTIVE_RIGHT, ANIMATION, CHECKING,
        SCORE_BOARD_WIN_LIGHT, SCORE_BOARD_WIN_DARK, WAIT_RECT_READY,
        WAIT_UI_THREAD}

    private ArrayList<GAME_STATE>   mState = new ArrayList<GAME_STATE>();

    public GameState() {
        mState.clear();
        mState.add(GAME_STATE.INIT);
    }

    /**
     * Precondition: the stack must not be empty, because reading the last element of an empty
     * ArrayList throws IndexOutOfBoundsException.
     */
    public boolean  isActiveLeft() { return mState.get(mState.size() - 1) == GAME_STATE.ACTIVE_LEFT; }
    public boolean  isActiveRight() { return mState.get(mState.size() - 1) == GAME_STATE.ACTIVE_RIGHT; }
    public boolean  isAnimation() {
        Log.d(LOG_TAG, String.format("isAnimation() = %s", mState.get(mState.size() - 1).toString()));
        return mState.get(mState.size() - 1) == GAME_STATE.ANIMATION;
    }

    public void replace(GAME_STATE state) {
        Log.d(LOG_TAG, String.format("replace(%s) to %s", state.toString(), mState.get(mState.size() - 1).toString()));
        // Removing and then adding keeps the depth the same: [INIT, ACTIVE_LEFT] after
        // replace(ANIMATION) becomes [INIT, ANIMATION].
        mState.remove(mState.size() - 1);
        mState.add(mState.size(), state);
    }

    public void push(GAME_STATE state) {
        Log.d(LOG_TAG, String.format("push(%s)", state.toString()));
        mState.add(mState.size(), state);
    }

    public GAME_STATE pop() {
        // Popping an empty stack returns INIT and leaves the stack empty.
        if (mState.size() <= 0) {
            Log.d(LOG_TAG, String.format("pop() -> Empty"));
            return GAME_STATE.INIT;
        }
        GAME_STATE state = mState.remove(mState.size() - 1);
        Log.d(LOG_TAG, String.format("pop() -> %s", state.toString()));
        return state;
    }

    public boolean  isWinLight() { return mState.get(mState.size() - 1) == GAME_STATE.SCORE_BOARD_WIN_LIGHT; }
    public boolean  isWinDark() { return mState.get(mState.size() - 1) == GAME_STATE.SCORE_BOARD_WIN_DARK; }
    public boolean  isSelectSide() { return mState.get(mState.size() - 1) == GAME_STATE.SELECT_SIDE; }
    public String   getState() { return mState.get(mState.size() - 1).toString(); }

}
