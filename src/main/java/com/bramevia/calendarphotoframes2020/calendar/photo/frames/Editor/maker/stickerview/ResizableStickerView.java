/*
 * Shows one picture inside a StickerBox. setComponentInfo puts in the bitmap, keeps the source
 * path, and places and turns the box. A double tap hands that path, as a Uri, to the listener's
 * onEdit.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * An image sticker. A double tap asks the listener to edit it, passing the sticker's source path.
 */
public class ResizableStickerView extends StickerBox {

    public interface TouchEventListener extends StickerBox.Listener {
        void onEdit(View v, Uri uri);
    }

    private final ImageView image;
    private String path;

    public ResizableStickerView(Context context) {
        super(context);
        image = new ImageView(context);
        addContent(image);
    }

    public void setComponentInfo(ComponentInfo info) {
        image.setImageBitmap(info.getBITMAP());
        path = info.getSTKR_PATH();
        place(info.getPOS_X(), info.getPOS_Y(), info.getWIDTH(), info.getHEIGHT(), info.getROTATION());
    }

    /**
     * Stored in StickerBox's shared field; onDoubleTapped casts it back to this interface, so set
     * it here before any touch.
     */
    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    void onDoubleTapped() {
        ((TouchEventListener) listener).onEdit(this, Uri.parse(path));
    }
}
