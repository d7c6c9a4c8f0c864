package com.welronor.ooxx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.welronor.ooxx2.Constant.CHEST_LEVEL;
import com.welronor.ooxx2.fragment.ScoreBoardFragment;
import com.welronor.ooxx2.view.object.BaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A 1P vs COM game played from MainActivity: the player has the light (right) side, the computer the
 * dark (left) one.
 */
@RunWith(RobolectricTestRunner.class)
public class ComputerGameTest {
    private static final int[][] LINES = {
            {0, 0, 0, 1, 0, 2}, {1, 0, 1, 1, 1, 2}, {2, 0, 2, 1, 2, 2},
            {0, 0, 1, 0, 2, 0}, {0, 1, 1, 1, 2, 1}, {0, 2, 1, 2, 2, 2},
            {0, 0, 1, 1, 2, 2}, {0, 2, 1, 1, 2, 0}};

    private GameDriver driver;

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Starts games until the flip gives the first turn to the wanted side. The game's looper is
     * held during the flip, so a computer's first turn waits until the next settle.
     */
    private void start(boolean playerFirst) {
        for (int tries = 0; tries < 30; tries++) {
            driver = new GameDriver();
            driver.chooseMode(R.id.ib_1p_com);
            shadowOf(driver.activity.onGetLooper()).pause();
            driver.board().findViewById(R.id.cv_left).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if ((GameDriver.image(driver.board().findViewById(R.id.cv_left)) == R.drawable.card_t4) == playerFirst) {
                return;
            }
            driver.controller.pause().stop().destroy();
        }
        throw new AssertionError("the flip never gave the wanted side");
    }

    private void resume() {
        shadowOf(driver.activity.onGetLooper()).unPause();
        driver.settle();
    }

    private int darkPieces() {
        return (int) driver.pieces().stream().filter(p -> !p.isLightSide()).count();
    }

    private int leftChestCount() {
        int count = 0;
        for (CHEST_LEVEL level : new CHEST_LEVEL[]{CHEST_LEVEL.LV_0, CHEST_LEVEL.LV_1, CHEST_LEVEL.LV_2}) {
            count += driver.chest(false, level).getCount();
        }
        return count;
    }

    private int title() {
        ScoreBoardFragment board = driver.fragment(ScoreBoardFragment.class);
        assertNotNull("score board", board);
        return GameDriver.image(board.getView().findViewById(R.id.iv_title));
    }

    @Test
    public void theComputerIgnoresThePlayerOnItsTurnThenPlaysAndHandsBack() {
        start(false);
        // The computer's turn: the player's chests, the left chests and the board do nothing.
        assertFalse(driver.check(true, CHEST_LEVEL.LV_0));
        assertFalse(driver.check(false, CHEST_LEVEL.LV_0));
        assertEquals(0, darkPieces());

        resume();
        assertEquals(1, darkPieces());
        assertEquals(5, leftChestCount());
        assertFalse(driver.check(false, CHEST_LEVEL.LV_2));

        int free = 0;
        while (driver.top(free % 3, free / 3) != null) {
            free++;
        }
        driver.place(true, CHEST_LEVEL.LV_2, free % 3, free / 3);
        assertEquals(2, darkPieces());
        assertEquals(4, leftChestCount());
        assertTrue(driver.check(true, CHEST_LEVEL.LV_1));
    }

    @Test
    public void theComputerBlocksThePlayersLine() {
        start(true);
        resume();
        driver.place(true, CHEST_LEVEL.LV_2, 1, 1);
        // A line through the centre that misses the computer's piece: the player takes one end.
        int[] end = {0, 0};
        for (int[] pair : new int[][]{{0, 0}, {2, 0}, {1, 0}, {0, 1}}) {
            if (driver.top(pair[0], pair[1]) == null && driver.top(2 - pair[0], 2 - pair[1]) == null) {
                end = pair;
            }
        }
        driver.place(true, CHEST_LEVEL.LV_2, end[0], end[1]);

        BaseView block = driver.top(2 - end[0], 2 - end[1]);
        assertNotNull(block);
        assertFalse(block.isLightSide());
    }

    @Test
    public void aLineOfThePlayersShowsTitle3() {
        start(true);
        resume();
        driver.place(true, CHEST_LEVEL.LV_0, 1, 1);
        BaseView first = driver.pieces().stream().filter(p -> !p.isLightSide()).findFirst().get();
        int x = (int) first.getRegionIdx().x;
        int y = (int) first.getRegionIdx().y;
        driver.place(true, CHEST_LEVEL.LV_0, 2 - x, 2 - y);
        assertNull(driver.fragment(ScoreBoardFragment.class));
        // The computer cannot cover the two biggest pieces; its own small piece ends the line.
        driver.place(true, CHEST_LEVEL.LV_1, x, y);

        assertEquals(R.drawable.title_k8, title());
    }

    @Test
    public void aLineOfTheComputersShowsTitle4() {
        start(false);
        resume();
        CHEST_LEVEL[] levels = {CHEST_LEVEL.LV_2, CHEST_LEVEL.LV_2, CHEST_LEVEL.LV_1, CHEST_LEVEL.LV_1};
        for (int turn = 0; turn < levels.length && driver.fragment(ScoreBoardFragment.class) == null; turn++) {
            int[] cell = passiveCell();
            driver.place(true, levels[turn], cell[0], cell[1]);
        }

        assertEquals(R.drawable.title_k9, title());
    }

    /** An empty cell, not the centre, that neither blocks the computer nor lines up the player's. */
    private int[] passiveCell() {
        int[] fallback = null;
        for (int[] cell : new int[][]{{1, 0}, {0, 1}, {2, 1}, {1, 2}, {0, 0}, {2, 0}, {0, 2}, {2, 2}}) {
            if (driver.top(cell[0], cell[1]) != null || completes(false, cell)) {
                continue;
            }
            if (!completes(true, cell)) {
                return cell;
            }
            fallback = cell;
        }
        return fallback;
    }

    /** Whether this side holds the other two cells of a line through the cell. */
    private boolean completes(boolean light, int[] cell) {
        for (int[] line : LINES) {
            int own = 0;
            boolean through = false;
            for (int i = 0; i < 6; i += 2) {
                BaseView top = driver.top(line[i], line[i + 1]);
                through |= line[i] == cell[0] && line[i + 1] == cell[1];
                own += (top != null && top.isLightSide() == light) ? 1 : 0;
            }
            if (through && own == 2) {
                return true;
            }
        }
        return false;
    }
}
