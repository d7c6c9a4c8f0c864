/*
 * Builds a 3x3 board of CellData keyed by hashIndex, two ChestListLayouts of opposite type and a
 * JudgementProcess over the same map. It hands them to a Computer and records as text what run
 * reports through its OnEvent callbacks. Pieces are laid straight onto cell stacks, and the
 * recorder never applies a choice, so a second run sees the same board as the first. Tests spend
 * chests through decreaseCount to shape what the computer may place.
 */
package com.welronor.ooxx2.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.welronor.ooxx2.Constant.CHEST_LEVEL;
import com.welronor.ooxx2.data.CellData;
import com.welronor.ooxx2.data.ObjectLocationData;
import com.welronor.ooxx2.layout.ChestListLayout;
import com.welronor.ooxx2.view.object.AView;
import com.welronor.ooxx2.view.object.BView;
import com.welronor.ooxx2.view.object.DView;
import com.welronor.ooxx2.view.object.EView;
import com.welronor.utility.point;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The computer's choices on boards set up piece by piece, with the chest lists and judge joined as
 * GameFragment joins them. The choices are recorded, not played.
 */
@RunWith(RobolectricTestRunner.class)
public class ComputerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared by the Computer and the JudgementProcess, so a piece added to a cell here is seen by
     * both.
     */
    private final HashMap<Integer, CellData> cells = new HashMap<>();
    private final ChestListLayout left = new ChestListLayout(activity);
    private final ChestListLayout right = new ChestListLayout(activity);
    private final Computer computer;
    private final List<String> choices = new ArrayList<>();
    /**
     * Renders each choice with the grid indices from ObjectLocationData, so whole lists of choices
     * can be compared as strings.
     */
    private final Computer.OnEvent record = new Computer.OnEvent() {
        @Override
        public void placeNewObject(ObjectLocationData data) {
            choices.add(String.format("place %s %s at %d,%d", data.isLightSide() ? "light" : "dark", data.level(),
                    data.regionIdxX(), data.regionIdxY()));
        }

        @Override
        public void moveObject(ObjectLocationData data) {
            choices.add(String.format("move %s from %d,%d to %d,%d", data.level(), data.srcIdxX(), data.srcIdxY(),
                    data.regionIdxX(), data.regionIdxY()));
        }
    };

    public ComputerTest() {
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                // The map key and the cell's last two arguments come from the same x and y, so
                // cell(x, y) finds the cell built for that position.
                cells.put(CellData.hashIndex(x, y), new CellData(900, 900, x / 3f, x / 3f, y / 3f, (x + 1) / 3f, (x + 1) / 3f, (y + 1) / 3f, x, y));
            }
        }
        // left is set up like the list in ChestListLayoutTest and right with both flags flipped.
        // Emptying left alone stops all placing below, so the computer places from left.
        left.setType(true, false);
        right.setType(false, true);
        computer = new Computer(cells, left, right, new JudgementProcess(cells));
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private CellData cell(int x, int y) {
        return cells.get(CellData.hashIndex(x, y));
    }

    private void emptyLeftChests() {
        // Two of each level, which spends every chest, since each chest holds two as
        // ChestListLayoutTest's count-down test shows.
        for (CHEST_LEVEL level : new CHEST_LEVEL[]{CHEST_LEVEL.LV_0, CHEST_LEVEL.LV_0, CHEST_LEVEL.LV_1,
                CHEST_LEVEL.LV_1, CHEST_LEVEL.LV_2, CHEST_LEVEL.LV_2}) {
            left.decreaseCount(activity, level);
        }
    }

    @Test
    public void itCompletesItsOwnLineBeforeBlocking() {
        cell(0, 0).addView(DView.build(activity, cells, new point(0, 0)));
        cell(1, 0).addView(EView.build(activity, cells, new point(1, 0)));
        cell(0, 1).addView(AView.build(activity, cells, new point(0, 1)));
        cell(1, 1).addView(BView.build(activity, cells, new point(1, 1)));
        // Two rows each lack only their x=2 cell, and the single choice fills 2,0, the row of the
        // pieces laid at y=0.
        computer.run(record);
        assertEquals("[place dark LV_0 at 2,0]", choices.toString());
    }

    @Test
    public void itBlocksWithAPieceAsBigAsThePlayersBiggest() {
        cell(0, 0).addView(AView.build(activity, cells, new point(0, 0)));
        cell(1, 1).addView(BView.build(activity, cells, new point(1, 1)));
        cell(0, 1).addView(EView.build(activity, cells, new point(0, 1)));
        // Spending both of right's LV_0 pieces leaves LV_1 as its highest level. The block at 2,2,
        // completing the 0,0 to 1,1 diagonal, is placed at LV_1.
        right.decreaseCount(activity, CHEST_LEVEL.LV_0);
        right.decreaseCount(activity, CHEST_LEVEL.LV_0);
        computer.run(record);
        assertEquals("[place dark LV_1 at 2,2]", choices.toString());
    }

    @Test
    public void afterARandomOpeningItCoversTheCentreWithABiggerPiece() {
        cell(1, 1).addView(BView.build(activity, cells, new point(1, 1)));
        // The opening cell is random, so the test checks only its level and that it is not the
        // occupied centre.
        computer.run(record);
        assertTrue(choices.get(0).startsWith("place dark LV_2 at "));
        assertNotEquals("place dark LV_2 at 1,1", choices.get(0));

        // The first run left the board unchanged, and this run covers the centre piece with LV_0.
        computer.run(record);
        assertEquals("place dark LV_0 at 1,1", choices.get(1));
    }

    @Test
    public void withItsChestsEmptyItMovesOneOfItsPieces() {
        emptyLeftChests();
        cell(2, 2).addView(EView.build(activity, cells, new point(2, 2)));
        // An equal piece in the centre cannot be covered, so the piece goes to an empty cell.
        cell(1, 1).addView(BView.build(activity, cells, new point(1, 1)));
        // Runs twice because the target is not fixed. Both moves must take the LV_1 piece from
        // 2,2, and neither may land on the centre.
        computer.run(record);
        computer.run(record);
        assertEquals(2, choices.size());
        for (String choice : choices) {
            assertTrue(choice, choice.startsWith("move LV_1 from 2,2 to "));
            assertNotEquals("move LV_1 from 2,2 to 1,1", choice);
        }
    }

    @Test
    public void withNoChestAndNoPieceItMakesNoChoice() {
        emptyLeftChests();
        cell(1, 1).addView(AView.build(activity, cells, new point(1, 1)));
        // Neither of two runs calls back while the only piece sits at the centre and no chest is
        // left.
        computer.run(record);
        computer.run(record);
        assertTrue(choices.isEmpty());
    }
}
