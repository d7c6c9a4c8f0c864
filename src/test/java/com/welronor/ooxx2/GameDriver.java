package com.welronor.ooxx2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welronor.ooxx2.fragment.GameFragment;
import com.welronor.ooxx2.layout.ChestListLayout;
import com.welronor.ooxx2.view.object.BaseView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays MainActivity as a player would: taps on buttons, cards, chests, pieces and cells, with the
 * main looper and the game's background looper idled in turn.
 */
class GameDriver {
    /** Cell centres as fractions of the display: columns x 0..2, rows y 0..2. */
    private static final float[] CELL_X = {0.29f, 0.50f, 0.71f};
    private static final float[] CELL_Y = {0.276f, 0.529f, 0.722f};

    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    GameDriver() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Lets about three seconds of game time pass on both loopers. */
    void settle() {
        for (int i = 0; i < 300; i++) {
            step();
        }
    }

    void step() {
        shadowOf(activity.onGetLooper()).idleFor(Duration.ofMillis(10));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a mode button on the welcome screen and waits for the doors. */
    void chooseMode(int buttonId) {
        activity.findViewById(buttonId).performClick();
        settle();
    }

    <T extends Fragment> T fragment(Class<T> type) {
        T found = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        return found;
    }

    GameFragment game() {
        return fragment(GameFragment.class);
    }

    ViewGroup board() {
        return (ViewGroup) game().getView();
    }

    /** Flips a card and returns true when it shows that the light (right) side starts. */
    boolean flip(int cardId) {
        board().findViewById(cardId).performClick();
        settle();
        return image(board().findViewById(cardId)) == R.drawable.card_t4;
    }

    /** The resource an image view shows. */
    static int image(View view) {
        return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    ChestListLayout chests(boolean light) {
        return board().findViewById(light ? R.id.cll_right : R.id.cll_left);
    }

    com.welronor.ooxx2.view.chest.BaseView chest(boolean light, Constant.CHEST_LEVEL level) {
        LinearLayout list = chests(light).findViewById(R.id.ll_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            com.welronor.ooxx2.view.chest.BaseView chest = (com.welronor.ooxx2.view.chest.BaseView) list.getChildAt(i);
            if (chest.getLevel() == level) {
                return chest;
            }
        }
        return null;
    }

    /** Taps a chest and returns whether it stays checked. */
    boolean check(boolean light, Constant.CHEST_LEVEL level) {
        com.welronor.ooxx2.view.chest.BaseView chest = chest(light, level);
        chest.performClick();
        return chest.isCheck();
    }

    void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        board().dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        board().dispatchTouchEvent(up);
        settle();
    }

    void tapCell(int x, int y) {
        tap(CELL_X[x] * board().getWidth(), CELL_Y[y] * board().getHeight());
    }

    /** Taps the middle of a piece, inside its touch area. */
    void tapPiece(BaseView piece) {
        tap(piece.getX() + piece.getWidth() * 0.5f, piece.getY() + piece.getHeight() * 0.45f);
    }

    /** Puts a new piece of this side and size on a cell. */
    void place(boolean light, Constant.CHEST_LEVEL level, int x, int y) {
        assertTrue("chest accepted", check(light, level));
        tapCell(x, y);
    }

    /** The pieces on the board, covered ones included. */
    List<BaseView> pieces() {
        List<BaseView> list = new ArrayList<>();
        for (int i = 0; i < board().getChildCount(); i++) {
            if (board().getChildAt(i) instanceof BaseView) {
                list.add((BaseView) board().getChildAt(i));
            }
        }
        return list;
    }

    /** The shown piece on a cell, or null. */
    BaseView top(int x, int y) {
        for (BaseView piece : pieces()) {
            if (piece.getVisibility() == View.VISIBLE
                    && (int) piece.getRegionIdx().x == x && (int) piece.getRegionIdx().y == y) {
                return piece;
            }
        }
        return null;
    }
}
