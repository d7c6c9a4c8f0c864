/*
 * Drives one ChestListLayout, set up as the game's left list, by clicking its chest views directly
 * and recording every callback. It checks that the chests act as a radio group whose checks the
 * game can veto, that placing counts chests down and hides them, and how the level searches skip
 * spent chests. Glide's global state is torn down after each test.
 */
package com.welronor.ooxx2.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.welronor.ooxx2.Constant.CHEST_LEVEL;
import com.welronor.ooxx2.R;
import com.welronor.ooxx2.view.chest.BaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChestListLayoutTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ChestListLayout list = new ChestListLayout(activity);
    private final List<String> clicks = new ArrayList<>();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** The left, dark list as the game sets it up: LV_2, LV_1, LV_0 from the left. */
    private BaseView chest(int index) {
        // Reaches each chest by its position in the ll_list row, so index 0 is the leftmost child.
        return (BaseView) ((LinearLayout) list.findViewById(R.id.ll_list)).getChildAt(index);
    }

    private void darkList(boolean accept) {
        list.setType(true, false);
        // The callback gets whether the chest is being checked, the list's side flag and the
        // level. Its boolean return decides whether the check is kept.
        list.setCallback((checked, light, level) -> {
            clicks.add(checked + " " + light + " " + level);
            return accept;
        });
    }

    @Test
    public void theChestsActAsOneRadioGroupThatTheGameMayRefuse() {
        darkList(true);
        // Checking chest 2 unchecks chest 0 without a callback for it. Only three entries are
        // logged, and the last comes from tapping chest 2 again to clear it.
        chest(0).performClick();
        chest(2).performClick();
        assertFalse(chest(0).isCheck());
        assertTrue(chest(2).isCheck());
        chest(2).performClick();
        assertFalse(chest(2).isCheck());
        assertEquals("[true false LV_2, true false LV_0, false false LV_0]", clicks.toString());

        darkList(false);
        // With the callback refusing, the tapped chest stays unchecked.
        chest(1).performClick();
        assertFalse(chest(1).isCheck());
    }

    @Test
    public void placingCountsDownOnlyTheCheckedChestAndHidesItAtZero() {
        darkList(true);
        // Each chest starts with two pieces: the checked chest 1 reaches 0 after two placements,
        // while unchecked chest 0 keeps 2.
        chest(1).performClick();
        list.decreaseCount(activity);
        list.decreaseCount(activity);
        // Runs queued main-looper work so that anything decreaseCount posts has happened before
        // counts and visibility are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chest(0).getCount());
        assertEquals(0, chest(1).getCount());
        assertEquals(View.INVISIBLE, chest(1).getVisibility());
        assertEquals(View.VISIBLE, chest(0).getVisibility());

        list.resetCheck();
        assertFalse(chest(1).isCheck());
    }

    @Test
    public void levelFindsSkipHiddenChests() {
        darkList(true);
        // With every chest full, highest is LV_0 and lowest is LV_2, while a bound of LV_1 makes
        // findLowestLevel give LV_1. findProperLevel gives the next level past its argument toward
        // LV_0, and LV_NULL past LV_0.
        assertEquals(CHEST_LEVEL.LV_0, list.findHighestLevel());
        assertEquals(CHEST_LEVEL.LV_2, list.findLowestLevel(CHEST_LEVEL.LV_NULL));
        assertEquals(CHEST_LEVEL.LV_1, list.findLowestLevel(CHEST_LEVEL.LV_1));
        assertEquals(CHEST_LEVEL.LV_0, list.findProperLevel(CHEST_LEVEL.LV_1));
        assertEquals(CHEST_LEVEL.LV_NULL, list.findProperLevel(CHEST_LEVEL.LV_0));

        // The level overload spends from the named chest whether or not it is checked. LV_0 stays
        // highest after one piece and drops out only at zero. LV_1 then takes over, and searches
        // that needed LV_0 give LV_NULL.
        list.decreaseCount(activity, CHEST_LEVEL.LV_0);
        assertEquals(CHEST_LEVEL.LV_0, list.findHighestLevel());
        list.decreaseCount(activity, CHEST_LEVEL.LV_0);
        assertEquals(CHEST_LEVEL.LV_1, list.findHighestLevel());
        assertEquals(CHEST_LEVEL.LV_NULL, list.findProperLevel(CHEST_LEVEL.LV_1));
        assertEquals(CHEST_LEVEL.LV_NULL, list.findLowestLevel(CHEST_LEVEL.LV_0));

        // Spends LV_1 to zero and LV_2 to one, so isChestLeft stays true until the last LV_2 piece
        // goes. After that every search gives LV_NULL.
        for (CHEST_LEVEL level : new CHEST_LEVEL[]{CHEST_LEVEL.LV_1, CHEST_LEVEL.LV_1, CHEST_LEVEL.LV_2}) {
            list.decreaseCount(activity, level);
        }
        assertTrue(list.isChestLeft());
        list.decreaseCount(activity, CHEST_LEVEL.LV_2);
        assertFalse(list.isChestLeft());
        assertEquals(CHEST_LEVEL.LV_NULL, list.findHighestLevel());
        assertEquals(CHEST_LEVEL.LV_NULL, list.findLowestLevel(CHEST_LEVEL.LV_NULL));
    }
}
