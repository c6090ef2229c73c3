/*
 * Drives the wallpaper's settings screen through its list and the dialogs it opens, and checks
 * that a choice reaches both the stored preferences and a running wallpaper. The wallpaper is
 * started with Wallpaper_ServiceTest's helpers, and its static preferences and frame loop are
 * shared with that test. The test also checks the static bubblecount1 when the screen reopens and
 * after the wallpaper restarts.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The wallpaper's settings screen, and its choices reaching the running wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Wallpaper_ServiceTest.ShadowEngine.class)
public class Wallpaper_Settings_ActivityTest {

    /** Taps the preference in the screen's list, then the entry in the dialog it opens. */
    private static void choose(Wallpaper_Settings_Activity settings, String key, String entry) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches by identity, so the row is the very object findPreference returns.
            if (adapter.getItem(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        // Idling lets the clicked preference show its dialog before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the list dialog that the click just opened.
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entry.equals(entries.getItemAtPosition(i).toString())) {
                entries.performItemClick(null, i, i);
            }
        }
        // Idling applies the chosen entry before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowTheWallpaperPreferencesAndTheChoicesReachTheWallpaper() throws Exception {
        // The wallpaper starts first so a live engine is there to pick up the choices.
        Wallpaper_ServiceTest.startWallpaper();
        Wallpaper_Settings_Activity settings = Robolectric.buildActivity(Wallpaper_Settings_Activity.class).setup().get();
        // Checks the defaults: double tap off, "symbolheart" on, snow, and a count of 20.
        assertFalse(((CheckBoxPreference) settings.findPreference("double_tap")).isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference("symbolheart")).isChecked());
        assertEquals("Snow", ((ListPreference) settings.findPreference("Heart_direction")).getEntry());
        assertEquals("20", ((ListPreference) settings.findPreference("bubblenumber")).getValue());

        choose(settings, "Heart_direction", "Hearts");
        choose(settings, "bubblenumber", "10");
        // Choosing 10 updates the static count at once and stores "10" in the shared preferences.
        assertEquals(10, Wallpaper_Settings_Activity.bubblecount1);
        assertEquals("10", Wallpaper_ServiceTest.pref.getString("bubblenumber", null));

        // 100 frames give the engine time to switch to hearts and build its list.
        Wallpaper_ServiceTest.frames(100);
        List<?> hearts = Wallpaper_ServiceTest.list("heartList");
        assertEquals(10, hearts.size());
        assertTrue(Wallpaper_ServiceTest.pixelsOf(R.drawable.loveup) > 0);
        assertEquals(0, Wallpaper_ServiceTest.pixelsOf(R.drawable.snowflake0));

        // The stored count is read back when the screen opens again (the count starts at 20).
        Wallpaper_Settings_Activity.bubblecount1 = 20;
        // Only the activity's setup runs, and that alone brings the count back from 20 to 10.
        Robolectric.buildActivity(Wallpaper_Settings_Activity.class).setup();
        assertEquals(10, Wallpaper_Settings_Activity.bubblecount1);

        // After a restart (the count back at 20) a new wallpaper draws the stored count at once.
        choose(settings, "bubblenumber", "30");
        // startWallpaper sets the count back to 20, yet the new engine builds all 30 stored
        // hearts.
        Wallpaper_ServiceTest.startWallpaper();
        Wallpaper_ServiceTest.frames(200);
        assertEquals(30, Wallpaper_ServiceTest.list("heartList").size());
    }
}
