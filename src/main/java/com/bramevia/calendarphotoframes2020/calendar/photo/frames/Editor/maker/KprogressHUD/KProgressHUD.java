/*
 * Builds and shows a loading dialog. create stores the context; the setters record style, label,
 * cancellability and dim amount, and each returns the same object for chaining. show then puts a
 * spinner above the label in a rounded vertical box inside a new dialog. setStyle must come before
 * show, since show reads the style's attribute. dismiss only works once show has created the
 * dialog.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.KprogressHUD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress box with a label, shown as a dialog over a dimmed screen.
 */
public class KProgressHUD {

    /**
     * Each constant carries the platform theme attribute that show passes to the ProgressBar as
     * its default style.
     */
    public enum Style {
        SPIN_DETERMINATE(android.R.attr.progressBarStyleLarge);

        final int progressBarStyle;

        Style(int progressBarStyle) {
            this.progressBarStyle = progressBarStyle;
        }
    }

    private Context context;
    private Dialog dialog;
    private Style style;
    private String label;
    private boolean cancellable;
    private float dimAmount;

    public static KProgressHUD create(Context context) {
        KProgressHUD hud = new KProgressHUD();
        hud.context = context;
        return hud;
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /**
     * 0 leaves the screen behind as it is, 1 blacks it out.
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public void show() {
        // 24 dp turned into pixels. On a screen of density 2 this gives 48 px of padding, a 24 px
        // corner radius and 24 px between spinner and label.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(padding / 2f);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setBackground(background);
        box.addView(new ProgressBar(context, null, style.progressBarStyle));
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(Color.WHITE);
        labelView.setPadding(0, padding / 2, 0, 0);
        box.addView(labelView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        // Without a setCancellable call this stays false, so back and outside taps leave the box
        // up.
        dialog.setCancelable(cancellable);
        Window window = dialog.getWindow();
        // The window's own background is made transparent so only the rounded box shows. The dim
        // flag is what lets setDimAmount darken the screen behind, and with no setDimAmount call
        // that amount stays 0.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(dimAmount);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
