/*
 * Calls the static dialog helpers on a live Robolectric activity and inspects the shown dialogs
 * through Robolectric's shadows. The message tests cover the title, text, button and click
 * listener, the layout for an empty message, and a finishing activity. The progress test covers
 * both the form with a maximum and the form without one.
 */
package com.welronor.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void messageShowsTitleMessageAndButton() {
        AtomicInteger clicked = new AtomicInteger();
        dialog.showDialogMessage(activity, "Title", "Message", "OK", (d, which) -> clicked.set(which));

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals("Title", shadowOf(shown).getTitle().toString());
        assertEquals("Message", shadowOf(shown).getMessage().toString());
        assertEquals("OK", shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // AlertDialog delivers button clicks through a Handler message, so the main looper is
        // idled before the listener's result is read.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked.get());
    }

    @Test
    public void anEmptyMessageLeavesNoBlankArea() {
        dialog.showDialogMessage(activity, "", "", "OK", (d, which) -> { });

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        // With an empty title and message, the message view is GONE rather than an empty block.
        assertEquals(View.GONE, shown.findViewById(android.R.id.message).getVisibility());
    }

    @Test
    public void nothingIsShownOnAFinishingActivity() {
        // finish() makes isFinishing() true, and the helper then shows nothing, so no latest
        // dialog is recorded.
        activity.finish();
        dialog.showDialogMessage(activity, "Title", "Message", "OK", (d, which) -> { });

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void progressShowsABarWithItsMaximumOrASpinner() {
        // Passing a maximum gives a determinate bar set to that maximum.
        ProgressDialog bar = dialog.showDialogProgress(activity, "Loading", 40);
        assertTrue(bar.isShowing());
        assertEquals(40, bar.getMax());
        assertFalse(bar.isIndeterminate());
        assertEquals("Loading", shadowOf(bar).getMessage().toString());

        // Without a maximum, only that the dialog shows and carries the message is checked.
        ProgressDialog spinner = dialog.showDialogProgress(activity, "Waiting");
        assertTrue(spinner.isShowing());
        assertEquals("Waiting", shadowOf(spinner).getMessage().toString());
    }
}
