/*
 * Runs the live wallpaper service under Robolectric and reads back what it draws. A shadowed
 * engine hands out a proxy surface holder whose locked canvas draws into a bitmap the test owns.
 * startWallpaper saves a green picture, stores its path under "wallimage" and creates the service
 * and its engine. frames then advances the main looper so frames get drawn, and pixelsOf, list and
 * touch inspect and poke the engine. The static fields are shared with
 * Wallpaper_Settings_ActivityTest, which calls these helpers too, so startWallpaper must run
 * before any of them.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.wallpaper.Snow_Particles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

/**
 * The live wallpaper draws the chosen picture and particles onto a surface whose canvas
 * is a bitmap the test owns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Wallpaper_ServiceTest.ShadowEngine.class)
public class Wallpaper_ServiceTest {

    /** The engine draws on getSurfaceHolder(), which has no real surface here. */
    @Implements(WallpaperService.Engine.class)
    public static class ShadowEngine {
        /**
         * Static, so every shadowed engine in the process gets this one holder; startWallpaper
         * sets it before the engine is created.
         */
        static SurfaceHolder holder;

        @Implementation
        protected SurfaceHolder getSurfaceHolder() {
            return holder;
        }
    }

    /**
     * Each lockCanvas wraps this same bitmap, so after frames it holds what the engine drew last.
     */
    static Bitmap screen;
    static WallpaperService.Engine engine;
    static Wallpaper_Service service;
    static SharedPreferences pref;

    /** Starts the service and its engine on a green portrait picture saved under "wallimage". */
    static void startWallpaper() throws Exception {
        // The field is static and keeps its value across tests, so it is set back to 20 before the
        // engine is created.
        Wallpaper_Settings_Activity.bubblecount1 = 20;
        File picture = new File(Environment.getExternalStorageDirectory(), "wall.png");
        // A 30×60 portrait picture in pure green, so stretched pixels can be recognised by exact
        // colour.
        Bitmap green = Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        service = Robolectric.buildService(Wallpaper_Service.class).create().get();
        pref = PreferenceManager.getDefaultSharedPreferences(service);
        // commit writes at once, so the path is stored before the engine below reads it.
        pref.edit().putString("wallimage", picture.getPath()).commit();
        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        // Sized to the display metrics, so the canvas covers what the engine treats as the whole
        // screen.
        screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        // lockCanvas gets a new Canvas over screen, and every other call on the holder returns
        // null.
        ShadowEngine.holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
        engine = service.onCreateEngine();
        // Called in the order the platform uses: onCreate, then onSurfaceCreated, both with the
        // proxy holder.
        engine.onCreate(ShadowEngine.holder);
        engine.onSurfaceCreated(ShadowEngine.holder);
    }

    /** Runs n frames of the engine's loop (each queues the next 1 ms later). */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Advancing the main looper's clock by 1 ms runs the tasks due by then, so n steps
            // draw about n frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    /** Counts the screen's pixels showing the middle of the drawable over the green picture. */
    static int pixelsOf(int drawable) {
        Bitmap art = BitmapFactory.decodeResource(service.getResources(), drawable);
        // The expected colour is this centre pixel blended over green with its alpha: r = red·a, g
        // = green·a + 255·(1−a), b = blue·a. For example, white at alpha 128 gives a ≈ 0.502 and
        // (128, 255, 128).
        int color = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        float a = Color.alpha(color) / 255f;
        int r = Math.round(Color.red(color) * a), g = Math.round(Color.green(color) * a + 255 * (1 - a));
        int b = Math.round(Color.blue(color) * a);
        int n = 0;
        for (int x = 0; x < screen.getWidth(); x++) {
            for (int y = 0; y < screen.getHeight(); y++) {
                int p = screen.getPixel(x, y);
                // A pixel matches when the summed channel difference is under 8, which allows for
                // scaling and rounding.
                n += Math.abs(Color.red(p) - r) + Math.abs(Color.green(p) - g) + Math.abs(Color.blue(p) - b) < 8 ? 1 : 0;
            }
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(String name) throws Exception {
        // getDeclaredField looks only in the engine's own class, so the list must be declared
        // there.
        Field field = engine.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (List<T>) field.get(engine);
    }

    static void touch(int action, long time, float x, float y) {
        // downTime is 0, eventTime is the given time, and metaState is 0.
        engine.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @Before
    public void setUp() throws Exception {
        startWallpaper();
    }

    @Test
    public void drawsThePictureAndTheChosenParticles() throws Exception {
        frames(150);
        int green = 0;
        // Samples every 4th pixel of the middle row, about width/4 samples in all.
        for (int x = 0; x < screen.getWidth(); x += 4) {
            green += screen.getPixel(x, screen.getHeight() / 2) == Color.GREEN ? 1 : 0;
        }
        // width/8 is half of the samples, so more than half of the sampled row must be pure green.
        assertTrue("picture stretched over the screen", green > screen.getWidth() / 8);
        assertTrue("snow by default", pixelsOf(R.drawable.snowflake0) > 0);
        assertEquals(0, pixelsOf(R.drawable.waterbubble_2));

        // The value "2" picks bubbles; the 30 frames that follow let the running engine pick up
        // the change.
        pref.edit().putString("Heart_direction", "2").commit();
        frames(30);
        assertTrue("bubbles once chosen", pixelsOf(R.drawable.waterbubble_2) > 0);
        assertEquals(0, pixelsOf(R.drawable.snowflake0));
    }

    @Test
    public void aTapPushesTheNearbyParticlesOnly() throws Exception {
        frames(100);
        List<Snow_Particles> snow = list("snowList");
        Snow_Particles near = null;
        for (Snow_Particles p : snow) {
            // Keeps the last flake between 20 and height−60, so one more frame leaves it on
            // screen.
            if (p.getY() > 20 && p.getY() < screen.getHeight() - 60) {
                near = p;
            }
        }
        assertNotNull(near);
        // The tap lands 10 px right of and below the flake's centre.
        float tapX = near.getX() + near.getBitmap().getWidth() / 2.0f + 10;
        float tapY = near.getY() + near.getBitmap().getHeight() / 2.0f + 10;
        Snow_Particles far = null;
        for (Snow_Particles p : snow) {
            // The far flake lies more than 120 px away horizontally, so the tap should not reach
            // it.
            if (Math.abs(p.getX() - near.getX()) > 120 && p.getY() > 0 && p.getY() < screen.getHeight() - 60) {
                far = p;
            }
        }
        assertNotNull(far);
        float nearX = near.getX(), nearY = near.getY(), farX = far.getX(), farY = far.getY();

        touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), tapX, tapY);
        // One frame applies the touch.
        frames(1);
        // Tapped below and right of its centre, the flake is pushed up and left instead of falling.
        assertEquals(nearX - 8, near.getX(), 0.01f);
        assertEquals(nearY - 8, near.getY(), 0.01f);
        // The far flake keeps its x, and its y grows because it keeps falling.
        assertEquals(farX, far.getX(), 0.01f);
        assertTrue(far.getY() > farY);
    }

    @Test
    public void doubleTapOpensTheAppOnlyWhenEnabled() {
        doubleTap();
        // "double_tap" is unset by default, so nothing is started.
        assertNull(shadowOf(service).getNextStartedActivity());

        pref.edit().putBoolean("double_tap", true).commit();
        doubleTap();
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        // Started from a service, the activity needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private void doubleTap() {
        // Two 50 ms taps at the same point, with their downs 150 ms apart.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 100, 100);
        touch(MotionEvent.ACTION_UP, t + 50, 100, 100);
        touch(MotionEvent.ACTION_DOWN, t + 150, 100, 100);
        touch(MotionEvent.ACTION_UP, t + 200, 100, 100);
    }
}
