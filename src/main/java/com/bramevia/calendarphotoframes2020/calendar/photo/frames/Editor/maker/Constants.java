/*
 * Shared static state for the editor screens: bitmaps handed between screens, three parallel
 * arrays describing other apps, storage paths, a remote text file URL, frame and sticker drawable
 * lists, tab titles and a connectivity check. Every field is a mutable static, so any screen can
 * read or replace it for as long as the process lives.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * Hand-off between screens: the enhance screen shows and filters originalBitmap and stores its
     * result in editedBitmap; both stay null until some code assigns them.
     */
    static Bitmap originalBitmap, editedBitmap;
    /**
     * Parallel to main_app_links and main_app_icons: entry i of each of the three arrays describes
     * the same app, so all three must keep six entries in the same order.
     */
    public static String[] main_app_names = {"Photo Lab Pro", "Cell  Phone Location Tracker", "All Photo Frames", "Man Photo Editor" , "Birthday Video Maker with Music", "Birthday Photo Frames"};
    public static String[] main_app_links = {"market://details?id=com.example.moreapps.app1", "market://details?id=com.example.moreapps.app2", "market://details?id=com.example.moreapps.app3", "market://details?id=com.example.moreapps.app4", "market://details?id=com.example.moreapps.app5", "market://details?id=com.example.moreapps.app6"};
    public static int[] main_app_icons = {R.drawable.app_icon1, R.drawable.app_icon7, R.drawable.app_icon8, R.drawable.app_icon4, R.drawable.app_icon5, R.drawable.app_icon6};

    public static File mainFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "2020 Calendar Photo Frames");
    /**
     * Points into a hidden .Downloads subfolder (the leading dot hides it) under the same base
     * folder as mainFolder.
     */
    public static String textfilepath = Environment.getExternalStorageDirectory() + File.separator + "2020 Calendar Photo Frames" +File.separator + ".Downloads" + File.separator + "calendarphotoframes.txt";

    public static String link = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/Calendar%20Photo%20Frames.txt?alt=media&token";

    public static int[] calender_frames_square = {
            R.drawable.cf1, R.drawable.cf2, R.drawable.cf3, R.drawable.cf4, R.drawable.cf5, R.drawable.cf6
    };

    public static int[] calender_frames_vertical = {
            R.drawable.cfv1, R.drawable.cfv2, R.drawable.cfv3, R.drawable.cfv4, R.drawable.cfv5, R.drawable.cfv6
    };

    static int[] stickerFrames = {
            R.drawable.st1, R.drawable.st2, R.drawable.st3, R.drawable.st4, R.drawable.st5, R.drawable.st6, R.drawable.st7, R.drawable.st8, R.drawable.st9, R.drawable.st10, R.drawable.st11, R.drawable.st12, R.drawable.st13, R.drawable.st14, R.drawable.st15, R.drawable.st16, R.drawable.st17, R.drawable.st18, R.drawable.st19, R.drawable.st20, R.drawable.st21, R.drawable.st22, R.drawable.st23, R.drawable.st24, R.drawable.st25, R.drawable.st26, R.drawable.st27, R.drawable.st28, R.drawable.st29, R.drawable.st30
    };

    /**
     * Order and count drive Frame_Selection: it builds one tab and one page per entry, with index
     * 0 first.
     */
    public static String[] tabnames = {
            "Vertical Frames", "Square Frames"
    };
    public static boolean gotdata;
  
    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
