/*
 * Checks the board data types on their own: a CellData's hit test, its stack of views and its grid
 * hash, the GameState stack, and how ObjectLocationData resets. JUnit builds a new instance for
 * each test method, so the two cell fields start empty each time and views added in one test never
 * reach another.
 */
package com.welronor.ooxx2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.view.object.BaseView;
import com.welronor.utility.point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    // The board's top-left and top-middle cells, as the game builds them on a 1000x1000 display.
    private final CellData leftTop = new CellData(1000, 1000, 0.25631768f, 0.20234375f, 0.11741214f, 0.41335740f, 0.3953125f, 0.434722210f, 0, 0);
    private final CellData middleTop = new CellData(1000, 1000, 0.41335740f, 0.39531250f, 0.11741214f, 0.58122740f, 0.6046875f, 0.434722210f, 1, 0);

    @Test
    public void aTouchFallsInTheCellItIsIn() {
        // The point is accepted by leftTop and refused by its neighbour. Moving only x, then only
        // y, away from it takes it out of leftTop.
        assertTrue(leftTop.inCell(317, 276));
        assertFalse(middleTop.inCell(317, 276));
        assertFalse(leftTop.inCell(100, 276));
        assertFalse(leftTop.inCell(317, 500));
        // Near the edge the two cells share, at the top and at the bottom: exactly one owns it.
        assertTrue(leftTop.inCell(405, 130));
        assertFalse(middleTop.inCell(405, 130));
        assertTrue(middleTop.inCell(403, 420));
        assertFalse(leftTop.inCell(403, 420));
    }

    @Test
    public void aCellIsAStackOfViewsWithTheNewestOnTop() {
        BaseView below = new BaseView(RuntimeEnvironment.getApplication());
        BaseView above = new BaseView(RuntimeEnvironment.getApplication());
        // An empty stack answers null to both getView and removeView instead of throwing.
        assertNull(leftTop.getView());
        assertNull(leftTop.removeView());

        leftTop.addView(below);
        leftTop.addView(above);
        // getView only peeks: removeView then returns the same view and exposes the one added
        // first.
        assertSame(above, leftTop.getView());
        assertSame(above, leftTop.removeView());
        assertSame(below, leftTop.getView());
        assertSame(below, leftTop.removeView());
        assertNull(leftTop.getView());
    }

    @Test
    public void theBoardsNineIndicesHashApart() {
        java.util.Set<Integer> hashes = new java.util.HashSet<>();
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                // The nine grid positions go into a set, so any collision would leave it below
                // nine. A cell map keyed by hashIndex, like those the process tests build, would
                // then lose a cell.
                hashes.add(CellData.hashIndex(x, y));
            }
        }
        assertEquals(9, hashes.size());
        // middleTop's last two constructor arguments are 1, 0, and its getHashValue matches
        // hashIndex of those indices.
        assertEquals(CellData.hashIndex(1, 0), middleTop.getHashValue());
    }

    @Test
    public void gameStateIsAStackWhoseTopIsTheState() {
        GameState state = new GameState();
        // getState gives the top state's name as text, and a new GameState reports INIT.
        assertEquals("INIT", state.getState());
        // replace swaps the top entry rather than adding one. After two replaces, a push and a
        // pop, a single entry is left, so the pop of SCORE_BOARD_WIN_DARK below empties the stack.
        state.replace(GameState.GAME_STATE.SELECT_SIDE);
        assertTrue(state.isSelectSide());
        state.replace(GameState.GAME_STATE.ACTIVE_LEFT);
        // push lays ANIMATION over ACTIVE_LEFT and hides it from the is-checks until pop uncovers
        // it.
        state.push(GameState.GAME_STATE.ANIMATION);
        assertTrue(state.isAnimation());
        assertFalse(state.isActiveLeft());
        assertEquals(GameState.GAME_STATE.ANIMATION, state.pop());
        assertTrue(state.isActiveLeft());
        state.replace(GameState.GAME_STATE.SCORE_BOARD_WIN_DARK);
        assertTrue(state.isWinDark());
        assertFalse(state.isWinLight());
        assertEquals(GameState.GAME_STATE.SCORE_BOARD_WIN_DARK, state.pop());
        // Popping an empty stack gives INIT.
        assertEquals(GameState.GAME_STATE.INIT, state.pop());
    }

    @Test
    public void aSelectionStartsWithNoPlaceAndEndsUncreated() {
        ObjectLocationData selection = new ObjectLocationData();
        // Sets every field, so the next create can be seen to clear them.
        selection.create(true, Constant.CHEST_LEVEL.LV_1, true);
        selection.setRegion(new point(2.9f, 1f));
        selection.setSource(0, 1);
        selection.setRectReady();
        // The region point's x of 2.9 gives column index 2, its whole part.
        assertEquals(2, selection.regionIdxX());

        // Creating again over a live selection keeps it created. It drops region, source and the
        // rect-ready flag, and -1 marks an index that is not set.
        selection.create(false, Constant.CHEST_LEVEL.LV_2, false);
        assertTrue(selection.isCreated());
        assertEquals(-1, selection.regionIdxX());
        assertEquals(-1, selection.srcIdxY());
        assertFalse(selection.isRectReady());
        assertFalse(selection.isSrcObject());

        // destroy also puts the level back to LV_0, not to the LV_2 of the last create.
        selection.destroy();
        assertFalse(selection.isCreated());
        assertEquals(Constant.CHEST_LEVEL.LV_0, selection.level());
    }
}
