package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview;

import android.content.Context;

public class ImageUtils {

    /**
     * Pixels for a size in dp on this screen, rounded: 140dp at density 3 gives 420.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
