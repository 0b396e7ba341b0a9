package com.ixvotix.nukhbet_halab.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

public class UiUtils {

    private UiUtils() {
    }

    /**
     * True when the screen layout size is LARGE or XLARGE.
     */
    public static boolean isLargeScreen(Activity activity) {
        // The mask keeps only the size bits; LARGE and XLARGE are the two highest values, so >=
        // matches both.
        int size = activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the smallest screen width is at least 600dp.
     */
    public static boolean isTablet(Activity activity) {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Unrounded pixels for dp at the system display density.
     */
    public static float dpToPx(float dp) {
        // Uses the system density rather than an activity's; e.g. 16dp at density 2.5 is 40.0px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
