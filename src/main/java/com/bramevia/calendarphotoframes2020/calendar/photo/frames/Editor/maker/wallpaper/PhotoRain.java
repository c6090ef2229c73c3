/*
 * PhotoRain is one sprite in a falling-photo animation: the constructor gives it a random speed, a
 * scaled copy of the source bitmap, a random x and a start position just above the top edge. Per
 * frame a caller moves it with handleFalling, nudges it away from a touch with handleTouched, and
 * paints it with draw. Both movement methods call setAlpha, which writes into one static paint
 * shared by every instance. The alpha that draw uses is therefore whatever the most recent
 * setAlpha call left, from any sprite.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Wallpaper_Settings_Activity;

import java.util.Random;

public class PhotoRain {

    /**
     * Static, so all sprites share it; each constructor resets it to opaque.
     */
    static Paint alphaPaint = new Paint();
    float bubbleCount;
    private float speedY;
    private float x;
    private float y;
    private Bitmap bitmap;
    int minSpeed = 60;
    int maxSpeed = 150;
    private float rawX;
    private int width;
    private int height;

    public PhotoRain(Bitmap bitmap, int screenWidth, int screenHeight) {
        Random random = new Random();
        // nextInt(91) yields 0 to 90, and adding 61 gives a step of 61 to 151 pixels per frame.
        this.speedY = random.nextInt((this.maxSpeed - this.minSpeed) + 1) + 1 + this.minSpeed;
        // nextFloat is in [0,1), so the scale falls in [0,0.5); anything at or below 0.1, such as
        // 0.03, is raised to 0.1.
        float scale = (float) (random.nextFloat() * 0.5d);
        if (scale <= 0.1d) {
            scale = 0.1f;
        }
        this.width = (int) (bitmap.getWidth() * scale);
        this.height = (int) (bitmap.getHeight() * scale);
        // A very small source can round to zero at this scale, for example 5 px × 0.1 = 0, so a
        // quarter-size copy is used instead.
        if (this.width == 0 || this.height == 0) {
            this.width = bitmap.getWidth() / 4;
            this.height = bitmap.getHeight() / 4;
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
        // x lands in [1, screenWidth + 1).
        this.rawX = (screenWidth * random.nextFloat()) + 1.0f;
        this.x = this.rawX;
        this.y = -this.bitmap.getHeight();
        // Past this y the sprite's top is below the screen, so the sprite is fully out of view.
        this.heightBound = screenHeight + this.bitmap.getHeight();
        this.bounceOffset = 8.0f;
        this.touched = false;
        this.xOffset = 3.0f * random.nextFloat();
        if (this.xOffset >= 1.5f) {
            this.xOffset -= 3.0f;
        }
        alphaPaint.setAlpha(255);
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(this.bitmap, this.x, this.y, alphaPaint);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public float getSpeedY() {
        return this.speedY;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    /**
     * Remembers the direction for setAlpha, then steps y and wraps it. With heightBound 2000, y
     * 1950 and speed 100, y becomes 2050 and jumps back above the top.
     */
    public void handleFalling(boolean isFalling) {
        this.isFalling = isFalling;
        if (isFalling) {
            this.y += this.speedY;
            setAlpha();
            if (this.y >= this.heightBound) {
                this.y = -this.bitmap.getHeight();
                return;
            }
            return;
        }
        // When rising, a sprite that is fully above the top reappears at heightBound.
        this.y -= this.speedY;
        setAlpha();
        if (this.y <= -this.bitmap.getHeight()) {
            this.y = this.heightBound;
        }
    }

    /**
     * Pushes the sprite away from the touch point. A centre at or left of the touch moves left,
     * and a centre at or above it moves up. The step shrinks by 0.9 per call, 8, 7.2, 6.48 and so
     * on, and on the 20th call it drops below 1 (about 0.97), resets to 8 and clears touched.
     */
    public void handleTouched(float touchX, float touchY) {
        float bitmapCenterX = this.x + (this.bitmap.getWidth() / 2.0f);
        float bitmapCenterY = this.y + (this.bitmap.getHeight() / 2.0f);
        if (bitmapCenterX <= touchX) {
            this.x -= this.bounceOffset;
            if (bitmapCenterY <= touchY) {
                this.y -= this.bounceOffset;
            } else {
                this.y += this.bounceOffset;
            }
        } else {
            this.x += this.bounceOffset;
            if (bitmapCenterY <= touchY) {
                this.y -= this.bounceOffset;
            } else {
                this.y += this.bounceOffset;
            }
        }
        setAlpha();
        this.bounceOffset = (float) (this.bounceOffset * 0.9d);
        if (this.bounceOffset < 1.0d) {
            this.bounceOffset = 8.0f;
            this.touched = false;
        }
    }

    public boolean isTouched() {
        return this.touched;
    }

    private float xOffset;

    // Fades the shared paint depending on how far the bitmap has travelled; outside all bands it becomes fully transparent.
    public void setAlpha() {
        // heightBound is an int, so the band limits are truncated. With 2000, falling is opaque up
        // to 1000, reaches 25 up to 1777 and 0 beyond that.
        if (isFalling) {
            if (y <= heightBound / 2) {
                alphaPaint.setAlpha(255);
            } else if (y > heightBound / 2 && y <= heightBound * 2 / 3) {
                alphaPaint.setAlpha(190);
            } else if (y > heightBound * 2 / 3 && y <= heightBound * 3 / 4) {
                alphaPaint.setAlpha(150);
            } else if (y > heightBound * 3 / 4 && y <= heightBound * 4 / 5) {
                alphaPaint.setAlpha(125);
            } else if (y > heightBound * 4 / 5 && y <= heightBound * 5 / 6) {
                alphaPaint.setAlpha(100);
            } else if (y > heightBound * 5 / 6 && y <= heightBound * 6 / 7) {
                alphaPaint.setAlpha(75);
            } else if (y > heightBound * 6 / 7 && y <= heightBound * 7 / 8) {
                alphaPaint.setAlpha(50);
            } else if (y > heightBound * 7 / 8 && y <= heightBound * 8 / 9) {
                alphaPaint.setAlpha(25);
            } else {
                alphaPaint.setAlpha(0);
            }
        } else {
            // Rising bands use heightBound/k. With 2000, the sprite is opaque from 1000 down and
            // transparent below 200.
            if (y >= heightBound / 2) {
                alphaPaint.setAlpha(255);
            } else if (y < heightBound / 2 && y >= heightBound / 3) {
                alphaPaint.setAlpha(190);
            } else if (y < heightBound / 3 && y >= heightBound / 4) {
                alphaPaint.setAlpha(170);
            } else if (y < heightBound / 4 && y >= heightBound / 5) {
                alphaPaint.setAlpha(150);
            } else if (y < heightBound / 5 && y >= heightBound / 6) {
                alphaPaint.setAlpha(125);
            } else if (y < heightBound / 6 && y >= heightBound / 7) {
                alphaPaint.setAlpha(100);
            } else if (y < heightBound / 7 && y >= heightBound / 8) {
                alphaPaint.setAlpha(75);
            } else if (y < heightBound / 8 && y >= heightBound / 9) {
                alphaPaint.setAlpha(50);
            } else if (y < heightBound / 9 && y >= heightBound / 10) {
                alphaPaint.setAlpha(25);
            } else {
                alphaPaint.setAlpha(0);
            }
        }
    }

    /**
     * Touch and wrap logic read this bitmap's size, so replacing it changes those bounds.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private float bounceOffset;

    private int heightBound;
    /**
     * Defaults to false, so setAlpha uses the rising bands until handleFalling runs.
     */
    private boolean isFalling;

    public void setCount() {
        // Copies the settings screen's current static value, so later changes there are not seen
        // until this is called again.
        this.bubbleCount = Wallpaper_Settings_Activity.bubblecount1;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    private boolean touched;

    /**
     * After true is set here, isTouched stays true until handleTouched decays the bounce step
     * below 1.
     */
    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
