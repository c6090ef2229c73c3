/*
 * Holds one advertised app's record: name, remote icon link, store link, a local icon path and a
 * version number. It is Serializable, so a whole record can be written and read back through Java
 * serialization. The plain getters and setters are the only way to reach its private fields.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds;

import java.io.Serializable;

public class AdsData implements Serializable {

    /**
     * Stays 0 until setVersionNumber is called, because primitive fields default to zero.
     */
    private int versionNumber;
    private String appName;
    private String appIconServerLink;
    private String appPlayStoreLink;
    private String phonePathForAppIcon;

    /**
     * Builds a new record from the fields of the argument, not from this instance, so any AdsData
     * can serve as the receiver. The strings are shared rather than duplicated, which is harmless
     * because String is immutable. A null argument throws NullPointerException on the first field
     * read.
     */
    AdsData copy(AdsData data) {
        AdsData newData = new AdsData();
        newData.setAppName(data.appName);
        newData.setAppIconServerLink(data.appIconServerLink);
        newData.setAppPlayStoreLink(data.appPlayStoreLink);
        newData.setPhonePathForAppIcon(data.phonePathForAppIcon);
        newData.setVersionNumber(data.versionNumber);
        return newData;
    }

    String getPhonePathForAppIcon() {
        return phonePathForAppIcon;
    }

    String getAppName() {
        return appName;
    }

    String getAppIconServerLink() {
        return appIconServerLink;
    }

    int getVersionNumber() {
        return versionNumber;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public void setAppIconServerLink(String appIconServerLink) {
        this.appIconServerLink = appIconServerLink;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

}
