/*
 * Sends raw ACTION_DOWN events to a 240x480 BaseView and records the OnSelect and OnCancel calls
 * its callback receives. Each test sets the answer OnSelect returns. Selection is read from
 * whether the first child ImageView carries a colour filter.
 */
package com.welronor.ooxx2.view.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.welronor.utility.rectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final BaseView piece = new BaseView(activity);
    private final List<String> calls = new ArrayList<>();
    private BaseView.STATE_SELECT answer = BaseView.STATE_SELECT.SELECTED;

    public BaseViewTest() {
        // Lays the view out directly, so touch tests have a size without a parent.
        piece.layout(0, 0, 240, 480);
        piece.setCallback(new BaseView.OnEvent() {
            @Override
            public void OnRectReady(rectangle geometry) {
            }

            @Override
            public BaseView.STATE_SELECT OnSelect(BaseView selected) {
                calls.add("select");
                return answer;
            }

            @Override
            public void OnCancel(BaseView deselected) {
                calls.add("cancel");
            }
        });
    }

    private boolean touch(float x, float y) {
        // Only a down event is sent, so every tap here is decided on ACTION_DOWN alone.
        return piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private boolean tinted() {
        return ((ImageView) piece.getChildAt(0)).getColorFilter() != null;
    }

    @Test
    public void aTapInsideTheAreaSelectsAndASecondTapCancels() {
        // Points inside the 240x480 bounds but away from 120,240 are refused with no callback, so
        // the touch area is smaller than the view.
        assertFalse(touch(20, 240));
        assertFalse(touch(120, 430));
        assertTrue(calls.isEmpty());

        assertTrue(touch(120, 240));
        assertTrue(tinted());
        // A tap on a selected piece calls OnCancel instead of OnSelect.
        assertTrue(touch(120, 240));
        assertFalse(tinted());
        assertEquals("[select, cancel]", calls.toString());

        touch(120, 240);
        // setUnSelected clears the tint without calling OnCancel, so the next tap is handled as a
        // fresh selection.
        piece.setUnSelected();
        assertFalse(tinted());
        touch(120, 240);
        assertEquals("[select, cancel, select, select]", calls.toString());
    }

    @Test
    public void theGameCanTakeOrPassTheTapWithoutSelecting() {
        answer = BaseView.STATE_SELECT.NO_SELECTED;
        // NO_SELECTED consumes the tap without selecting, while CHECK_TOUCH lets it fall through
        // with false. Neither tints, and each later tap asks OnSelect again.
        assertTrue(touch(120, 240));
        answer = BaseView.STATE_SELECT.CHECK_TOUCH;
        assertFalse(touch(120, 240));
        assertFalse(tinted());
        assertEquals("[select, select]", calls.toString());
    }
}
