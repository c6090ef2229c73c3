/*
 * Holds one unified native ad and a loaded flag. The flag starts false and its setter can only
 * make it true; setting the ad does not set the flag, so callers must set both.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAds {
    private boolean isUnifiedNativeAppAdLoaded;
    private UnifiedNativeAd nativeAppAd;

    public NativeAds() {
    }

    public boolean isUnifiedNativeAppAdLoaded() {
        return this.isUnifiedNativeAppAdLoaded;
    }

    public UnifiedNativeAd getUnifiedNativeAppAd() {
        return this.nativeAppAd;
    }

    public void setUnifiedNativeAppAd(UnifiedNativeAd unifiedNativeAppAd) {
        this.nativeAppAd = unifiedNativeAppAd;
    }

    public void setUnifiedNativeAppAdLoaded() {
        this.isUnifiedNativeAppAdLoaded = true;
    }
}
