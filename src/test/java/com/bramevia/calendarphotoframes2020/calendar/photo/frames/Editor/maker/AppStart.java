/*
 * Starts the app from its launcher intent under Robolectric and saves a PNG of the splash screen
 * and then the front screen to target/screens. First it points the frame-list and ad addresses in
 * Constants and FrontActivity at StubServer's base URL. Then it builds the splash activity. The
 * intent the splash hands on is built into FrontActivity, and the test waits for the ads list file
 * before the second picture.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README: `mvn -B test -Dtest=AppStart`): starts the stand-in
 * servers of stubs/, points the app's server settings at them, opens the manifest's launcher as a
 * user does and follows it to the front screen, saving a PNG of each screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Idles the main looper so posted layout and drawing work is done. It then draws the decor
     * view into a bitmap of the same size, writes it as a full-quality PNG and prints the file's
     * absolute path.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + name + ": " + file);
    }

    @Test
    public void start() throws Exception {
        // These addresses are set before any activity is built, so the screens below fetch from
        // StubServer.
        String server = StubServer.base();
        Constants.link = server + "/frames.txt";
        FrontActivity.URL_SERVER = server + "/ads/all.json";
        FrontActivity.URL_NUMBERS_SERVER = server + "/ads/numbers.json";
        FrontActivity.URL_ICONS_SERVER = server + "/ads/";

        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs create, start and resume, so the splash screen is on screen before the first
        // picture.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        screenshot(splash, "1-splash");

        // The intent taken from StartUpTest.awaitNextActivity is built as FrontActivity, so the
        // front screen gets whatever extras the splash sent.
        Intent front = StartUpTest.awaitNextActivity(splash);
        Activity frontScreen = Robolectric.buildActivity(FrontActivity.class, front).setup().get();
        File mainAds = new File(android.os.Environment.getExternalStorageDirectory(), ".AdsStore/mainAds.txt");
        // Polls up to 100 times at 100 ms, about 10 s, for the front screen to write its ads list.
        // If the file never appears, the loop just ends and the picture is still taken.
        for (int i = 0; i < 100 && !mainAds.exists(); i++) {
            Thread.sleep(100);
        }
        // A further 200 ms gives the screen time to finish using the list before it is drawn.
        Thread.sleep(200);
        screenshot(frontScreen, "2-front");
    }
}
