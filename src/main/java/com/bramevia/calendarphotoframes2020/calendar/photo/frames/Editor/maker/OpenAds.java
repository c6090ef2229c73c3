/*
 * Keeps one app-open ad ready and lays it over the visible activity when the app returns to the
 * foreground. The constructor registers for activity lifecycle events and starts the first load.
 * The started and stopped callbacks keep a count of started activities, while the started and
 * resumed ones track which activity is current. When the count rises from zero, a loaded ad is
 * shown; closing it clears the ad and starts loading the next.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;

/**
 * Loads an app-open ad and shows it over the current screen each time the app comes to the front,
 * that is when its first activity starts after none was started.
 */
public class OpenAds implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    /**
     * Activities started minus activities stopped; it is zero only while none of the app's screens
     * is started.
     */
    private int startedActivities = 0;
    /**
     * Set while an ad view is on screen, so a second foreground event cannot stack another one.
     */
    private boolean isShowingAd = false;

    public OpenAds(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        AppOpenAd.load(application, application.getString(R.string.admob_app_open_id), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(int errorCode) {
                        // After a failed load no ad is held, so foreground events show nothing.
                        appOpenAd = null;
                    }
                });
    }

    /**
     * This SDK version shows an app-open ad through an AppOpenAdView laid over the screen. Closing
     * it removes the view and loads the next ad.
     */
    private void showAdIfAvailable() {
        // Needs a loaded ad, no ad already showing, and an activity whose window can host the
        // view.
        if (appOpenAd == null || isShowingAd || currentActivity == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) currentActivity.getWindow().getDecorView();
        final AppOpenAdView adView = new AppOpenAdView(currentActivity);
        adView.setAppOpenAd(appOpenAd);
        adView.setAppOpenAdPresentationCallback(new AppOpenAdPresentationCallback() {
            @Override
            public void onAppOpenAdClosed() {
                decor.removeView(adView);
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }
        });
        isShowingAd = true;
        decor.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // Compares the count before it is raised. Coming from the background, 0 matches and
        // becomes 1. Moving between screens, the next activity starts before the previous one
        // stops, so the count goes 1, 2, 1 and no ad appears.
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is still the current one, so a later screen
        // that already took over is kept.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
