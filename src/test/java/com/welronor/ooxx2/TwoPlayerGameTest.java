/*
 * Robolectric tests that play a 1P vs 2P game through GameDriver and check the rules as the screen
 * shows them. The card flip picks the first side and brings in two chests of each size per side. A
 * placed piece uses one from its chest and passes the turn, and only a bigger piece may cover the
 * top one. A selected piece can move, uncovering or covering, only the active side answers, and a
 * line opens the score board. The flip is random, so each test keeps in first which side starts
 * and plays relative to it.
 */
package com.welronor.ooxx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welronor.ooxx2.Constant.CHEST_LEVEL;
import com.welronor.ooxx2.fragment.ScoreBoardFragment;
import com.welronor.ooxx2.view.object.AView;
import com.welronor.ooxx2.view.object.BView;
import com.welronor.ooxx2.view.object.BaseView;
import com.welronor.ooxx2.view.object.CView;
import com.welronor.ooxx2.view.object.DView;
import com.welronor.ooxx2.view.object.EView;
import com.welronor.ooxx2.view.object.FView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A 1P vs 2P game played from MainActivity. The flip decides who starts, so the tests speak of the
 * first and the second side.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayerGameTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, already
     * settled on the welcome screen.
     */
    private final GameDriver driver = new GameDriver();
    /**
     * True when the light side plays first, as read from the flipped card.
     */
    private boolean first;

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private void start() {
        driver.chooseMode(R.id.ib_1p_2p);
        first = driver.flip(R.id.cv_left);
    }

    /**
     * Maps a side and size to the piece class expected on the board: light gives A, B, C and dark
     * D, E, F, indexed by the level value, so light LV_0 gives AView; LV_NULL's -1 is outside both
     * arrays.
     */
    private static Class<?> pieceClass(boolean light, CHEST_LEVEL level) {
        Class<?>[] classes = light ? new Class<?>[]{AView.class, BView.class, CView.class}
                : new Class<?>[]{DView.class, EView.class, FView.class};
        return classes[level.getValue()];
    }

    @Test
    public void flippingACardPicksTheFirstSideAndBringsUpTheChests() {
        driver.chooseMode(R.id.ib_1p_2p);
        View left = driver.board().findViewById(R.id.cv_left);
        View right = driver.board().findViewById(R.id.cv_right);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        // Both cards are up and laid out below the top edge before the flip.
        assertTrue(left.getY() > 0);

        first = driver.flip(R.id.cv_left);
        // The flipped card shows card_t4 when the light side starts and card_t5 when the dark side
        // does.
        assertEquals(first ? R.drawable.card_t4 : R.drawable.card_t5, GameDriver.image(left));
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        // The click still reaches the other card while it is gone, and it then shows card_t3.
        right.performClick();
        driver.settle();
        assertEquals(R.drawable.card_t3, GameDriver.image(right));

        // Row 0 holds the dark (left) chest classes and row 1 the light (right) ones; columns
        // follow the level value.
        Class<?>[][] chestClasses = {
                {com.welronor.ooxx2.view.chest.D1View.class, com.welronor.ooxx2.view.chest.E1View.class, com.welronor.ooxx2.view.chest.F1View.class},
                {com.welronor.ooxx2.view.chest.A1View.class, com.welronor.ooxx2.view.chest.B1View.class, com.welronor.ooxx2.view.chest.C1View.class}};
        for (int side = 0; side < 2; side++) {
            assertEquals(View.VISIBLE, driver.chests(side == 1).getVisibility());
            // A top edge above the board's bottom shows the chests have moved onto the screen.
            assertTrue(driver.chests(side == 1).getY() < driver.board().getHeight());
            for (CHEST_LEVEL level : new CHEST_LEVEL[]{CHEST_LEVEL.LV_0, CHEST_LEVEL.LV_1, CHEST_LEVEL.LV_2}) {
                assertEquals(chestClasses[side][level.getValue()], driver.chest(side == 1, level).getClass());
                // Each side starts with two pieces of every size.
                assertEquals(2, driver.chest(side == 1, level).getCount());
            }
        }
        // Only the first side's chests answer.
        assertTrue(driver.check(first, CHEST_LEVEL.LV_1));
        // The first side's LV_1 chest was just checked; the other side's tap leaves its own
        // unchecked.
        assertFalse(driver.check(!first, CHEST_LEVEL.LV_1));
    }

    @Test
    public void placingPutsThePieceCountsTheChestAndPassesTheTurn() {
        start();
        // Cells are given as column then row, so (1, 1) is the centre.
        driver.place(first, CHEST_LEVEL.LV_0, 1, 1);
        BaseView piece = driver.top(1, 1);
        assertEquals(pieceClass(first, CHEST_LEVEL.LV_0), piece.getClass());
        // The chest count drops from 2 to 1.
        assertEquals(1, driver.chest(first, CHEST_LEVEL.LV_0).getCount());
        // The biggest piece's effect turns.
        View effect = piece.getChildAt(1);
        // The effect is the piece's second child; two 10 ms steps on each looper must turn it by
        // more than 0.01 degrees.
        float turned = effect.getRotation();
        driver.step();
        driver.step();
        assertNotEquals(turned, effect.getRotation(), 0.01f);

        // The turn has passed: the first side's chest no longer answers.
        assertFalse(driver.check(first, CHEST_LEVEL.LV_2));
        driver.place(!first, CHEST_LEVEL.LV_2, 0, 0);
        assertEquals(pieceClass(!first, CHEST_LEVEL.LV_2), driver.top(0, 0).getClass());

        // The second LV_0 empties that chest, which then turns INVISIBLE and so keeps its place in
        // the list.
        driver.place(first, CHEST_LEVEL.LV_0, 2, 2);
        assertEquals(0, driver.chest(first, CHEST_LEVEL.LV_0).getCount());
        assertEquals(View.INVISIBLE, driver.chest(first, CHEST_LEVEL.LV_0).getVisibility());
        // The two LV_0 pieces stand as separate pieces of the first side.
        assertEquals(2, driver.pieces().stream().filter(p -> p.isLightSide() == first).count());
    }

    @Test
    public void onlyABiggerPieceCoversTheTopOne() {
        start();
        driver.place(first, CHEST_LEVEL.LV_1, 0, 0);
        BaseView covered = driver.top(0, 0);
        // LV_0 is bigger than LV_1, so this move covers the first side's piece.
        driver.place(!first, CHEST_LEVEL.LV_0, 0, 0);
        BaseView cover = driver.top(0, 0);
        assertEquals(pieceClass(!first, CHEST_LEVEL.LV_0), cover.getClass());
        assertEquals(View.INVISIBLE, covered.getVisibility());
        // The covered piece is hidden but stays a child of the board, under its cover.
        assertTrue(driver.pieces().contains(covered));

        // An equal or smaller piece is refused: no piece, the chest unchecked, the same side to play.
        driver.place(first, CHEST_LEVEL.LV_0, 2, 2);
        BaseView biggest = driver.top(2, 2);
        // A refused move still checks the chest, since place asserts that, but then the cell tap
        // does nothing.
        driver.place(!first, CHEST_LEVEL.LV_0, 2, 2);
        driver.place(!first, CHEST_LEVEL.LV_2, 2, 2);
        assertSame(biggest, driver.top(2, 2));
        assertFalse(driver.chest(!first, CHEST_LEVEL.LV_2).isCheck());
        // The only LV_0 used by the second side is the one covering (0, 0); the refused tries used
        // nothing.
        assertEquals(1, driver.chest(!first, CHEST_LEVEL.LV_0).getCount());
        assertEquals(2, driver.chest(!first, CHEST_LEVEL.LV_2).getCount());
        // After two refusals the second side still holds the turn.
        assertTrue(driver.check(!first, CHEST_LEVEL.LV_1));
    }

    @Test
    public void aSelectedPieceMovesUncoversAndCovers() {
        start();
        driver.place(first, CHEST_LEVEL.LV_2, 0, 0);
        BaseView small = driver.top(0, 0);
        // The small piece's bottom edge is kept to check that it is back in the same spot once
        // uncovered.
        float bottom = small.getY() + small.getHeight();
        driver.place(!first, CHEST_LEVEL.LV_1, 0, 0);
        BaseView middle = driver.top(0, 0);
        // A throwaway move that hands the turn back to the side owning middle.
        driver.place(first, CHEST_LEVEL.LV_2, 2, 2);

        // Selecting and cancelling.
        ImageView image = (ImageView) middle.getChildAt(0);
        driver.tapPiece(middle);
        assertNotNull(image.getColorFilter());
        driver.tapPiece(middle);
        assertNull(image.getColorFilter());

        // Moving to an empty cell shows the piece it covered again.
        driver.tapPiece(middle);
        driver.tapCell(1, 0);
        assertSame(middle, driver.top(1, 0));
        assertSame(small, driver.top(0, 0));
        assertEquals(View.VISIBLE, small.getVisibility());
        // The uncovered piece sits where it did before it was covered, within half a pixel.
        assertEquals(bottom, small.getY() + small.getHeight(), 0.5f);

        // Another throwaway move by the first side, so the second side plays again.
        driver.place(first, CHEST_LEVEL.LV_1, 0, 1);

        // Moving onto a smaller piece covers it.
        BaseView target = driver.top(2, 2);
        driver.tapPiece(middle);
        driver.tapCell(2, 2);
        assertSame(middle, driver.top(2, 2));
        // Nothing lay under middle on (1, 0), so the cell is empty once it leaves.
        assertNull(driver.top(1, 0));
        assertEquals(View.INVISIBLE, target.getVisibility());
        // The move passed the turn on, and the first side's LV_0 chest answers again.
        assertTrue(driver.check(first, CHEST_LEVEL.LV_0));
    }

    @Test
    public void onlyTheActiveSidesPiecesAnswer() {
        start();
        // After this move it is the second side's turn, so taps on the first side's piece must do
        // nothing.
        driver.place(first, CHEST_LEVEL.LV_1, 1, 1);
        BaseView firsts = driver.top(1, 1);
        driver.tapPiece(firsts);
        // No colour filter means the piece was not selected.
        assertNull(((ImageView) firsts.getChildAt(0)).getColorFilter());
        driver.tapCell(0, 0);
        assertNull(driver.top(0, 0));
        // The cell tap moved nothing: (0, 0) stays empty and the piece stays on the centre.
        assertSame(firsts, driver.top(1, 1));
    }

    @Test
    public void aLineJumpsAndShowsTheScoreBoardWithTheWinner() {
        start();
        // The first side fills the top row with three sizes while the second holds two cells of
        // the bottom row, one short of a line.
        driver.place(first, CHEST_LEVEL.LV_2, 0, 0);
        driver.place(!first, CHEST_LEVEL.LV_2, 0, 2);
        driver.place(first, CHEST_LEVEL.LV_1, 1, 0);
        driver.place(!first, CHEST_LEVEL.LV_1, 1, 2);
        assertNull(driver.fragment(ScoreBoardFragment.class));
        driver.place(first, CHEST_LEVEL.LV_0, 2, 0);

        ScoreBoardFragment board = driver.fragment(ScoreBoardFragment.class);
        assertNotNull(board);
        // The title shows title_k10 when the first side is light and title_k11 when it is dark.
        assertEquals(first ? R.drawable.title_k10 : R.drawable.title_k11,
                GameDriver.image(board.getView().findViewById(R.id.iv_title)));
        // Once the line is made, even the side whose turn would come next gets no chest.
        assertFalse(driver.check(!first, CHEST_LEVEL.LV_0));
    }
}
