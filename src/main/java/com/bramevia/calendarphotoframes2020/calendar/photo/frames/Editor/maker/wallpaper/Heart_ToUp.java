package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper;

import android.graphics.Bitmap;

/**
 * A heart that rises up the screen and starts again below it.
 */
public class Heart_ToUp extends Particle {

    /**
     * @param size the heart's width in pixels; 0 picks half to full size at random.
     */
    public Heart_ToUp(Bitmap bitmap, int screenHeight, int screenWidth, int size) {
        super(bitmap, screenHeight, screenWidth, 2, 5, size > 0 ? ((float) size) / bitmap.getWidth() : 0);
        // Starts just below the screen so the heart rises into view.
        this.y = screenHeight;
    }

    /**
     * Hearts always rise, whatever isFalling says (the service passes true).
     */
    @Override
    public void handleFalling(boolean isFalling) {
        super.handleFalling(false);
    }
}
