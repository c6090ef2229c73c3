/*
 * Lets the user place a gallery photo under a calendar frame, add text and image stickers, and
 * save the result as a picture. The frame image, gallery image and sticker layer all sit inside
 * imageLayout, so saving captures that layout with captureScreen and writes it as a JPEG before
 * opening PhotoShare. The frame strip lists resource frames first, then frames named in a JSON
 * file; a listed frame is downloaded once into a folder for its frame type and later found there
 * by file name. Child screens return results by request code in onActivityResult, and the enhance
 * screen exchanges bitmaps through Constants.originalBitmap and Constants.editedBitmap. Saving and
 * leaving can wait on the shared interstitial ad, in which case the real action runs in its
 * onAdClosed callback.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.KprogressHUD.KProgressHUD;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Multitouchlistener.MultiTouchListener;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview.AutofitTextRel;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview.ComponentInfo;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview.ImageUtils;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview.ResizableStickerView;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview.StickerTextInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the touch callback for both sticker kinds and as MultiTouchListener's disablestickers
 * callback, so every path that changes sticker borders goes through disablestickers.
 */
public class Editing_Activity extends AppCompatActivity implements View.OnClickListener, MultiTouchListener.disablestickers, AutofitTextRel.TouchEventListener,  ResizableStickerView.TouchEventListener{

    /**
     * Parent of every text and image sticker view; disablestickers walks its children. Being
     * static, it refers to the layout of whichever instance ran onCreate last.
     */
    public static RelativeLayout txt_stkr_rel;
    ImageView galleryImage;
    ImageView frameImage;
    RelativeLayout imageLayout;
    RelativeLayout headerLayout;
    RelativeLayout footerLayout;
    Intent intent;
    String frameType;
    LinearLayout pickFromGalleryButton;
    LinearLayout selectFrameButton;
    LinearLayout enhanceButton;
    LinearLayout addTextButton;
    LinearLayout addStickerButton;
    RecyclerView framesRecyclerView;
    /**
     * Frame resource ids for the current frame type; the adapter reads it for positions below six
     * and counts its length in getItemCount.
     */
    int[] frameResIds;
    /**
     * Scale from frame bitmap pixels to the fitted layout width, computed in fitLayoutToFrame
     * together with backup.
     */
    private float max;
    /**
     * Pixel size of the frame bitmap, copied in fitLayoutToFrame so the layout can be fitted to
     * its aspect ratio.
     */
    private int bit_width;
    private int bit_height;

    /**
     * Size given to imageLayout after fitting; out_height pairs with this as the fitted height.
     */
    private int out_width;


    private int out_height;
    private Matrix backup;
    /**
     * Folder for downloaded frames of the current type, built in onCreate from frameType;
     * saveDownloadedImage writes here and getnamesandpaths reads it.
     */
    private String storagepath;
    DisplayMetrics displayMetrics;
    private File[] listFile;
    /**
     * Parallel lists filled by getnamesandpaths: allnames.get(i) is the part before the first dot
     * of the file at allpaths.get(i), and it is compared with MyModel ids.
     */
    private ArrayList<String> allnames, allpaths;
    /**
     * Written on the background thread of DownloadImage and handed back as its result.
     */
    private Bitmap myBitmap;

    String framePath;
    /**
     * Index of the frame chosen on the previous screen; values above five mean a downloaded frame
     * whose file path arrives as an extra.
     */
    private int position;
    private String color_Type = "colored";
    private JSONObject json;
    /**
     * Frames listed in the JSON file; adapter position p from six onward shows myModels.get(p -
     * 6).
     */
    private ArrayList<MyModel> myModels = new ArrayList<>();

