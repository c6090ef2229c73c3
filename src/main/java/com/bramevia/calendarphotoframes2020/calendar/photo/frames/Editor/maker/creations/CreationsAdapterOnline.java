/*
 * Fills a grid in which photo rows and native ad rows share one list. getItemViewType checks
 * whether the item at a position is a UnifiedNativeAd, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder either loads the photo file or fills the ad view. Photo rows find
 * their file through mRecyclerViewItems_positions, and selection checks and click callbacks use
 * that file index instead of the adapter position. The constructor stores both lists and the
 * display metrics in static fields, which the nested view holder reads, so all instances share
 * them and each new adapter replaces them.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.creations;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.R;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.UnifiedNativeAdViewHolder;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.List;

/**
 * Adapter for photos mixed with native ads. mRecyclerViewItems holds both kinds of row.
 * mRecyclerViewItems_positions maps each adapter position to an index in Creations.imagePaths. Both lists
 * must stay the same length and in step; entries at ad positions only keep the indices aligned.
 */
public class CreationsAdapterOnline extends SelectableAdapter<RecyclerView.ViewHolder> {
    /**
     * Value getItemViewType returns for any item that is not a UnifiedNativeAd.
     */
    public static final int MENU_ITEM_VIEW_TYPE = 0;
    /**
     * Value getItemViewType returns for UnifiedNativeAd items; onCreateViewHolder and
     * onBindViewHolder branch on it.
     */
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    CreationsAdapterOnline.MenuItemViewHolder.ClickListener clickListener;
    public Context mContext;
    public static DisplayMetrics displayMetrics;
    public static Resources resources;
    /**
     * Static so the static holder can translate positions. Each constructor call replaces both
     * lists, so every holder sees only the most recent adapter's data.
     */
    public static List<Object> mRecyclerViewItems;
    public  static List<Integer> mRecyclerViewItems_positions;


    public CreationsAdapterOnline(CreationsAdapterOnline.MenuItemViewHolder.ClickListener clickListener, Context context, List<Object> mRecyclerViewItems,List<Integer> mRecyclerViewItems_positions) {
        this.mContext = context;
        this.clickListener = clickListener;
        CreationsAdapterOnline.mRecyclerViewItems=mRecyclerViewItems;
        displayMetrics = mContext.getResources().getDisplayMetrics();
        CreationsAdapterOnline.mRecyclerViewItems_positions=mRecyclerViewItems_positions;
        resources = mContext.getResources();
    }

    /**
     * Counts ads and photos together, so the count can exceed Creations.imagePaths.size().
     */
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }



    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(viewType != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            // Suppose the positions list holds 0, 1, an ad placeholder, then 2. Position 3 then
            // loads file index 2 from Creations.imagePaths.
            int fileIndex=mRecyclerViewItems_positions.get(position);
            CreationsAdapterOnline.MenuItemViewHolder menuItemHolder = (CreationsAdapterOnline.MenuItemViewHolder) holder;

            File file = new File(Creations.imagePaths.get(fileIndex));
            Glide.with(mContext).load(file).into(menuItemHolder.imageView);
            // Selection is looked up by file index, so it must be toggled with the same index the
            // click listener receives.
            menuItemHolder.layout.setBackgroundResource(isSelected(fileIndex) ? R.drawable.boarder_crations : 0);
        }

        else{
            // The cast holds because getItemViewType returns the ad type only when the item at
            // this position is a UnifiedNativeAd.
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) mRecyclerViewItems.get(position);
            // This holder was created for the ad view type, so it is a UnifiedNativeAdViewHolder.
            populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) holder).getAdView());

        }
    }

    /**
     * RecyclerView passes a value from getItemViewType here; any value other than the ad type gets
     * the photo cell layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType!=UNIFIED_NATIVE_AD_VIEW_TYPE) {
            return new CreationsAdapterOnline.MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item1, parent, false), this.clickListener);
        }
        else {
            View unifiedNativeLayoutView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.ad_unified,
                    parent, false);
            return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
        }
    }

    public int getItemViewType(int position) {
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        return (recyclerViewItem instanceof UnifiedNativeAd) ? UNIFIED_NATIVE_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    /**
     * Copies the ad's headline, body and call to action into the views registered on adView, and
     * shows or hides each optional asset view. setNativeAd is called last, after every view has
     * been filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                                UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // The media view adds its image child later. adjustViewBounds lets that image keep its
        // aspect ratio when it is scaled.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets may be missing, so check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE rather than GONE keeps the view's space in the layout while hiding it.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }
    /**
     * Same square cell as the offline adapter's holder, but clicks report the file index from
     * mRecyclerViewItems_positions instead of the layout position.
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CreationsAdapterOnline.MenuItemViewHolder.ClickListener clickListener;
        ImageView imageView;
        LinearLayout layout;

        MenuItemViewHolder(View itemView, MenuItemViewHolder.ClickListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView1);
            layout = itemView.findViewById(R.id.hello);
            if(layout!=null) {
                // 10dp converted with the device density. Each cell side is half the screen width
                // minus this margin.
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
                // Listeners receive the Creations.imagePaths index, not the adapter position, so ads in the
                // list do not offset what they open.
                clickListener.onItemClicked(mRecyclerViewItems_positions.get(getLayoutPosition()));
            }
        }

        public boolean onLongClick(View view) {
            if (clickListener != null) {
                // The listener's return value tells the view whether the long click was consumed.
                return clickListener.onItemLongClicked(mRecyclerViewItems_positions.get(getLayoutPosition()));
            }
            return false;
        }
        public interface ClickListener {
            void onItemClicked(int position);
            boolean onItemLongClicked(int position);
        }

    }



}
