/*
 * Opens the second saved picture in the viewer by tapping it in the grid, then drives the viewer's
 * share, set-as-wallpaper and delete buttons. It uses CreationsTest's helpers and the same folder
 * setup. It checks the outgoing intents, the stored "wallimage" preference, the file on disk, and
 * the grid rebuilt from the intent the viewer sends back.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Constants;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.R;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.SplashScreenActivity;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Wallpaper_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A creation opened from the grid is shared, set as live wallpaper and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    File[] pictures;
    ImageViewer viewer;

    @Before
    public void setUp() throws Exception {
        Constants.mainFolder = new File(Environment.getExternalStorageDirectory(), "2020 Calendar Photo Frames");
        Constants.mainFolder.mkdirs();
        SplashScreenActivity.unifiedAdsList.clear();
        // Writes two pictures; index 1 is the older one and second in the grid.
        pictures = CreationsTest.savePictures(2);
        Creations creations = CreationsTest.startCreations(new Intent());
        // Opening through a tap gives the viewer the same extras that the grid sends.
        CreationsTest.tap(creations, 1);
        viewer = Robolectric.buildActivity(ImageViewer.class, shadowOf(creations).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sharesSetsAsLiveWallpaperAndDeletesBackToTheUpdatedGrid() throws Exception {
        viewer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the package name plus ".provider".
        assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
        // available() equals the file's length, so the Uri resolves to pictures[1].
        assertEquals(pictures[1].length(), viewer.getContentResolver().openInputStream(stream).available());

        viewer.findViewById(R.id.setwall).performClick();
        Intent picker = null;
        // Sleeps in real time and idles between checks, waiting up to 100 × 50 ms = 5 s for the
        // picker intent.
        for (int i = 0; i < 100 && picker == null; i++) {
            Thread.sleep(50);
            CreationsTest.idle();
            picker = shadowOf(viewer).getNextStartedActivity();
        }
        assertNotNull(picker);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker is aimed at this app's Wallpaper_Service.
        assertEquals(new ComponentName(viewer, Wallpaper_Service.class), picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The path is stored under "wallimage", the key the wallpaper reads.
        assertEquals(pictures[1].getPath(), PreferenceManager.getDefaultSharedPreferences(viewer).getString("wallimage", null));

        viewer.findViewById(R.id.delete).performClick();
        // Confirms the delete in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        CreationsTest.idle();
        assertFalse(pictures[1].exists());
        // The viewer finishes and restarts the grid with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue(viewer.isFinishing());
        Intent back = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Creations.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Creations creations = CreationsTest.startCreations(back);
        // The grid rebuilt from that intent shows only the remaining picture.
        assertEquals(1, ((RecyclerView) creations.findViewById(R.id.recyclerView)).getChildCount());
        assertEquals(pictures[0].getAbsolutePath(), Creations.imagePaths.get(0));
    }
}
