package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper;

import android.graphics.Bitmap;

/**
 * A snowflake that falls down the screen and starts again above it.
 */
public class Snow_Particles extends Particle {

    public Snow_Particles(Bitmap bitmap, int screenHeight, int screenWidth) {
        super(bitmap, screenHeight, screenWidth, 2, 6, 0);
        // Starts fully above the screen so the flake slides in.
        this.y = -getBitmap().getHeight();
    }
}
