/*
 * Static helpers that build and at once show Android dialogs on a given Activity: a one-button
 * alert, a horizontal progress bar with a maximum, and an indeterminate spinner. Touching outside
 * never cancels any of them. The progress helpers return the dialog they showed, so the caller can
 * update and later dismiss it.
 */
package com.welronor.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class dialog {

    public static void showDialogMessage(Activity activity, String title, String msg, String positiveBtnName, @NonNull DialogInterface.OnClickListener onClickListener) {
        // Returns without showing anything while the activity is finishing, so the listener is
        // never called in that case.
        if (activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null or empty title or message is left unset rather than set as blank text.
        if (title != null && !TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (msg != null && !TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }

        builder.setPositiveButton(positiveBtnName, onClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The bar runs from zero to max; the caller moves it with setProgress and must dismiss the
     * returned dialog.
     */
    public static ProgressDialog showDialogProgress(Activity context, String message, int max) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMax(max);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog showDialogProgress(Activity context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

}
