/*
 * Shows the frames of one category in a two-column grid and opens the editor on the one tapped.
 * onCreateView picks the bundled resource array from the category argument, indexes frames already
 * saved in the category's download folder, and reads the JSON list of downloadable frames if its
 * file exists; setonlineadapter then builds the grid. When native ads are available, frame indices
 * are interleaved with ad objects in mRecyclerViewItems, with a parallel list mapping each row
 * back to a frame index; otherwise the offline adapter shows the frames alone. Tapping a
 * downloadable frame opens its saved copy or starts DownloadImage, which saves the bitmap and then
 * opens the editor.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.KprogressHUD.KProgressHUD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "position" argument is a category name, not a number; it selects the resource array, the
 * download folder and the JSON key.
 */
public class All_Fragment extends Fragment {

    /**
     * Absolute folder for this category's downloaded frames, set in onCreateView before any other
     * method reads it.
     */
    private String storagepath;
    String color;
    /**
     * Parallel lists: allnames.get(k) is the id (file name before its first dot) of the file at
     * allpaths.get(k).
     */
    private ArrayList<String> allnames, allpaths;
    /**
     * Bundled frame drawables for the category; both adapters treat frame indices below 6 as
     * entries of this array.
     */
    int[] frameResIds;
    String frameCategory;
    DisplayMetrics displayMetrics;
    RecyclerView recyclerView;
    /**
     * Grid rows for the ad-mixing adapter: Integer frame indices, plus ad objects at the ad slots.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * Kept the same length as mRecyclerViewItems; holds the frame index for each row and 0 for ad
     * rows, so a row finds its frame without counting the ads before it.
     */
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();
    public static int ITEMS_PER_AD = 11;
    /**
     * Size of the splash screen's preloaded ad list, refreshed by setonlineadapter; the random
     * pick in insertUnifiedAds needs it above zero, which setonlineadapter checks first.
     */
    int unifiedAdCount = 0;

    /**
     * Downloadable frames for this category; entry k is shown at frame index 6 + k.
     */
    private ArrayList<MyModel> myModels = new ArrayList<>();
    private JSONObject json;
    FramesAdapterOnline onlineAdapter;
    FramesAdapterOffline offlineAdapter;

    /**
     * Makes the app's main folder and then the category folder, so later listing and saving find
     * the directory in place.
     */
    private void createFolder() {
        if (!Constants.mainFolder.exists()) Constants.mainFolder.mkdirs();
        File dir = new File(storagepath);
        if (!dir.exists()) dir.mkdirs();
    }

    /**
     * Rebuilds the on-disk index from scratch on each call, which is why onBitmapDownloaded calls
     * it again after saving a frame.
     */
    private void getnamesandpaths() {
        allnames = new ArrayList<>();
        allpaths = new ArrayList<>();
        File directory = new File(storagepath);
        if (directory.isDirectory()) {
            for (File f : directory.listFiles()) {
                String name = f.getName();
                // The id is the text before the first dot, so "12.png" gives "12"; each file name
                // is expected to contain a dot.
                String newName = name.substring(0, name.indexOf("."));
                allnames.add(newName);
                allpaths.add(f.getAbsolutePath());
            }
        }
    }

    /**
     * Appends Integer frame indices 0..prevsize-1, then inserts an ad at each index divisible by
     * ITEMS_PER_AD while walking the growing list. With prevsize 12, ads land at rows 0 and 11,
     * giving [ad, 0..9, ad, 10, 11]; dropping the leading ad leaves one ad after every ten frames,
     * at row 10.
     */
    private void insertUnifiedAds(int prevsize) {
        for (int i = 0; i < prevsize; i++) {
            mRecyclerViewItems.add(i);
            // add(i, i) puts the frame index at its own row, keeping both lists aligned before ads
            // are inserted.
            mRecyclerViewItems_positions.add(i, i);
        }
        Random rand = new Random();
        // every ITEMS_PER_AD-th slot gets a randomly chosen native ad
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if ((i % ITEMS_PER_AD) == 0) {
                // Each insert shifts the later rows along, so the loop bound grows as ads are
                // added.
                mRecyclerViewItems.add(i, SplashScreenActivity.unifiedAdsList.get(rand.nextInt(unifiedAdCount)));
                mRecyclerViewItems_positions.add(i, 0);
            }
        }

