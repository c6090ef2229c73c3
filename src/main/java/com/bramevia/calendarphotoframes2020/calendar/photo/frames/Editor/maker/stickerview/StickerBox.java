/*
 * Builds a RelativeLayout box around one content view, with a dashed border and three labelled
 * round handles drawn over it, and turns touches into changes of the view itself. The body drags
 * the box, Del removes it from its parent, and Turn and Size rotate or scale it about its centre.
 * Touch points go through the view's own matrix, so successive steps compare in a frame that does
 * not move with the box. Every step reports to the one shared Listener. place must run before any
 * resize, because resize reuses its layout params.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The box both stickers live in: dragged by its body, deleted, turned and resized by its three
 * corner handles. The border and the handles show only while the box is selected.
 */
public abstract class StickerBox extends RelativeLayout {

    public interface Listener {
        void onTouchDown(View v);

        void onTouchMove(View v);

        void onTouchUp(View v);

        void onDelete(View v);

        void onScaleDown(View v);

        void onScaleMove(View v);

        void onScaleUp(View v);

        void onRotateDown(View v);

        void onRotateMove(View v);

        void onRotateUp(View v);
    }

    /**
     * Set by the subclasses' setOnTouchCallbackListener. Every touch step and the delete click
     * call it, so it must be set before the box gets any input.
     */
    Listener listener;
    private final int handleSize;
    private final View border;
    private final TextView delete, rotate, scale;
    private final GestureDetector gestures;
    private float lastX, lastY, lastDistance, lastAngle;

    StickerBox(Context context) {
        super(context);
        // 30dp is 90 px at density 3. That also sets the content's inset (45 px a side) and the
        // narrowest width resize allows (180 px).
        handleSize = ImageUtils.dpToPx(context, 30);
        GradientDrawable line = new GradientDrawable();
        line.setStroke(ImageUtils.dpToPx(context, 2), Color.parseColor("#424242"),
                ImageUtils.dpToPx(context, 6), ImageUtils.dpToPx(context, 4));
        border = new View(context);
        border.setBackground(line);
        addView(border, insideHandles());
        delete = addHandle("Del", "#E53935", ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        rotate = addHandle("Turn", "#1E88E5", ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP);
        scale = addHandle("Size", "#43A047", ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);

        // The box leaves its parent before onDelete runs, so the listener receives a view that is
        // already detached.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerBox.this);
                listener.onDelete(StickerBox.this);
            }
        });
        OnTouchListener handleTouch = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // the touch and the box's centre, in the parent's coordinates
                float[] p = inParent(event.getX() + v.getLeft(), event.getY() + v.getTop(), getWidth() / 2f, getHeight() / 2f);
                // Distance and angle run from the box centre to the finger. The angle comes from
                // atan2 in degrees, from -180 to 180, with y pointing down.
                float distance = (float) Math.hypot(p[0] - p[2], p[1] - p[3]);
                float angle = (float) Math.toDegrees(Math.atan2(p[1] - p[3], p[0] - p[2]));
                boolean turning = v == rotate;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (turning) listener.onRotateDown(StickerBox.this);
                        else listener.onScaleDown(StickerBox.this);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (turning) {
                            // Adds the change in angle since the last event. Crossing the ±180
                            // line on the left gives a 360-degree step, which looks the same on
                            // screen.
                            setRotation(getRotation() + angle - lastAngle);
                            listener.onRotateMove(StickerBox.this);
                        } else {
                            // This is the ratio of distances since the last event. A finger going
                            // from 100 px to 150 px from the centre gives 1.5, and resize
                            // multiplies the width by it.
                            resize(distance / lastDistance);
                            listener.onScaleMove(StickerBox.this);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (turning) listener.onRotateUp(StickerBox.this);
                        else listener.onScaleUp(StickerBox.this);
                        break;
                }
                // Stored after every action, DOWN included, so the first MOVE compares with the
                // touch-down point. Returning true keeps the rest of the gesture on the handle,
                // away from the box's own onTouchEvent.
                lastDistance = distance;
                lastAngle = angle;
                return true;
            }
        };
        rotate.setOnTouchListener(handleTouch);
        scale.setOnTouchListener(handleTouch);

        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapped();
                return true;
            }
        });
    }

    /**
     * Fired by the gesture detector on the box's body. Each subclass casts the listener to its own
     * listener type here.
     */
    abstract void onDoubleTapped();

    /**
     * Puts the content under the border and the handles, inside the handles' reach.
     */
    void addContent(View content) {
        // Index 0 draws the content under the border and handles that the constructor added.
        addView(content, 0, insideHandles());
    }

    void place(float x, float y, int width, int height, float rotation) {
        // These are RelativeLayout.LayoutParams, the type resize casts back to.
        setLayoutParams(new LayoutParams(width, height));
        setX(x);
        setY(y);
        setRotation(rotation);
    }

    public void setBorderVisibility(boolean visible) {
        // GONE takes the border and handles out of drawing and touch alike. The content keeps its
        // own margins, so it does not shift.
        int visibility = visible ? VISIBLE : GONE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
        rotate.setVisibility(visibility);
        scale.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        float[] p = inParent(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onTouchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves the box by the finger's travel in parent coordinates since the last event,
                // so a drag of 40,20 moves it by exactly 40,20. Local coordinates would shift as
                // the box moves under the finger.
                setX(getX() + p[0] - lastX);
                setY(getY() + p[1] - lastY);
                listener.onTouchMove(this);
                break;
            case MotionEvent.ACTION_UP:
                listener.onTouchUp(this);
                break;
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    /**
     * Maps points of this box to its parent (less the box's layout offset). Those do not move when
     * the box is dragged, turned or resized, so touches compare across steps.
     */
    private float[] inParent(float... points) {
        // Maps the array in place and returns it, pairs in order: p[0],p[1] is the first point and
        // p[2],p[3] the second.
        getMatrix().mapPoints(points);
        return points;
    }

    /**
     * Scales the box about its centre, keeping its proportions and room for the handles.
     */
    private void resize(float factor) {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        // Width is clamped at two handles, and height follows by integer ratio, so 420x300 scaled
        // by 1.5 becomes 630x450. X and Y then move back by half the growth (105 and 75), which
        // keeps the centre, the rotation pivot, fixed.
        int width = Math.max(Math.round(lp.width * factor), 2 * handleSize);
        int height = lp.height * width / lp.width;
        setX(getX() - (width - lp.width) / 2f);
        setY(getY() - (height - lp.height) / 2f);
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    private LayoutParams insideHandles() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        return lp;
    }

    /**
     * The word is the handle's only label. horizontal and vertical are RelativeLayout alignment
     * rules that pin the handle to one corner.
     */
    private TextView addHandle(String word, String colour, int horizontal, int vertical) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor(colour));
        TextView handle = new TextView(getContext());
        handle.setBackground(dot);
        handle.setText(word);
        handle.setTextSize(9);
        handle.setTextColor(Color.WHITE);
        handle.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(handleSize, handleSize);
        lp.addRule(horizontal);
        lp.addRule(vertical);
        addView(handle, lp);
        return handle;
    }
}
