/*
 * Reads the pixel width and height of an activity's default display; each call fills a new
 * DisplayMetrics from the window manager instead of caching one.
 */
package com.welronor.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ui {
    public static int getDisplayWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
