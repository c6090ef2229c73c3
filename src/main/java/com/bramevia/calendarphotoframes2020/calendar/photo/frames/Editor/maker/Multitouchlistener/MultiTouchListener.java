package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Multitouchlistener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger; with two, also scales it by the change in finger
 * distance and turns it by the change in their angle. Every new touch first tells the listener,
 * so the stickers can drop their selection.
 */
public class MultiTouchListener implements View.OnTouchListener {

    public interface disablestickers {
        void disables();
    }

    private disablestickers listener;
    private float lastX, lastY, lastSpan, lastAngle;

    public MultiTouchListener(disablestickers listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // In the parent's coordinates the fingers do not move when the view does, so each step is
        // measured against the previous one without feedback from the view's own transform.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
            listener.disables();

        // a lifted finger no longer counts
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        float[] first = new float[4];
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == lifted)
                continue;
            if (n < 2) {
                first[2 * n] = e.getX(i);
                first[2 * n + 1] = e.getY(i);
            }
            sumX += e.getX(i);
            sumY += e.getY(i);
            n++;
        }
        e.recycle();
        float x = sumX / n, y = sumY / n;
        float span = (float) Math.hypot(first[2] - first[0], first[3] - first[1]);
        float angle = (float) Math.toDegrees(Math.atan2(first[3] - first[1], first[2] - first[0]));

        if (action == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            if (n > 1) {
                view.setScaleX(view.getScaleX() * span / lastSpan);
                view.setScaleY(view.getScaleY() * span / lastSpan);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }
}
