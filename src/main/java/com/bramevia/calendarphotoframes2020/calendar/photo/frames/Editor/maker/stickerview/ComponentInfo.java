/*
 * Holds one image sticker's state as plain fields with getters and setters.
 * ResizableStickerView.setComponentInfo reads the bitmap, source path, position, size and rotation
 * from it to show and place the sticker.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview;

import android.graphics.Bitmap;

/**
 * Describes an image sticker: where it sits in its parent, its size in pixels, its turn in
 * degrees and its picture.
 */
public class ComponentInfo {
    /**
     * POS_X and POS_Y reach the view through StickerBox.place as its x and y. They mark the
     * top-left corner of the unturned box in its parent, in pixels, and ROTATION then turns the
     * box about its centre.
     */
    private float POS_X, POS_Y, ROTATION;
    /**
     * WIDTH and HEIGHT become the whole box's layout size, handles included. The picture sits half
     * a handle in from each side, so it shows smaller than this.
     */
    private int WIDTH, HEIGHT, STC_OPACITY, STC_COLOR;
    private Bitmap BITMAP;
    private String RES_ID, TYPE, COLORTYPE, STKR_PATH, FIELD_TWO;

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public Bitmap getBITMAP() {
        return BITMAP;
    }

    public void setBITMAP(Bitmap BITMAP) {
        this.BITMAP = BITMAP;
    }

    public String getSTKR_PATH() {
        return STKR_PATH;
    }

    /**
     * A double tap passes this path through Uri.parse to onEdit, so it has to be a string
     * Uri.parse accepts.
     */
    public void setSTKR_PATH(String STKR_PATH) {
        this.STKR_PATH = STKR_PATH;
    }

    public void setRES_ID(String RES_ID) {
        this.RES_ID = RES_ID;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setSTC_OPACITY(int STC_OPACITY) {
        this.STC_OPACITY = STC_OPACITY;
    }

    public void setSTC_COLOR(int STC_COLOR) {
        this.STC_COLOR = STC_COLOR;
    }

    public void setCOLORTYPE(String COLORTYPE) {
        this.COLORTYPE = COLORTYPE;
    }

    public void setFIELD_TWO(String FIELD_TWO) {
        this.FIELD_TWO = FIELD_TWO;
    }
}
