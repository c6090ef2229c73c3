/*
 * Shows one image file and offers share, delete and set-as-wallpaper actions, plus a banner ad
 * when a network is active. onCreate reads the "from" extra first. That decides whether filepath
 * comes from Creations.imagePaths at the given position or straight from the "filepath" extra, and
 * every later action reads that filepath field. The wallpaper action saves the path in default
 * shared preferences under "wallimage" and opens the system screen for the app's live wallpaper
 * service. Back navigation uses the interstitial ad and the counters held in SplashScreenActivity.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.creations;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.R;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.SplashScreenActivity;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Wallpaper_Service;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

/**
 * Shows one image. A "gallery" launch picks it by index into Creations.imagePaths and allows deleting it.
 * Any other launch takes a path from the "filepath" extra and hides delete.
 */
public class ImageViewer extends AppCompatActivity {
    private String filepath;
    String category;
    private String from;
    int position;
    Point scaledSize;
    DisplayMetrics displayMetrics;
    int screenWidth;
    int screenHeight;
    /**
     * Deletes the MediaStore rows whose data column equals the file's path; the file on disk is
     * not touched. The canonical path is tried first. The absolute path is tried only when nothing
     * was deleted and the two spellings differ, as they do for a path containing a symbolic link
     * or "..".
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            // If resolving the canonical path fails, the absolute path is used instead. The second
            // query below is then skipped because the two strings match.
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }



    /**
     * Sets the header title and wires the back arrow to onBackPressed, so it follows the same ad
     * logic as the system back key.
     */
    private void setToolbar() {
        ImageView back=findViewById(R.id.header_back);
        ImageView close=findViewById(R.id.close);
        TextView header=findViewById(R.id.header_text);
        header.setText("Image Viewer");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ImageViewer.this.onBackPressed();
            }
        });
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    ImageView imageView;
    /**
     * Returns false when there is no active network. onCreate uses this to choose between loading
     * the banner and hiding its container.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Builds the banner in code and adds it to add_bannerlayout. The ad size comes from the screen
     * width converted to dp.
     */
    public void loadbanner(){
        FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);
        // Create an AdView and set the ad unit ID on it.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device))
                .build();
        // Load an adaptive size.


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Adaptive banners take a width in dp. For example, a 1080px screen at density 3.0 gives
        // 360.
        int adWidth = (int) (outMetrics.widthPixels / density);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
        adView.loadAd(adRequest);

    }

    /**
     * Uses the interstitial, adCount, timeCompleted and the countdown timer held in
     * SplashScreenActivity. When an interstitial exists, a listener is set first; once the ad
     * closes it finishes this screen, raises adCount, restarts the countdown and loads the next
     * ad. If the ad is then shown, the method returns and the screen closes only from that
     * listener.
     */
    @Override
    public void onBackPressed() {
        if(SplashScreenActivity.interstitial!=null) {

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
        }
        else {
            finish();
        }
        // && binds tighter than ||, so this reads as (timer not finished and adCount is 0) or
        // (timer finished and adCount above 0).
        if (!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0 || SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0) {

            // With no interstitial, finish was already called in the else branch above, so the
            // method just returns.
            if (SplashScreenActivity.interstitial == null) {
                return;
            }
            if (SplashScreenActivity.interstitial.isLoaded()) {
                SplashScreenActivity.interstitial.show();
                return;
            }
        }
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewer);
        Intent intent=getIntent();
        // The "from" extra is read without a default. "gallery" selects a path from the shared
        // list; any other value treats the launch as a direct file path.
        from = intent.getExtras().getString("from");

        setToolbar();
        imageView=findViewById(R.id.viwe_image);

        LinearLayout share=findViewById(R.id.share);
        LinearLayout delete=findViewById(R.id.delete);
        LinearLayout setwall=findViewById(R.id.setwall);

        setwall.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The wallpaper step runs on a worker thread; its pre-execute and result hooks do
                // nothing.
                new setwallImg().execute();
            }
        });
        RelativeLayout adContainerView = findViewById(R.id.ad_lay);
        // When offline, the whole ad_lay container is hidden instead of leaving an empty banner
        // area.
        if (isOnline()) {
            loadbanner();
        } else {
            adContainerView.setVisibility(View.GONE);
        }


        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
           screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;

        scaledSize = new Point();
        // Dividing by 1.2 gives about 83% of each side. For example, a 1080x1920 screen gives
        // 900x1600.
        scaledSize.set((int) (screenWidth/1.2), (int) (screenHeight/1.2));



        if(from.equals("gallery")) {
            // Gallery launches must also pass "position", a valid index into Creations.imagePaths, and
            // "category" for the return trip.
            position=intent.getExtras().getInt("position");
            category= intent.getExtras().getString("category");
            filepath = Creations.imagePaths.get(position);
            Glide.with(this).load(new File(filepath)).into(imageView);

        }
        else {
            delete.setVisibility(View.GONE);
            // In this case category holds the file path, so both fields carry the same string.
            category=intent.getExtras().getString("filepath");
            filepath = category;
            Glide.with(this).load(new File(filepath)).into(imageView);
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                share("image/*");
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A borderless, title-free dialog with a transparent background asks the user to
                // confirm the delete.
                final Dialog dialog = new Dialog(ImageViewer.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                dialog.setContentView(R.layout.custom_dialog_completed);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setGravity(Gravity.CENTER);

                dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // "from" is checked again because only gallery launches have an entry in
                        // Creations.imagePaths.
                        if(from.equals("gallery")) {
                            File file = new File(filepath);
                            if (!file.exists()) {
                                // A missing file only closes the dialog; the viewer stays open and
                                // the list is left as it is.
                                return;
                            }
                            file.delete();
                            // The file is removed from the shared list so adapters reading
                            // Creations.imagePaths stop showing it. position must still point at this file
                            // at this moment.
                            Creations.imagePaths.remove(position);
                            Intent intent=new Intent(ImageViewer.this,Creations.class);
                            // CLEAR_TOP brings back an existing Creations activity in the task
                            // instead of stacking another, and the category is passed back to it
                            // as an extra.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("category",category);
                            startActivity(intent);
                        }
                        else {

                            // For non-gallery images only the media store entry for the path is
                            // removed; Creations.imagePaths is not touched.
                            deleteFileFromMediaStore(getContentResolver(), new File(filepath));
                            // Turns off the transition animation for the finish call that follows.
                            overridePendingTransition(0, 0);
                        }
                        // Both branches close the viewer after a confirmed delete.
                        finish();
                    }
                });
                dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home arrow goes through the same back logic as the back key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }


  /**
   * Wraps filepath in a send intent of the given MIME type and opens a chooser. Above
   * LOLLIPOP_MR1, the file goes through a FileProvider with authority packageName + ".provider",
   * which must be declared in the manifest or getUriForFile throws. Older versions pass a plain
   * file URI.
   */
  public void share(String type) {
       File f = new File(filepath);
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType(type);
        Uri imageUri;
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
            imageUri = FileProvider.getUriForFile(getApplicationContext(),getPackageName() + ".provider",f);
        }else{
            imageUri = Uri.fromFile(f);
        }
        share.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);

        startActivity(Intent.createChooser(share, "Share to"));

    }

   /**
    * The file is captured when the task object is created, so it holds the path shown at the
    * moment of the tap.
    */
   private class setwallImg extends AsyncTask<String, Void, String> {
        private final File file = new File(filepath);

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... path) {

            return setWallpaper(path);

        }

        @Override
        protected void onPostExecute(String result) {

            handleResult(result);

        }


        protected void onProgressUpdate(Void... progress) {
            onProgressChanged(progress);
        }


        protected void onProgressChanged(Void... params) {/*do nothing*/}


        protected void handleResult(String result){/*do nothing*/}

        /**
         * Runs on the worker thread. Any exception while building or starting the intent is
         * printed and swallowed, and null is always returned, which handleResult ignores.
         */
        protected String setWallpaper(String... params) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ImageViewer.this).edit();
            editor.putString("wallimage", file.getPath());
            editor.apply();


            try {
                Intent intent = new Intent();

                // On Jelly Bean and later, the intent names the app's live wallpaper component
                // directly. Earlier versions open only the general live wallpaper chooser and show
                // a custom toast.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

                    // The component is built from the service class's package name and canonical
                    // class name.
                    String pkg = Wallpaper_Service.class.getPackage().getName();
                    String cls = Wallpaper_Service.class.getCanonicalName();
                    intent.putExtra(
                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(pkg, cls));


                } else {
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    LayoutInflater inflater = ImageViewer.this.getLayoutInflater();
                    View layout = inflater.inflate(R.layout.photo_toast,
                            findViewById(R.id.custom_toast_layout));
                    // Toasts must be shown from the main thread, and this method runs on the
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
                            toast.setView(layout);
                            toast.show();
                        }
                    });




                }

                startActivityForResult(intent,0);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


}
