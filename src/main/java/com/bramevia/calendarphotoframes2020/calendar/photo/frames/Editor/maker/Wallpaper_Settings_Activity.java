package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The live wallpaper's settings. Wallpaper_Service reads these preferences from the default shared
 * preferences and draws up to bubblecount1 particles of the chosen kind.
 */
public class Wallpaper_Settings_Activity extends PreferenceActivity {
    public static int bubblecount1 = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.wallpaper_settings);
        loadBubbleCount(PreferenceManager.getDefaultSharedPreferences(this));
        // Runs before the new value is saved, so the service's preference listener already sees
        // the new count.
        findPreference("bubblenumber").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                bubblecount1 = Integer.parseInt((String) newValue);
                return true;
            }
        });
    }

    /**
     * Loads the stored particle count (key bubblenumber), keeping the current one when none is
     * stored. The wallpaper's engine calls it too when it is created.
     */
    static void loadBubbleCount(SharedPreferences prefs) {
        bubblecount1 = Integer.parseInt(prefs.getString("bubblenumber", String.valueOf(bubblecount1)));
    }
}
