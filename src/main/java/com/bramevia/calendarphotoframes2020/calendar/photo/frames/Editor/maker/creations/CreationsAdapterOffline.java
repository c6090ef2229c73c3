/*
 * Binds each path in Creations.imagePaths to a square grid cell. Glide loads the image file, and a
 * border is drawn on cells whose index is selected in SelectableAdapter. The constructor stores
 * the context's display metrics and resources in static fields, which the nested view holder reads
 * when it sizes each cell, so an adapter must be built before any holder is created. Taps and long
 * taps on a cell's image go to the ClickListener with the cell's layout position, which here
 * equals the list index.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.creations;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.R;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Grid adapter over the image paths in Creations.imagePaths. The adapter position is used directly as the
 * index into that list, and selection state is keyed by the same index.
 */
public class CreationsAdapterOffline extends SelectableAdapter<RecyclerView.ViewHolder> {
    /**
     * Handed to every view holder this adapter creates; when it is null the holders ignore clicks.
     */
    CreationsAdapterOffline.MenuItemViewHolder.ClickListener clickListener;
    public Context mContext;
    /**
     * Static so the static nested holder can read it without an adapter reference; each new
     * adapter overwrites it.
     */
    public static DisplayMetrics displayMetrics;
    public static Resources resources;



    public CreationsAdapterOffline(CreationsAdapterOffline.MenuItemViewHolder.ClickListener clickListener, Context context) {
        this.mContext = context;
        this.clickListener = clickListener;
        displayMetrics = mContext.getResources().getDisplayMetrics();
        resources = mContext.getResources();
    }

    /**
     * The size is read from the shared list on every call, so after Creations.imagePaths changes,
     * RecyclerView must be notified or positions can point past the end of the list.
     */
    public int getItemCount() {
        return Creations.imagePaths.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       CreationsAdapterOffline.MenuItemViewHolder menuItemHolder = (CreationsAdapterOffline.MenuItemViewHolder) holder;

        File file=new File(Creations.imagePaths.get(position));

        Glide.with(mContext).load(file).into(menuItemHolder.imageView);

        // Resource 0 clears the background, so a recycled holder that showed a selected item loses
        // its border when it is rebound to an unselected one.
        menuItemHolder.layout.setBackgroundResource(isSelected(position) ? R.drawable.boarder_crations : 0);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreationsAdapterOffline.MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item1, parent, false), this.clickListener);
    }



    /**
     * Every row uses the same layout, so one view type serves all positions.
     */
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Holds one grid cell. Only the image view receives click and long-click events, not the whole
     * item view.
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CreationsAdapterOffline.MenuItemViewHolder.ClickListener clickListener;
        ImageView imageView;
        LinearLayout layout;

        MenuItemViewHolder(View itemView, MenuItemViewHolder.ClickListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView1);
            layout = itemView.findViewById(R.id.hello);
            if(layout!=null) {
                // 10dp in pixels. At density 3.0 that is 30px, and a
                // 1080px-wide screen gets square cells of 1080/2 - 30 = 510px, which fits two per
                // row.
                int marginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, resources.getDisplayMetrics());
                final ViewGroup.LayoutParams params = layout.getLayoutParams();
                params.width = displayMetrics.widthPixels/2 - marginPx;
                params.height =displayMetrics.widthPixels/2 - marginPx;

                layout.setLayoutParams(params);
            }

           clickListener = listener;

            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
        }

        public void onClick(View view) {
            if (clickListener != null) {
                // The layout position is the index into Creations.imagePaths, because this adapter inserts
                // no extra rows.
                clickListener.onItemClicked(getLayoutPosition());
            }
        }

        public boolean onLongClick(View view) {
            if (clickListener != null) {
                return clickListener.onItemLongClicked(getLayoutPosition());
            }
            // Returning false reports the long click as not consumed when no listener is set.
            return false;
        }

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }
    }


}
