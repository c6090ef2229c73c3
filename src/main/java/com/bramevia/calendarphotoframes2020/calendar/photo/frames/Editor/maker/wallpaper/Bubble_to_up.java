package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper;

import android.graphics.Bitmap;

/**
 * A bubble that rises up the screen and starts again below it.
 */
public class Bubble_to_up extends Particle {

    public Bubble_to_up(Bitmap bitmap, int screenHeight, int screenWidth) {
        super(bitmap, screenHeight, screenWidth, 3, 8, 0);
        // Starts just below the screen so the bubble rises into view.
        this.y = screenHeight;
    }
}
