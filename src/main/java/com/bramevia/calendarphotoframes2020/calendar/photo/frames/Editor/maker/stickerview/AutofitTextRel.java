package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text sticker whose text grows or shrinks to fill its box, in the chosen font and colour.
 */
public class AutofitTextRel extends StickerBox {

    public interface TouchEventListener extends StickerBox.Listener {
        void onDoubleTap();
    }

    private final TextView text;

    public AutofitTextRel(Context context) {
        super(context);
        text = new AppCompatTextView(context);
        text.setGravity(Gravity.CENTER);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(text, 8, 200, 1, TypedValue.COMPLEX_UNIT_SP);
        addContent(text);
    }

    /**
     * The font is assets/fonts/ + FONT_NAME. selected shows the box's border and handles at once.
     */
    public void setTextInfo(StickerTextInfo info, boolean selected) {
        text.setText(info.getTEXT());
        text.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + info.getFONT_NAME()));
        text.setTextColor(info.getTEXT_COLOR());
        place(info.getPOS_X(), info.getPOS_Y(), info.getWIDTH(), info.getHEIGHT(), 0);
        setBorderVisibility(selected);
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    void onDoubleTapped() {
        ((TouchEventListener) listener).onDoubleTap();
    }
}
