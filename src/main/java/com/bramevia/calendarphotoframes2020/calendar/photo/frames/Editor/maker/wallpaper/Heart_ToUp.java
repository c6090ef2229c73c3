package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Wallpaper_Settings_Activity;

import java.util.Random;

/**
 * A heart that rises up the screen and starts again below it.
 */
public class Heart_ToUp {

    int bubbleCount;
    private float speedY;
    private float x;
    private float y;
    private Bitmap bitmap;
    private int heightBound;
    private float bounceOffset;
    private boolean touched;

    /**
     * @param size the heart's width in pixels; 0 picks half to full size at random.
     */
    public Heart_ToUp(Bitmap bitmap, int screenHeight, int screenWidth, int size) {
        Random random = new Random();
        // 2..5 pixels per frame.
        this.speedY = (float) (random.nextInt(4) + 2);
        float scale = size > 0 ? ((float) size) / bitmap.getWidth() : 0.5f + (random.nextFloat() * 0.5f);
        this.bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        this.x = ((float) screenWidth) * random.nextFloat();
        // Starts just below the screen so the heart rises into view.
        this.y = (float) screenHeight;
        this.heightBound = screenHeight;
        this.bounceOffset = 8.0f;
    }

    public void drawLeaf(Canvas canvas, Paint paint) {
        canvas.drawBitmap(this.bitmap, this.x, this.y, paint);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    /**
     * Hearts always rise, whatever isFalling says (the service passes true); once fully above the
     * screen the heart comes back in from below.
     */
    public void handleFalling(boolean isFalling) {
        this.y -= this.speedY;
        if (this.y <= -((float) this.bitmap.getHeight())) {
            this.y = (float) this.heightBound;
        }
    }

    /**
     * Pushes the heart away from the touch point; the push decays by a tenth each call and the
     * touch ends once it falls below 1 pixel.
     */
    public void handleTouched(float touchX, float touchY) {
        this.x += (this.x + (this.bitmap.getWidth() / 2.0f) <= touchX) ? -this.bounceOffset : this.bounceOffset;
        this.y += (this.y + (this.bitmap.getHeight() / 2.0f) <= touchY) ? -this.bounceOffset : this.bounceOffset;
        this.bounceOffset *= 0.9f;
        if (this.bounceOffset < 1.0f) {
            this.bounceOffset = 8.0f;
            this.touched = false;
        }
    }

    public boolean isTouched() {
        return this.touched;
    }

    public void setCount() {
        this.bubbleCount = Wallpaper_Settings_Activity.bubblecount1;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }
}
