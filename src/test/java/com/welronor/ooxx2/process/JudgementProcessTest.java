/*
 * Lays pieces straight onto the cell stacks of a 3x3 CellData map. It then asks JudgementProcess
 * for finished lines (check) and for lines one cell short (checkLineWillMade). The judge reads the
 * same map the helpers fill, so each check sees the board as built so far. Points are printed as
 * truncated integers to compare grid positions.
 */
package com.welronor.ooxx2.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welronor.ooxx2.data.CellData;
import com.welronor.ooxx2.view.object.AView;
import com.welronor.ooxx2.view.object.DView;
import com.welronor.ooxx2.view.object.FView;
import com.welronor.utility.point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class JudgementProcessTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final HashMap<Integer, CellData> cells = new HashMap<>();
    /**
     * This field is built before the constructor fills the map, yet later puts are still seen, so
     * the judge keeps the map itself.
     */
    private final JudgementProcess judge = new JudgementProcess(cells);

    public JudgementProcessTest() {
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                cells.put(CellData.hashIndex(x, y), new CellData(900, 900, x / 3f, x / 3f, y / 3f, (x + 1) / 3f, (x + 1) / 3f, (y + 1) / 3f, x, y));
            }
        }
    }

    private void light(int x, int y) {
        cells.get(CellData.hashIndex(x, y)).addView(AView.build(activity, cells, new point(x, y)));
    }

    private void dark(int x, int y) {
        cells.get(CellData.hashIndex(x, y)).addView(DView.build(activity, cells, new point(x, y)));
    }

    private static String text(point p) {
        return (int) p.x + "," + (int) p.y;
    }

    @Test
    public void aLineIsThreeTopPiecesOfOneSide() {
        // An empty board has no lines. Two pieces of one side, with the third cell held by the
        // other side, make none either.
        assertTrue(judge.check().isEmpty());
        light(0, 0);
        light(1, 1);
        dark(2, 2);
        assertTrue(judge.check().isEmpty());

        light(2, 2);
        // Each line is a three-point array in order along the line, here the diagonal from 0,0 to
        // 2,2.
        ArrayList<point[]> lines = judge.check();
        assertEquals(1, lines.size());
        assertEquals("0,0 1,1 2,2", text(lines.get(0)[0]) + " " + text(lines.get(0)[1]) + " " + text(lines.get(0)[2]));

        // Covering the middle with a dark piece breaks it.
        cells.get(CellData.hashIndex(1, 1)).addView(FView.build(activity, cells, new point(1, 1)));
        assertTrue(judge.check().isEmpty());
    }

    @Test
    public void twoLinesAtOnceAreBothFound() {
        dark(0, 0);
        dark(0, 1);
        dark(0, 2);
        dark(1, 0);
        dark(2, 0);
        // Column x=0 and row y=0 share the corner 0,0 and are both reported, so one piece can
        // count toward two lines.
        assertEquals(2, judge.check().size());
    }

    @Test
    public void aNearLineNamesItsThirdCellForThatSideOnly() {
        light(0, 0);
        light(2, 0);
        // The argument picks the side: true finds the gap at 1,0 between the pieces light() laid,
        // and false finds nothing for them.
        ArrayList<point> near = judge.checkLineWillMade(true);
        assertEquals(1, near.size());
        assertEquals("1,0", text(near.get(0)));
        assertTrue(judge.checkLineWillMade(false).isEmpty());

        // An occupied third cell is named too, so it can be covered; a lone piece makes no near-line.
        dark(1, 0);
        dark(1, 2);
        // With dark pieces at 1,0 and 1,2, the only gap for false is 1,1. The row whose middle is
        // held stays named for true.
        assertEquals("1,0", text(judge.checkLineWillMade(true).get(0)));
        near = judge.checkLineWillMade(false);
        assertEquals(1, near.size());
        assertEquals("1,1", text(near.get(0)));
    }
}
