package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Wallpaper_Settings_Activity;

import java.util.Random;

/**
 * What snow, hearts and bubbles share: a scaled bitmap that moves speedY pixels a frame, comes back
 * in at the far edge once fully past one, and is pushed away from a tap.
 */
public abstract class Particle {

    int bubbleCount;
    private float speedY;
    private float x;
    float y;
    private Bitmap bitmap;
    int heightBound;
    private float bounceOffset;
    private boolean touched;

    /**
     * The speed is minSpeed..maxSpeed pixels per frame; a scale of 0 picks half to full size at
     * random.
     */
    Particle(Bitmap bitmap, int screenHeight, int screenWidth, int minSpeed, int maxSpeed, float scale) {
        Random random = new Random();
        this.speedY = random.nextInt(maxSpeed - minSpeed + 1) + minSpeed;
        if (scale <= 0) {
            scale = 0.5f + (random.nextFloat() * 0.5f);
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        this.x = screenWidth * random.nextFloat();
        this.heightBound = screenHeight;
        this.bounceOffset = 8.0f;
    }

    public void draw(Canvas canvas, Paint paint) {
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
     * Moves down when isFalling, up otherwise, as PhotoRain does; once fully off one edge the
     * particle comes back in from the other.
     */
    public void handleFalling(boolean isFalling) {
        this.y += isFalling ? this.speedY : -this.speedY;
        if (this.y >= this.heightBound) {
            this.y = -this.bitmap.getHeight();
        } else if (this.y <= -this.bitmap.getHeight()) {
            this.y = this.heightBound;
        }
    }

    /**
     * Pushes the particle away from the touch point; the push decays by a tenth each call and the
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