        // Removes the ad inserted at row 0 so the grid starts with a frame.
        mRecyclerViewItems.remove(0);
        mRecyclerViewItems_positions.remove(0);
    }

    /**
     * Same interleaving as insertUnifiedAds, but every ad slot holds the single
     * FrontActivity.adviewNative object instead of a random pick.
     */
    private void insertSingleNativeAd(int prevsize) {
        for (int i = 0; i < prevsize; i++) {
            mRecyclerViewItems.add(i);
            mRecyclerViewItems_positions.add(i, i);
        }
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if ((i % ITEMS_PER_AD) == 0) {
                mRecyclerViewItems.add(i, FrontActivity.adviewNative);
                mRecyclerViewItems_positions.add(i, 0);
            }
        }

        mRecyclerViewItems.remove(0);
        mRecyclerViewItems_positions.remove(0);
    }

    /**
     * Reads Constants.textfilepath as one JSON object keyed by category name; each entry in the
     * array needs "id" and "url". When every entry parses, setonlineadapter's count is the bundled
     * frames plus the downloaded entries, e.g. 6 + 4 = 10; an unreadable file, a missing category
     * or an incomplete entry lists the bundled frames alone.
     */
    private void readFromFile(String key) {
        File file = new File(Constants.textfilepath);
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            // Lines are joined with newlines; on a read error whatever was read so far is kept,
            // and the JSON parse below decides what survives.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String jsonString = sb.toString();

        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparsable file becomes an empty object, so getJSONArray below throws and the
            // fallback lists the bundled frames alone.
            json = new JSONObject();
        }
        try {
            JSONArray jsonArray = json.getJSONArray(key);
            // myModels is replaced, not appended to, so reading again never duplicates entries.
            myModels = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String url = jsonObject.getString("url");
                MyModel m = new MyModel();
                m.setId(id);
                m.setUrl(url);
                myModels.add(m);
            }
            // Passes a frame count only; ad rows are added on top of it in setonlineadapter.
            setonlineadapter(frameResIds.length + myModels.size());
        } catch (JSONException e) {
            e.printStackTrace();
            myModels = new ArrayList<>();
            setonlineadapter(frameResIds.length);
        }
    }


    /**
     * Downloads one frame on a background thread while a non-cancellable HUD covers the screen,
     * then saves it and opens the editor from onBitmapDownloaded.
     */
    private class DownloadImage extends AsyncTask<Void, Void, Bitmap> {
        String url, imageId;
        /**
         * Frame index handed on to the editor as "position".
         */
        int position;
        KProgressHUD progressHud;

        public DownloadImage(String url, String id, int pos) {
            this.url = url;
            imageId = id;
            position = pos;
        }

        /**
         * Runs on the worker thread; any exception, such as a bad URL or a network failure, is
         * printed and the method yields null.
         */
        protected Bitmap downloadBitmap(Void... voids) {
            // Cleared first, so a failed download returns null and not an earlier frame.
            myBitmap = null;
            try {
                InputStream input = new URL(url).openStream();
                // decodeStream also returns null when the data cannot be decoded as an image,
                // which the caller treats as a failed download.
                myBitmap = BitmapFactory.decodeStream(input);
                input.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return myBitmap;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return downloadBitmap(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapDownloaded(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the main thread before the download starts; setCancellable(false) keeps the
            // user from dismissing it, so only onBitmapDownloaded closes it.
            progressHud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_DETERMINATE)
                    .setLabel("Downloading Frame Please Wait...")
                    .setCancellable(false)
                    .setDimAmount(0.5f);
            progressHud.show();
        }

        /**
         * Runs on the main thread after doInBackground. It dismisses the HUD shown in
         * onPreExecute, then opens the editor with the saved path. "position" carries the frame
         * index and "typepos" the category. A failed download saves and opens nothing.
         */
        protected void onBitmapDownloaded(Bitmap bitmap) {
            progressHud.dismiss();
            if (bitmap == null) return;
            String path = saveDownloadedImage(bitmap, imageId);
            // Refreshes allnames and allpaths so the next tap on this frame opens the saved file
            // instead of downloading again.
            getnamesandpaths();
            Intent intent = new Intent(getContext(), Editing_Activity.class);
            intent.putExtra("path", path);
            intent.putExtra("position", position);
            intent.putExtra("typepos", frameCategory);
            startActivity(intent);
        }
    }

    /**
     * Written by DownloadImage's worker thread and returned from it; reset at the start of each
     * download.
     */
    private Bitmap myBitmap;

    /**
     * Writes the bitmap as <id>.png in the category folder, the name that getnamesandpaths later
     * reduces back to the id.
     */
    private String saveDownloadedImage(Bitmap bitmap, String imageId) {

        File dir = new File(storagepath);
        dir.mkdirs();
        String fileName = imageId + ".png";
        File file = new File(dir, fileName);
        // An older copy with the same id is removed so the new download replaces it.
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the new file; the completion callback does nothing.
        MediaScannerConnection.scanFile(getContext(), new String[]
                        {file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        return file.getAbsolutePath();
    }


    /**
     * Used when neither ad source is available; this adapter maps rows straight to frame indices.
     */
    private void setofflineadapter() {
        offlineAdapter = new FramesAdapterOffline();
        recyclerView.setAdapter(offlineAdapter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            frameCategory = bundle.getString("position");
            color = bundle.getString("color");
        }
        // Only these two names choose a resource array; the same comparisons size the grid cells
        // in both view holders.
        if (frameCategory.equals("Vertical Frames"))
            frameResIds = Constants.calender_frames_vertical;
        if (frameCategory.equals("Square Frames"))
            frameResIds = Constants.calender_frames_square;
        // Downloads live in a dot-prefixed folder per category under external storage, e.g.
        // .../2020 Calendar Photo Frames/.Downloads/Square Frames.
        storagepath = Environment.getExternalStorageDirectory() + File.separator + "2020 Calendar Photo Frames" + File.separator + ".Downloads" + File.separator + frameCategory;
        createFolder();
        // Indexes saved frames before any adapter exists, so the first tap can already find a
        // local copy.
        getnamesandpaths();
        displayMetrics = getResources().getDisplayMetrics();
        recyclerView = view.findViewById(R.id.recyclerView);
        // Plain two-column grid; setonlineadapter replaces it with a layout manager that knows
        // about ad rows when ads are mixed in.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        File file = new File(Constants.textfilepath);
        // Without the JSON file only the bundled frames are listed.
        if (file.exists()) readFromFile(frameCategory);
        else setonlineadapter(frameResIds.length);
        return view;
    }

    /**
     * Chooses one of three layouts: preloaded unified ads placed at random, the single native ad
     * repeated at every slot, or the ad-free offline adapter. itemCount counts frames only, never
     * ads.
     */
    public void setonlineadapter(int itemCount) {
        mRecyclerViewItems.clear();
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(RecyclerView.VISIBLE);
        unifiedAdCount = SplashScreenActivity.unifiedAdsList.size();

        if (unifiedAdCount > 0) {
            insertUnifiedAds(itemCount);
            onlineAdapter = new FramesAdapterOnline();
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            // A frame takes one of the two columns and an ad row takes both, so each ad spans the
            // full width and the frames pair up again below it.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (onlineAdapter.getItemViewType(position)) {
                        case FramesAdapterOnline.MENU_ITEM_VIEW_TYPE:
                            return 1;
                        case FramesAdapterOnline.UNIFIED_NATIVE_AD_VIEW_TYPE:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(onlineAdapter);
        } else {
            // With no preloaded unified ads, the single native ad is used only if FrontActivity
            // has flagged it as installed.
            if (FrontActivity.isNativeInstall) {
                insertSingleNativeAd(itemCount);
                onlineAdapter = new FramesAdapterOnline();
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (onlineAdapter.getItemViewType(position)) {
                            case FramesAdapterOnline.MENU_ITEM_VIEW_TYPE:
                                return 1;
                            case FramesAdapterOnline.UNIFIED_NATIVE_AD_VIEW_TYPE:
                                return 2;
                            default:
                                return -1;
                        }
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(onlineAdapter);
            } else {
                setofflineadapter();
            }
        }


    }

    /**
     * Adapter over mRecyclerViewItems that draws frame rows as image tiles and UnifiedNativeAd
     * rows as ad cards.
     */
    public class FramesAdapterOnline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mRecyclerViewItems.size();
        }

        public static final int MENU_ITEM_VIEW_TYPE = 0;
        public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a UnifiedNativeAd, including the Integer frame rows, is drawn
            // as a frame tile.
            Object recyclerViewItem = mRecyclerViewItems.get(position);
            if (recyclerViewItem instanceof UnifiedNativeAd) {
                return UNIFIED_NATIVE_AD_VIEW_TYPE;
            }
            return MENU_ITEM_VIEW_TYPE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // i is the view type from getItemViewType; any type other than the ad type falls back
            // to the frame layout.
            switch (i) {
                case UNIFIED_NATIVE_AD_VIEW_TYPE:
                    View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                    return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);
                default:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item2, parent, false);
                    return new MenuItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            final int viewType = getItemViewType(position);
            final int index;
            if (viewType != UNIFIED_NATIVE_AD_VIEW_TYPE) {
                // Row and frame index differ once ads are inserted: with ITEMS_PER_AD 11 and 12
                // frames, row 12 holds frame 11, because the ad sits at row 10.
                index = (int) mRecyclerViewItems_positions.get(position);
                MenuItemViewHolder mainHolder = (MenuItemViewHolder) viewHolder;
                // the first six frames are bundled resources, the rest come from the downloaded list
                if (index < 6) {
                    Glide.with(getContext())
                            .load(frameResIds[index])
                            .placeholder(R.drawable.placeholder)
                            .into(mainHolder.imageView);
                } else {
                    // Frame index 6 maps to myModels entry 0.
                    MyModel model = myModels.get(index - 6);
                    String url = model.getUrl();
                    Glide.with(getContext())
                            .load(url)
                            .placeholder(R.drawable.placeholder)
                            .into(mainHolder.imageView);
                }
                mainHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bundled frames need no file; the editor gets only the index and the
                        // category.
                        if (index < 6) {
                            Intent intent = new Intent(getContext(), Editing_Activity.class);
                            intent.putExtra("position", index);
                            intent.putExtra("typepos", frameCategory);
                            startActivity(intent);
                        } else {
                            MyModel modelcurrent = myModels.get(index - 6);
                            // A saved file whose id matches the model opens directly; otherwise
                            // the frame is downloaded when a network is available, or a toast asks
                            // the user to reconnect. An empty index goes straight to the download
                            // branch.
                            if (allnames.size() > 0) {
                                if (allnames.contains(modelcurrent.getId())) {
                                    for (int k = 0; k < allnames.size(); k++) {
                                        if (allnames.get(k).equals(modelcurrent.getId())) {
                                            String path = allpaths.get(k);
                                            Intent intent = new Intent(getContext(), Editing_Activity.class);
                                            intent.putExtra("path", path);
                                            intent.putExtra("position", index);
                                            intent.putExtra("typepos", frameCategory);
                                            startActivity(intent);
                                            // Stops at the first file whose id matches.
                                            return;
                                        }
                                    }
                                } else if (Constants.isNetworkAvailable(getContext())) {
                                    // DownloadImage saves the frame and opens the editor itself
                                    // once the download finishes.
                                    new DownloadImage(modelcurrent.getUrl(), modelcurrent.getId(), index).execute();
                                } else {
                                    Toast.makeText(getContext(), "No Internet Connection, Please Check Your Mobile data or Wifi.Try again...", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (Constants.isNetworkAvailable(getContext())) {
                                    new DownloadImage(modelcurrent.getUrl(), modelcurrent.getId(), index).execute();
                                } else {
                                    Toast.makeText(getContext(), "No Internet Connection, Please Check Your Mobile data or Wifi.Try again...", Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }
                });
            } else {
                UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) mRecyclerViewItems.get(position);
                // Ad rows are filled from the ad object itself and get no click handler here.
                populateNativeAdView(unifiedNativeAd, ((UnifiedNativeAdViewHolder) viewHolder).getAdView());
            }

        }


        /**
         * Holds one frame tile; its size is fixed when the holder is created, from the category
         * and the screen width.
         */
        public class MenuItemViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            MenuItemViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);
                if (frameCategory.equals("Vertical Frames")) {
                    imageView.getLayoutParams().width = displayMetrics.widthPixels / 2;
                    // Vertical tiles are half the screen wide and three quarters of the screen
                    // width tall, so a 1080-pixel-wide screen gives 540 × 810, a 2:3 cell.
                    imageView.getLayoutParams().height = (displayMetrics.widthPixels * 3) / 4;
                }
                if (frameCategory.equals("Square Frames")) {
                    imageView.getLayoutParams().width = displayMetrics.widthPixels / 2;
                    // Square tiles on a 1080-pixel-wide screen come out at 540 × 540.
                    imageView.getLayoutParams().height = (displayMetrics.widthPixels) / 2;
                }
            }
        }

        /**
         * Fills an ad card from the ad's assets and then binds the ad object to the view.
         */
        private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        // Lets the media image resize to keep its aspect ratio inside the card.
                        imageView.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            adView.setMediaView(mediaView);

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

            NativeAd.Image icon = nativeAd.getIcon();

            // Optional assets are hidden with INVISIBLE rather than GONE, so the card keeps its
            // layout when one is missing.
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
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Called after every asset view is filled, handing the ad object to the view.
            adView.setNativeAd(nativeAd);
        }
    }

    /**
     * Ad-free adapter: the row position is the frame index, bundled frames first, then the
     * myModels entries.
     */
    public class FramesAdapterOffline extends RecyclerView.Adapter<FramesAdapterOffline.MyViewHolder> {
        private LayoutInflater inflater;

        public FramesAdapterOffline() {
            inflater = LayoutInflater.from(getContext());
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            MyViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);

                if (frameCategory.equals("Vertical Frames")) {
                    imageView.getLayoutParams().width = displayMetrics.widthPixels / 2;
                    imageView.getLayoutParams().height = (displayMetrics.widthPixels * 3) / 4;
                }
                if (frameCategory.equals("Square Frames")) {
                    imageView.getLayoutParams().width = displayMetrics.widthPixels / 2;
                    imageView.getLayoutParams().height = (displayMetrics.widthPixels) / 2;
                }
            }
        }


        @Override
        public int getItemCount() {
            // For example 6 bundled plus 4 downloadable frames give 10 rows.
            return frameResIds.length + myModels.size();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.recycler_item2, null);
            return new MyViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int position) {
            // No ad rows here, so position is used directly as the frame index, with the same
            // split at 6 as the online adapter.
            if (position < 6) {
                Glide.with(getActivity())
                        .load(frameResIds[position])
                        .placeholder(R.drawable.placeholder)
                        .into(myViewHolder.imageView);
            } else {

                MyModel model = myModels.get(position - 6);

                String url = model.getUrl();
                Glide.with(getContext())
                        .load(url)
                        .placeholder(R.drawable.placeholder)
                        .into(myViewHolder.imageView);
            }
            myViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < 6) {
                        Intent intent = new Intent(getContext(), Editing_Activity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("typepos", frameCategory);
                        startActivity(intent);
                    } else {
                        MyModel modelcurrent = myModels.get(position - 6);
                        // Same open-saved-or-download logic as the online adapter, with position
                        // standing in for the frame index.
                        if (allnames.size() > 0) {
                            if (allnames.contains(modelcurrent.getId())) {
                                for (int k = 0; k < allnames.size(); k++) {
                                    if (allnames.get(k).equals(modelcurrent.getId())) {
                                        String path = allpaths.get(k);
                                        Intent intent = new Intent(getContext(), Editing_Activity.class);
                                        intent.putExtra("path", path);
                                        intent.putExtra("position", position);
                                        intent.putExtra("typepos", frameCategory);
                                        startActivity(intent);
                                        return;
                                    }
                                }
                            } else if (Constants.isNetworkAvailable(getContext())) {
                                new DownloadImage(modelcurrent.getUrl(), modelcurrent.getId(), position).execute();
                            } else {
                                Toast.makeText(getContext(), "No Internet Connection, Please Check Your Mobile data or Wifi.Try again...", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (Constants.isNetworkAvailable(getContext())) {
                                new DownloadImage(modelcurrent.getUrl(), modelcurrent.getId(), position).execute();
                            } else {
                                Toast.makeText(getContext(), "No Internet Connection, Please Check Your Mobile data or Wifi.Try again...", Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                }
            });
        }
    }
}