    /**
     * Adds an image sticker 140dp square with no rotation and full opacity, then leaves only its
     * border visible.
     */
    private void addSticker(String stkrRESID, String path, Bitmap bitmap) {
        disablestickers();
        ComponentInfo bm = new ComponentInfo();
        // POS_Y also uses widthPixels, so both offsets match: with widthPixels 1080 and 70dp equal
        // to 210px, the sticker starts at 330, 330.
        bm.setPOS_X(displayMetrics.widthPixels / 2 - ImageUtils.dpToPx(this, 70));
        bm.setPOS_Y(displayMetrics.widthPixels / 2 - ImageUtils.dpToPx(this, 70));
        bm.setWIDTH(ImageUtils.dpToPx(this, 140));
        bm.setHEIGHT(ImageUtils.dpToPx(this, 140));
        bm.setROTATION(0.0F);

        bm.setRES_ID(stkrRESID);
        bm.setBITMAP(bitmap);
        bm.setTYPE("STICKER");
        bm.setSTC_OPACITY(255);
        bm.setSTC_COLOR(0);
        bm.setCOLORTYPE(color_Type);
        bm.setSTKR_PATH(path);
        bm.setFIELD_TWO("0,0");
        ResizableStickerView iv_sticker = new ResizableStickerView(this);
        iv_sticker.setComponentInfo(bm);
        // View.generateViewId exists only from API 17, so older devices keep the default id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            iv_sticker.setId(View.generateViewId());
        txt_stkr_rel.addView(iv_sticker);

        iv_sticker.setOnTouchCallbackListener(this);


        iv_sticker.setBorderVisibility(true);
    }

    /**
     * Decodes the image in two passes so that the result holds roughly 1,200,000 pixels or fewer;
     * returns null when any step throws.
     */
    private Bitmap getBitmap(Uri selectedImage) {
        Bitmap bm = null;
        InputStream input = null;
        InputStream in = null;
        try {
            input = getContentResolver().openInputStream(selectedImage);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            // The first pass reads only width and height without allocating pixels; it consumes
            // the stream, which is why a second stream is opened.
            onlyBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            if (input != null) {
                input.close();
            }
            int originalSize = 1;
            int THUMBNAIL_SIZE = 1200000;
            // Finds the smallest n with area / n² at or below the limit: 4000x3000 is 12,000,000,
            // giving 12M, 3M and 1.33M for n of 1 to 3, so the loop stops at n = 4.
            while (((onlyBoundsOptions.outWidth * onlyBoundsOptions.outHeight)
                    * (1 / Math.pow(originalSize, 2))) > THUMBNAIL_SIZE) {
                originalSize++;
            }

            in = getContentResolver().openInputStream(selectedImage);
            // Area at or below the limit leaves originalSize at 1 and the image is decoded at full
            // size.
            if (originalSize <= 1) {
                bm = BitmapFactory.decodeStream(in);
            } else {
                // Using n - 1 as inSampleSize keeps the sampled image at or above the limit, so
                // the scaling step below only shrinks it; the 4000x3000 case samples by 3.
                originalSize -= 1;
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = originalSize;
                Bitmap sampled = BitmapFactory.decodeStream(in, null, bitmapOptions);
                int h = sampled.getHeight();
                int w = sampled.getWidth();

                // scale down to about THUMBNAIL_SIZE pixels, keeping the aspect ratio
                double len = Math.sqrt(THUMBNAIL_SIZE / ((double) w / h));
                // For a 4:3 image len is sqrt(1,200,000 / 1.333) ≈ 948.7, so the result is
                // 1264x948, close to 1.2 million pixels whatever sample size was used.
                double current = len / h;
                double scaledWidth = current * w;
                bm = Bitmap.createScaledBitmap(sampled, (int) scaledWidth, (int) len, true);
                // The sampled bitmap is freed once the scaled copy exists, to lower peak memory
                // for large photos.
                sampled.recycle();
                System.gc();
            }
            if (in != null) {
                in.close();
            }

        } catch (Exception e) {
            // Any failure, including an unreadable Uri or a null decode, makes the caller receive
            // null.
            return null;
        }
        return bm;
    }

