/*
 * Fills a grid with one cell per AdsData entry: the app name as centred text, plus an icon for
 * listType 0, 1 or 2. Icons come either from files at each entry's local path or, when the first
 * entry has none, from drawables chosen by position. Screen metrics are read once in the
 * constructor and used to size icons on every getView call.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.R;

import java.util.ArrayList;

/**
 * Grid of app entries. listType picks the style: 0 gives quarter-width animated icons from the e
 * set, 1 uses the ll set and 2 the ss set, both at sixth width. Any other value sets only the
 * text.
 */
public class GridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AdsData> dataArrayList;
    private String color;
    private int listType;
    /**
     * Filled in the constructor from the default display and never refreshed.
     */
    private DisplayMetrics displayMetrics;

    public GridAdapter(Context context, ArrayList<AdsData> dataArrayList, int listType, String color) {
        this.context = context;
        this.dataArrayList = dataArrayList;
        this.listType = listType;
        this.color = color;
        // Measures the default display once so getView can size icons without querying the window
        // again.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public int getCount() {
        // One cell per list entry. The list is held by reference, so later changes to it show up
        // on the next count.
        return dataArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Cells read their data directly from dataArrayList, so no item or id is exposed through
        // these methods.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A fresh animation is loaded on every call; only the listType 0 branch attaches it.
        Animation itemAnimation= AnimationUtils.loadAnimation(context,R.anim.rtilt);

        // Inflates a new cell only when there is no recycled view to reuse; otherwise the old view
        // is refilled below.
        if (view == null) {

            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.grid_item, viewGroup, false);

        }

        TextView textView = view.findViewById(R.id.grid_text);
        ImageView imageView = view.findViewById(R.id.grid_image);

        textView.setText(dataArrayList.get(position).getAppName());
        // Color.parseColor throws IllegalArgumentException if color is not a valid colour string
        // such as "#RRGGBB".
        textView.setTextColor(Color.parseColor(color));
        textView.setGravity(Gravity.CENTER);


        if (listType == 0) {


            // Quarter-width square icons. For example, a width of 1080 px gives 270 × 270 px.
            imageView.getLayoutParams().width = displayMetrics.widthPixels / 4;
            imageView.getLayoutParams().height = displayMetrics.widthPixels / 4;
            imageView.setAnimation(itemAnimation);

            // Bundled icons are used when the first item has no downloaded icon
            if (dataArrayList.get(0).getPhonePathForAppIcon() == null) {

                // Only positions 0 to 8 have bundled drawables. Later positions get no image set
                // in this branch, so a recycled view keeps its previous icon.
                if (position == 0)
                    imageView.setImageResource(R.drawable.e1);
                else if (position == 1)
                    imageView.setImageResource(R.drawable.e2);
                else if (position == 2)
                    imageView.setImageResource(R.drawable.e3);
                else if (position == 3)
                    imageView.setImageResource(R.drawable.e4);
                else if (position == 4)
                    imageView.setImageResource(R.drawable.e5);
                else if (position == 5)
                    imageView.setImageResource(R.drawable.e6);
                else if (position == 6)
                    imageView.setImageResource(R.drawable.e7);
                else if (position == 7)
                    imageView.setImageResource(R.drawable.e8);
                else if (position == 8)
                    imageView.setImageResource(R.drawable.e9);
            } else {
                // Loads the icon from the entry's own path. Any exception is caught and printed,
                // leaving the image unchanged.
                try {
                    imageView.setImageURI(Uri.parse(dataArrayList.get(position).getPhonePathForAppIcon()));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } else if (listType == 1) {

            // Sixth-width square icons. For example, 1080 px gives 180 × 180 px.
            imageView.getLayoutParams().width = displayMetrics.widthPixels / 6;
            imageView.getLayoutParams().height = displayMetrics.widthPixels / 6;

            // The check looks at the first entry only, so the whole list switches between bundled
            // and local icons together.
            if (dataArrayList.get(0).getPhonePathForAppIcon() == null) {
                // Only positions 0 to 5 have bundled drawables; the sixth uses app_icon8 rather
                // than an ll image.
                if (position == 0)
                    imageView.setImageResource(R.drawable.ll1);
                else if (position == 1)
                    imageView.setImageResource(R.drawable.ll2);
                else if (position == 2)
                    imageView.setImageResource(R.drawable.ll3);
                else if (position == 3)
                    imageView.setImageResource(R.drawable.ll4);
                else if (position == 4)
                    imageView.setImageResource(R.drawable.ll5);
                else if (position == 5)
                    imageView.setImageResource(R.drawable.app_icon8);

            } else {
                // Same local-file load as in type 0, with failures printed and the image left
                // unchanged.
                try {
                    imageView.setImageURI(Uri.parse(dataArrayList.get(position).getPhonePathForAppIcon()));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } else if (listType == 2) {

            // Sized like type 1 (one sixth of the width), but without the tilt animation that only
            // type 0 attaches.
            imageView.getLayoutParams().width = displayMetrics.widthPixels / 6;
            imageView.getLayoutParams().height = displayMetrics.widthPixels / 6;

            if (dataArrayList.get(0).getPhonePathForAppIcon() == null) {
                // Positions 0 to 5 map to ss1 through ss6; later positions get no image set.
                if (position == 0)
                    imageView.setImageResource(R.drawable.ss1);
                else if (position == 1)
                    imageView.setImageResource(R.drawable.ss2);
                else if (position == 2)
                    imageView.setImageResource(R.drawable.ss3);
                else if (position == 3)
                    imageView.setImageResource(R.drawable.ss4);
                else if (position == 4)
                    imageView.setImageResource(R.drawable.ss5);
                else if (position == 5)
                    imageView.setImageResource(R.drawable.ss6);

            } else {
                try {
                    imageView.setImageURI(Uri.parse(dataArrayList.get(position).getPhonePathForAppIcon()));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

        // Any other listType returns the cell with only its text filled in.
        return view;
    }


}
