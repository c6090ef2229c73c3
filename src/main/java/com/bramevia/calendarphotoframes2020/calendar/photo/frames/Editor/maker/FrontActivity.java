package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.creations.Creations;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds.AdsData;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds.AdsFunctionality;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds.ExitAddsActivity;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds.GridAdapter;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds.ThreadCompleteListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * Front screen: start and my creations buttons, the synced "more apps" list, and the exit prompt
 * on back press. It starts the ads sync and is told when each list has been saved.
 */
public class FrontActivity extends AppCompatActivity implements ThreadCompleteListener {
    public static UnifiedNativeAd adviewNative;
    public static boolean isNativeInstall = false;
    /**
     * The ads catalogue, the exit/main/share numbers and the icon folders (PngImages/, WebpImages/)
     * that AdsFunctionality reads. Settable, so a run can point them at another server.
     */
    public static String URL_SERVER = "https://ads-cdn.example/ads/all.json";
    public static String URL_NUMBERS_SERVER = "https://ads-cdn.example/ads/numbers.json";
    public static String URL_ICONS_SERVER = "https://ads-cdn.example/ads/";
    private final NativeAds nativeAds = new NativeAds();
    private MyGridView mainAdsGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FrontActivity.this, Frame_Selection.class));
            }
        });
        findViewById(R.id.my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FrontActivity.this, Creations.class));
            }
        });

        mainAdsGrid = findViewById(R.id.main_ads_grid);
        mainAdsGrid.setExpanded(true);
        showAds(this, mainAdsGrid, 1);
        new AdsFunctionality(this, this).start();

        new AdLoader.Builder(this, getString(R.string.admob_native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.setUnifiedNativeAppAd(unifiedNativeAd);
                        nativeAds.setUnifiedNativeAppAdLoaded();
                        adviewNative = nativeAds.getUnifiedNativeAppAd();
                        isNativeInstall = nativeAds.isUnifiedNativeAppAdLoaded();
                    }
                }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the stored list of the given type (0 exit, 1 main, 2 share) in the grid; a tap opens the
     * entry's store link. Returns false when nothing is stored.
     */
    static boolean showAds(final Activity activity, MyGridView grid, int type) {
        final ArrayList<AdsData> ads = new AdsFunctionality(activity, null).getAdsDataFromPhone(type);
        grid.setAdapter(new GridAdapter(activity, ads, type, "#212121"));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without an app for the link the tap only logs the error.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).getAppPlayStoreLink())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return ads.size() > 0;
    }

    @Override
    public void notifyOfMainThreadComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAds(FrontActivity.this, mainAdsGrid, 1);
            }
        });
    }

    /**
     * The exit list is read when the prompt opens, and the share list by PhotoShare.
     */
    @Override
    public void notifyOfExitThreadComplete() {
    }

    @Override
    public void notifyOfShareThreadComplete() {
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_dialog);
        if (!showAds(this, dialog.findViewById(R.id.exit_ads_grid), 0)) {
            startActivity(new Intent(this, ExitAddsActivity.class));
            return;
        }
        dialog.findViewById(R.id.btnyes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        dialog.findViewById(R.id.btnno).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
