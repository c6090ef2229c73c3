package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Launch screen. Prepares the ads the other screens share (interstitial, native ads and the ad
 * countdown), downloads the frames list from Constants.link into Constants.textfilepath, then
 * opens FrontActivity.
 */
public class SplashScreenActivity extends AppCompatActivity {
    public static ArrayList<UnifiedNativeAd> unifiedAdsList = new ArrayList<>();
    public static InterstitialAd interstitial;
    public static AdRequest adRequest;
    /**
     * Interstitials shown so far. With timeCompleted it forms the ad gate of the editor and the
     * viewer: the first ad may show before the countdown ends, later ones only after it.
     */
    public static int adCount = 0;
    public static boolean timeCompleted = false;
    public static CountDownTimer mCountDownTimer;
    /**
     * Native ads requested for the frame and creations grids.
     */
    private static final int NATIVE_ADS_COUNT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(this);
        adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);

        new AdLoader.Builder(this, getString(R.string.admob_native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        unifiedAdsList.add(unifiedNativeAd);
                    }
                }).build().loadAds(adRequest, NATIVE_ADS_COUNT);

        mCountDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeCompleted = false;
            }

            @Override
            public void onFinish() {
                timeCompleted = true;
            }
        };
        mCountDownTimer.start();

        new DownloadFramesList().execute();
    }

    /**
     * Writes the list only once it has been read whole, so a broken download never leaves a half
     * file for the frame screens to parse.
     */
    private class DownloadFramesList extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                InputStream in = new URL(Constants.link).openStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                in.close();
                File file = new File(Constants.textfilepath);
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(bytes.toByteArray());
                out.close();
                Constants.gotdata = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            startActivity(new Intent(SplashScreenActivity.this, FrontActivity.class));
            finish();
        }
    }
}
