/*
 * Multidex Application subclass that builds one OpenAds instance at process start and keeps it in
 * a static field.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    private static OpenAds openAds;

    @Override
    public void onCreate() {
        super.onCreate();
        openAds = new OpenAds(this);
    }

}