    /**
     * Rebuilds the index of downloaded frames; it is called in onCreate and again after each
     * download so a frame fetched once is found locally on the next tap.
     */
    private void getnamesandpaths() {
        allnames = new ArrayList();
        allpaths = new ArrayList<>();
        File file = new File(storagepath);
        // A missing folder leaves both lists empty, which the adapter treats as nothing downloaded
        // yet.
        if (file.isDirectory()) {
            for (File listFile1 : file.listFiles()) {
                String filnm = listFile1.getName();

                // Only the text before the first dot is kept, so "frame12.png" is indexed as
                // "frame12", the id saveDownloadedImage used.
                String fnamefirst = filnm.substring(0, filnm.indexOf("."));
                allnames.add(fnamefirst);
                allpaths.add(listFile1.getAbsolutePath());
            }
        }
    }

    /**
     * Reads the frames JSON file and fills myModels from the array stored under the frame type
     * key. Every entry needs "id" and "url". On success the adapter is replaced so the list shows
     * the new models; an unreadable file, a missing key or an incomplete entry lists the built-in
     * frames alone.
     */
    private void readFromFile(String type) {
        File file = new File(Constants.textfilepath);

        StringBuilder text = new StringBuilder();

        // A missing or unreadable file leaves text empty; the parse below then fails and falls
        // back to an empty object.
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String resp = text.toString();
        try {
            json = new JSONObject(resp);
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty object makes getJSONArray throw, which sends control to the catch that
            // lists only the resource frames.
            json = new JSONObject();
        }


        try {
            JSONArray jsonArray = json.getJSONArray(type);
            // A new list on each call keeps a second read from appending duplicates.
            myModels = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject frameObject = jsonArray.getJSONObject(i);
                String id = frameObject.getString("id");

                String url = frameObject.getString("url");

                MyModel myModel = new MyModel();
                myModel.setId(id);

                myModel.setUrl(url);
                myModels.add(myModel);
            }
            // A new adapter is set because getItemCount depends on myModels' size, which has just
            // changed.
            framesRecyclerView.setAdapter(new FramesAdapter());
        } catch (JSONException e) {
            e.printStackTrace();
            myModels = new ArrayList<>();
            framesRecyclerView.setAdapter(new FramesAdapter());
        }

    }

    /**
     * Writes a downloaded frame as a full-quality PNG named after its id, so getnamesandpaths can
     * match it to a MyModel later.
     */
    private String saveDownloadedImage(Bitmap finalBitmap, String name) {
        File storageDir = new File(storagepath);
        // Creates the nested type folder on first download; on later calls it already exists.
        storageDir.mkdirs();
        File myFile = new File(storageDir, name + ".png");
        // A file already holding this id is replaced instead of being kept.
        if (myFile.exists())
            myFile.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(myFile);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registers the file with the media store; the completion callback does nothing.
        MediaScannerConnection.scanFile(this,
                new String[]{myFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        return myFile.getAbsolutePath();
    }

    /**
     * Saves the composed picture as a JPEG at quality 90 under a millisecond timestamp name, so
     * each save makes a new file.
     */
    private String saveImageToExternalStorage(Bitmap finalBitmap) {
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        // Unlike saveDownloadedImage this creates no folder, so Constants.mainFolder must already
        // exist for the write to succeed.
        File myFile = new File(Constants.mainFolder, fname);
        if (myFile.exists())
            myFile.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(myFile);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(this,
                new String[]{myFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

        return myFile.getAbsolutePath();
    }

    /**
     * Wires the header: back reuses onBackPressed, and the close button saves the composition and
     * opens PhotoShare, possibly after an interstitial ad.
     */
    private void setToolbar() {
        final ImageView back = findViewById(R.id.header_back);
        final ImageView next = findViewById(R.id.close);
        TextView headerText = findViewById(R.id.header_text);
        headerText.setText("Editor");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // With an interstitial present, saving is moved into onAdClosed; the code below
                // then decides whether to show the ad or to save at once.
                if (SplashScreenActivity.interstitial != null){

                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            disablestickers();
                            // Borders are hidden before capturing so that selection outlines do
                            // not end up in the saved picture.
                            String path = saveImageToExternalStorage(captureScreen(imageLayout));
                            Intent i = new Intent(Editing_Activity.this, PhotoShare.class);
                            i.putExtra("uri", path);
                            startActivity(i);
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            // After an ad closes, the counter rises, the shared timer restarts and
                            // a new ad is requested for the next gate.
                            SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                        }
                    });

                }else {

                    // Without an interstitial the picture is saved immediately and the ad gate
                    // below is skipped.
                    disablestickers();
                    String path = saveImageToExternalStorage(captureScreen(imageLayout));
                    Intent i = new Intent(Editing_Activity.this, PhotoShare.class);
                    i.putExtra("uri", path);
                    startActivity(i);
                    return;
                }
                // An ad is shown when none has been counted yet and timeCompleted is false, or
                // when at least one has been and timeCompleted is true; after the first ad,
                // adCount is 1, so the next is shown only once timeCompleted is true.
                if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)
                        || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial == null) {
                        return;
                    }

                    // Showing the ad defers the save to onAdClosed; an ad that has not loaded yet
                    // does not hold up saving.
                    if (SplashScreenActivity.interstitial.isLoaded()) {
                        SplashScreenActivity.interstitial.show();
                    } else {

                        disablestickers();
                        String path = saveImageToExternalStorage(captureScreen(imageLayout));
                        Intent i = new Intent(Editing_Activity.this, PhotoShare.class);
                        i.putExtra("uri", path);
                        startActivity(i);
                    }
                } else {

                    // Outside the ad window the save runs directly, and the listener set above is
                    // not triggered this time.
                    disablestickers();
                    String path = saveImageToExternalStorage(captureScreen(imageLayout));
                    Intent i = new Intent(Editing_Activity.this, PhotoShare.class);
                    i.putExtra("uri", path);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Adds a text sticker 200dp wide and 100dp high, offset from the left and top by half the
     * screen width minus 100dp, with its border shown.
     */
    public void addtextsticker(String txt, String fontname, int text_Color) {
        StickerTextInfo bm = new StickerTextInfo();
        bm.setPOS_X(displayMetrics.widthPixels / 2 - ImageUtils.dpToPx(this, 100));
        bm.setPOS_Y(displayMetrics.widthPixels / 2 - ImageUtils.dpToPx(this, 100));
        bm.setWIDTH(ImageUtils.dpToPx(this, 200));
        bm.setHEIGHT(ImageUtils.dpToPx(this, 100));
        bm.setTEXT(txt);
        bm.setFONT_NAME(fontname);
        bm.setTEXT_COLOR(text_Color);

        AutofitTextRel iv_sticker = new AutofitTextRel(this);
        // The view is attached to the sticker layer before setTextInfo is given the text, font and
        // color.
        txt_stkr_rel.addView(iv_sticker);
        iv_sticker.setTextInfo(bm, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            iv_sticker.setId(View.generateViewId());

        iv_sticker.setOnTouchCallbackListener(this);

        iv_sticker.setBorderVisibility(true);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so the saved picture matches
     * what is on screen.
     */
    public Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        if (v != null) {
            try {
                // A view of width or height zero, or a failed allocation, is caught and leaves the
                // result null.
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(screenshot);
                v.draw(c);

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return screenshot;
    }

    @Override
    public void onTouchDown(View view) {
        disablestickers();
    }

    @Override
    public void onTouchMove(View v) {

    }

    @Override
    public void onTouchUp(View v) {
        // Only the two sticker kinds have borders; other views passed here are ignored.
        if (v instanceof AutofitTextRel)
            ((AutofitTextRel) v).setBorderVisibility(true);
        if (v instanceof ResizableStickerView)
            ((ResizableStickerView) v).setBorderVisibility(true);


    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onEdit(View v, Uri uri) {

    }

    @Override
    public void onScaleDown(View v) {

    }

    @Override
    public void onScaleMove(View v) {

    }

    @Override
    public void onScaleUp(View v) {

    }

    @Override
    public void onRotateDown(View v) {

    }

    @Override
    public void onRotateMove(View v) {

    }

    @Override
    public void onRotateUp(View v) {

    }

    @Override
    public void onDelete(View v) {

    }

    @Override
    public void disables() {
        disablestickers();
    }

    /**
     * Hides the border on each text and image sticker in txt_stkr_rel; other children are left as
     * they are.
     */
    public void disablestickers() {

        int ccount = txt_stkr_rel.getChildCount();
        for (int to = 0; to < ccount; to++) {

            View child = txt_stkr_rel.getChildAt(to);
            if (child instanceof AutofitTextRel) {
                ((AutofitTextRel) child).setBorderVisibility(false);
            }
            if (child instanceof ResizableStickerView) {
                ((ResizableStickerView) child).setBorderVisibility(false);
            }

        }

    }

    /**
     * True when the active network is connected or connecting; onCreate uses it to decide whether
     * to load the banner.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * Builds an anchored adaptive banner sized to the screen width in dp and adds it to the banner
     * container.
     */
    public void loadbanner() {
        FrameLayout bannerframesnet = findViewById(R.id.add_bannerlayout);
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(this.getString(R.string.admob_banner_id));
        bannerframesnet.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(this.getString(R.string.test_device)).build();
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Width is converted to dp: 1080px at density 2.75 gives 392 dp for the adaptive size.
        final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    /**
     * Request codes map to child screens: 100 gallery, 200 frame path, 300 enhance, 400 text, 500
     * sticker; each handler runs only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery Intent
        if (requestCode == 100 && resultCode == RESULT_OK) {


            try {
                Uri imageUri = data.getData();
                // Kept in Constants so the enhance button and the enhance screen can read the
                // picked photo; a failed decode stores null.
                Constants.originalBitmap = getBitmap(imageUri);
                galleryImage.setImageBitmap(Constants.originalBitmap);
                // The photo becomes movable, with this activity as the callback that clears
                // sticker borders.
                galleryImage.setOnTouchListener(new MultiTouchListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Text Sticker Intent
        if (requestCode == 400 && resultCode == RESULT_OK) {

            String text = data.getStringExtra("text");
            String font = data.getStringExtra("font");
            String color = data.getStringExtra("color");

            // The color extra must be a string Color.parseColor accepts, such as "#RRGGBB";
            // otherwise it throws.
            addtextsticker(text, font, Color.parseColor(color));

        }

        // Enhance Intent
        if (requestCode == 300 && resultCode == RESULT_OK) {

            // Shows the bitmap the enhance screen left in Constants.editedBitmap.
            galleryImage.setImageBitmap(Constants.editedBitmap);

        }

        // Select Frame Intent
        if (requestCode == 200 && resultCode == RESULT_OK) {

            String path = data.getStringExtra("path");
            // The frame is decoded from the file path returned by the child screen.
            frameImage.setImageBitmap(BitmapFactory.decodeFile(path));
        }

        // Sticker Intent
        if (requestCode == 500 && resultCode == RESULT_OK) {


            // Index into Constants.stickerFrames; a missing extra picks the first sticker.
            int selectedSticker = data.getIntExtra("position", 0);
            addSticker("", "", BitmapFactory.decodeResource(getResources(), Constants.stickerFrames[selectedSticker]));

        }

    }

    /**
     * First back closes an open frame strip; otherwise leaving passes through the same
     * interstitial gate as saving, with finish moved into onAdClosed when the ad is shown.
     */
    @Override
    public void onBackPressed() {

        if (framesRecyclerView.getVisibility() == View.VISIBLE) {
            framesRecyclerView.setVisibility(View.GONE);
        } else {
            if (SplashScreenActivity.interstitial != null){

                SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                        SplashScreenActivity.adCount++;
                        SplashScreenActivity.mCountDownTimer.start();
                        SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                    }
                });

            } else {
                finish();
            }

            // Same window as in setToolbar: an ad is shown before any has been counted while
            // timeCompleted is false, or after one has been counted once it is true.
            if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)
                    || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                if (SplashScreenActivity.interstitial == null) {
                    return;
                }

                // Showing the ad returns early, so the activity stays open until onAdClosed calls
                // finish.
                if (SplashScreenActivity.interstitial.isLoaded()){
                    SplashScreenActivity.interstitial.show();
                    return;
                }
            }

            finish();


        }

    }

    /**
     * Each button plays a scale animation; most actions start in onAnimationEnd, so the child
     * screen opens only after the animation finishes.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //Pick From Gallery
            case R.id.pickfromgallery:

                if (framesRecyclerView.getVisibility() == View.VISIBLE) {
                    framesRecyclerView.setVisibility(View.GONE);
                }

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                pickFromGalleryButton.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_PICK);
                        // ACTION_PICK for any image type, wrapped in a chooser; the result arrives
                        // in onActivityResult with code 100.
                        startActivityForResult(Intent.createChooser(i, "Select Picture"), 100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });

                break;

            //Select Frame
            case R.id.selectframe:

                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                selectFrameButton.startAnimation(animation1);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation1) {

                        // The frame strip toggles when the animation starts, not when it ends.
                        if (framesRecyclerView.getVisibility() == View.VISIBLE) {
                            framesRecyclerView.setVisibility(View.GONE);
                        } else {
                            framesRecyclerView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onAnimationEnd(Animation animation1) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation1) {

                    }
                });

                break;

            // Enhance Image
            case R.id.enhance:

                if (framesRecyclerView.getVisibility() == View.VISIBLE) {
                    framesRecyclerView.setVisibility(View.GONE);
                }

                Animation animationEnhance = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                enhanceButton.startAnimation(animationEnhance);
                animationEnhance.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Enhancing needs a picked photo, so without Constants.originalBitmap only
                        // a toast is shown.
                        if (Constants.originalBitmap != null) {
                            Intent i = new Intent(Editing_Activity.this, Enhance_Activity.class);
                            i.putExtra("color", "#3F51B5");
                            startActivityForResult(i, 300);
                        } else {
                            Toast.makeText(Editing_Activity.this, "Please Select Image From Gallery", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                break;

            // Add Text Sticker
            case R.id.add_text:

                if (framesRecyclerView.getVisibility() == View.VISIBLE) {
                    framesRecyclerView.setVisibility(View.GONE);
                }

                Animation animation_text = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                addTextButton.startAnimation(animation_text);
                animation_text.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent i = new Intent(Editing_Activity.this, Text_Activity.class);
                        startActivityForResult(i, 400);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                break;

            // Add Sticker
            case R.id.add_sticker:

                if (framesRecyclerView.getVisibility() == View.VISIBLE) {
                    framesRecyclerView.setVisibility(View.GONE);
                }

                Animation animation_sticker = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                addStickerButton.startAnimation(animation_sticker);
                animation_sticker.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent i = new Intent(Editing_Activity.this, Sticker_Selection.class);
                        startActivityForResult(i, 500);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                break;


        }

    }

    /**
     * Builds the editor from the extras "position", "typepos" and, for downloaded frames, "path";
     * getExtras must not be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);

        intent = getIntent();
        position = intent.getExtras().getInt("position");
        frameType = intent.getExtras().getString("typepos");

        // <app folder>/.Downloads/<frame type>
        storagepath = Environment.getExternalStorageDirectory() + File.separator +
                "2020 Calendar Photo Frames" + File.separator + ".Downloads" + File.separator + frameType;

        galleryImage = findViewById(R.id.gallery_iv);
        txt_stkr_rel = findViewById(R.id.txt_stkr_rel);
        frameImage = findViewById(R.id.frame_iv);
        imageLayout = findViewById(R.id.image_layout);
        headerLayout = findViewById(R.id.header);
        footerLayout = findViewById(R.id.footer);
        pickFromGalleryButton = findViewById(R.id.pickfromgallery);
        enhanceButton = findViewById(R.id.enhance);
        addTextButton = findViewById(R.id.add_text);
        addStickerButton = findViewById(R.id.add_sticker);
        selectFrameButton = findViewById(R.id.selectframe);


        pickFromGalleryButton.setOnClickListener(this);
        selectFrameButton.setOnClickListener(this);
        enhanceButton.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        addStickerButton.setOnClickListener(this);

        setToolbar();
        displayMetrics = getResources().getDisplayMetrics();

        RelativeLayout adlay = findViewById(R.id.ad_lay);
        if (isOnline()) {
            loadbanner();
        } else {
            adlay.setVisibility(View.GONE);
        }

        Bitmap bitmap = null;
        // Only "Vertical Frames" and "Square Frames" set bitmap, and the fitLayoutToFrame call
        // below reads its size, so frameType must be one of the two.
        if (frameType.equals("Vertical Frames")) {

            // Frames Array
            frameResIds = Constants.calender_frames_vertical;


            // positions after the six built-in frames are downloaded ones
            if (position > 5) {

                // Positions above five come with a file path, since those frames were downloaded
                // earlier.
                framePath = intent.getExtras().getString("path");

                bitmap = BitmapFactory.decodeFile(framePath);

            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), frameResIds[position]);
            }
            frameImage.setImageBitmap(bitmap);
            // Vertical frames hide the banner container even when a banner was loaded above.
            adlay.setVisibility(View.GONE);

        }

        if (frameType.equals("Square Frames")) {

            // Frames Array
            frameResIds = Constants.calender_frames_square;

            if (position > 5) {

                framePath = intent.getExtras().getString("path");

                bitmap = BitmapFactory.decodeFile(framePath);

            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), frameResIds[position]);
            }
            frameImage.setImageBitmap(bitmap);
        }

        // Resizing waits for layout to finish, because the layout's own size is needed first.
        fitLayoutToFrame(imageLayout, bitmap.getWidth(), bitmap.getHeight());
        // The downloaded-file index must exist before the first frame tap reads allnames.
        getnamesandpaths();

        framesRecyclerView = findViewById(R.id.recyclerView);
        framesRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // framesRecyclerView is assigned just above because readFromFile sets its adapter; without
        // the JSON file only resource frames are listed.
        if (new File(Constants.textfilepath).exists()) {
            readFromFile(frameType);
        } else {
            framesRecyclerView.setAdapter(new FramesAdapter());
        }

        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disablestickers();
            }
        });

    }

    /**
     * Sizes the layout to the frame's aspect ratio within the space the layout got on first
     * layout, centers it, and records the scale from frame pixels to layout pixels.
     */
    public void fitLayoutToFrame(RelativeLayout layout, final int frameWidth, final int frameHeight) {


        ViewTreeObserver vto = layout.getViewTreeObserver();
        // Width and height are zero until layout runs, so the work waits for the first global
        // layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int curW = layout.getWidth();
                int curH = layout.getHeight();
                bit_width = frameWidth;
                bit_height = frameHeight;

                // Removing the listener first keeps the setLayoutParams call below, which triggers
                // another layout, from running this again.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Curent size 1080x1500: a 1200x800 frame gives 1080x720 and an 800x1200 frame
                // gives 1000x1500; multiplying before dividing keeps integer precision.
                if (bit_width > bit_height) {
                    out_width = curW;
                    out_height = out_width * bit_height / bit_width;
                } else if (bit_width < bit_height) {
                    out_width = bit_width * curH / bit_height;
                    out_height = curH;
                } else {
                    // A square frame takes the layout's width for both sides.
                    out_width = out_height = curW;
                }

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(out_width, out_height);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                layout.setLayoutParams(lp);

                // A 1200px wide frame fitted to 1080px gives max 0.9.
                max = (float) out_width / bit_width;
                backup = new Matrix();
                backup.setScale(max, max);
                float[] values = new float[9];
                backup.getValues(values);
                backup.postTranslate(-values[2], -values[5]);
                layout.invalidate();
                System.out.println("Paramssssss=ViewTreeObserver=" + imageLayout.getWidth() + "," + imageLayout.getHeight());

            }
        });
    }


    /**
     * Lists resource frames first and JSON frames after; tapping an item shows that frame, using a
     * local copy, a download or a toast for JSON frames.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {


        private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        @Override
        public int getItemCount() {
            // Positions below six are read from frameResIds, so the count is correct when the
            // array holds six entries.
            return frameResIds.length + myModels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            MyViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);
                // Thumbnails are one sixth of the screen wide; square frames get the same height
                // too, vertical frames keep the layout's height.
                if (frameType.equals("Vertical Frames")) {
                    imageView.getLayoutParams().width = displayMetrics.widthPixels / 6;
                } else {
                    imageView.getLayoutParams().width = displayMetrics.widthPixels / 6;
                    imageView.getLayoutParams().height = displayMetrics.widthPixels / 6;

                }
            }

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.recycler_item2, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {


            RequestBuilder<Drawable> load;


            // the first six items are the built-in frames, the rest come from myModels
            if (position < 6) {
                load = Glide.with(getApplicationContext()).load(frameResIds[position]);
            } else {

                MyModel model = myModels.get(position - 6);
                load = Glide.with(getApplicationContext()).load(model.getUrl());
            }


            // Glide shows the placeholder until the resource or URL image is ready.
            load.placeholder(R.drawable.placeholder).into(holder.imageView);

            // The listener keeps the bind-time position, which still matches because the list does
            // not change while shown.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (position < 6) {
                        frameImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), frameResIds[position]));
                    } else {

                        MyModel model = myModels.get(position - 6);

                        // An empty index and an id not yet downloaded both lead to a download when
                        // a network is available.
                        if (allnames.size() > 0) {
                            // A downloaded file is found by matching its name before the dot with
                            // the model id, then decoded from its path.
                            if (allnames.contains(model.getId())) {
                                for (int i = 0; i < allnames.size(); i++) {
                                    if (allnames.get(i).equals(model.getId())) {
                                        String pathfile = allpaths.get(i);
                                        frameImage.setImageBitmap(BitmapFactory.decodeFile(pathfile));
                                        break;
                                    }
                                }
                            } else if (Constants.isNetworkAvailable(Editing_Activity.this)) {
                                // The download saves the frame under its id, so the next tap finds
                                // it locally.
                                new DownloadImage(model.getUrl(), model.getId(), position).execute();
                            } else {
                                Toast.makeText(Editing_Activity.this, "No Internet Connection," +
                                        " Please Check Your Mobile data or Wifi." +
                                        "Try again...", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (Constants.isNetworkAvailable(Editing_Activity.this)) {
                                new DownloadImage(model.getUrl(), model.getId(), position).execute();
                            } else {
                                Toast.makeText(Editing_Activity.this, "No Internet Connection," +
                                        " Please Check Your Mobile data or Wifi." +
                                        "Try again...", Toast.LENGTH_LONG).show();
                            }
                        }
                    }


                }
            });

        }


    }

     /**
      * Downloads one frame on a background thread, shows a progress dialog meanwhile, and on
      * success saves it and shows it as the current frame.
      */
     private class DownloadImage extends AsyncTask<Void, Integer, Bitmap> {
        String imageUrl;
        String imageId;
        int position;
        KProgressHUD progressHud;

        public DownloadImage(String url, String name, int pos) {
            this.imageUrl = url;
            this.imageId = name;
            this.position = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            progressHud = KProgressHUD.create(Editing_Activity.this)
                    .setStyle(KProgressHUD.Style.SPIN_DETERMINATE)
                    .setLabel("Downloading Frame Please Wait...")

                    .setCancellable(false)
                    .setDimAmount(0.5f);
            progressHud.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The decoded bitmap is stored in the activity field myBitmap before it is returned;
            // it is cleared first, so a failed download returns null and not an earlier frame.
            myBitmap = null;
            try {

                // Any network or decode failure is caught below and leaves the result null.
                InputStream inputStream = new URL(imageUrl).openStream();
                myBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return myBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            progressHud.dismiss();
            // A failed download keeps the current frame and writes no file, so the next tap
            // tries again.
            if (result == null) return;
            // Saving before refreshing the index lets getnamesandpaths list the new file straight
            // away.
            saveDownloadedImage(result, imageId);
            getnamesandpaths();
            frameImage.setImageBitmap(result);
        }

    }
}
