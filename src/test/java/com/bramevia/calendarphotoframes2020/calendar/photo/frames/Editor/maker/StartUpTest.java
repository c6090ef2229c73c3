/*
 * Robolectric tests that drive the launcher, FrontActivity, the AdsFunctionality sync, the exit
 * prompt and push notifications against a local HTTP server whose address comes from
 * StubServer.base(). The tests share static state (Constants.link and gotdata, the FrontActivity
 * URL fields, SplashScreenActivity's timer and flags), so each test sets the fields it relies on
 * before building an activity. Results are checked by reading back the JSON files the app writes
 * to Constants.textfilepath and to the ".AdsStore" folder on external storage. Background
 * downloads are awaited by polling: awaitNextActivity for a started activity, syncedFrontScreen
 * for the four ads files.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.creations.Creations;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds.AdsFunctionality;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds.ExitAddsActivity;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds.ThreadCompleteListener;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher, the front screen, the ads sync and the exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /** Idles the main looper until the activity has started another one, or fails after 20 s. */
    static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        // Gives up after 200 rounds of 100 ms, about 20 s, with an AssertionError.
        for (int i = 0; i < 200; i++) {
            // Idling runs the tasks that background work posted to the main thread, which is where
            // the next activity gets started.
            shadowOf(Looper.getMainLooper()).idle();
            // Returns null until an activity has been started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no activity started");
    }

    private static FrontActivity syncedFrontScreen() throws Exception {
        // Points all three ads URLs at the local server before the activity is built, so the sync
        // it starts reads the test data.
        FrontActivity.URL_SERVER = StubServer.base() + "/ads/all.json";
        FrontActivity.URL_NUMBERS_SERVER = StubServer.base() + "/ads/numbers.json";
        FrontActivity.URL_ICONS_SERVER = StubServer.base() + "/ads/";
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        File store = new File(Environment.getExternalStorageDirectory(), ".AdsStore");
        // Polls up to 200 × 100 ms for all four list files; if they never appear the loop ends
        // without failing and later assertions fail instead.
        for (int i = 0; i < 200 && !(new File(store, "exitAds.txt").exists() && new File(store, "mainAds.txt").exists()
                && new File(store, "shareAds.txt").exists() && new File(store, "appsnumbers.txt").exists()); i++) {
            Thread.sleep(100);
        }
        // The extra wait and idle let work still running after the last file appears finish, and
        // let its posted main-thread updates fill the grid.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return front;
    }

    @Test
    public void launcherSavesTheFramesListPreparesAdsAndOpensTheFrontScreen() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Resets gotdata and deletes the saved list, so the assertions below can only pass if this
        // run downloaded and wrote it.
        Constants.link = StubServer.base() + "/frames.txt";
        Constants.gotdata = false;
        new File(Constants.textfilepath).delete();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher entry must be SplashScreenActivity.
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = awaitNextActivity(splash);

        assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Constants.gotdata);
        JSONObject frames = read(new File(Constants.textfilepath));
        // The served list holds three entries under "Square Frames".
        assertEquals(3, frames.getJSONArray("Square Frames").length());
        // The interstitial is expected to exist but not to have loaded an ad.
        assertNotNull(SplashScreenActivity.interstitial);
        assertFalse(SplashScreenActivity.interstitial.isLoaded());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherOpensTheFrontScreenWithoutWritingAListWhenTheDownloadFails() throws Exception {
        // A path the server does not serve makes the download fail; the front screen must still
        // open, with gotdata left false and no file written.
        Constants.link = StubServer.base() + "/missing.txt";
        Constants.gotdata = false;
        new File(Constants.textfilepath).delete();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals(FrontActivity.class.getName(), awaitNextActivity(splash).getComponent().getClassName());
        assertFalse(Constants.gotdata);
        assertFalse(new File(Constants.textfilepath).exists());
    }

    @Test
    public void adCountdownOpensTheGateOnlyWhenItFinishes() throws Exception {
        Constants.link = StubServer.base() + "/frames.txt";
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Two seconds in, the countdown has not finished; after 30 more seconds it has and the
        // flag is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(SplashScreenActivity.timeCompleted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(SplashScreenActivity.timeCompleted);

        // Restarting the timer clears the flag again, so it is true only once a full countdown has
        // run.
        SplashScreenActivity.mCountDownTimer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(SplashScreenActivity.timeCompleted);
    }

    @Test
    public void frontScreenButtonsOpenFramesAndCreations() {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();

        front.findViewById(R.id.start).performClick();
        // Each click starts one activity, and getNextStartedActivity takes them in the order they
        // were started.
        assertEquals(Frame_Selection.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
        front.findViewById(R.id.my_creations).performClick();
        assertEquals(Creations.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsSyncSavesTheThreeListsAndTheFrontScreenShowsTheMainOne() throws Exception {
        FrontActivity front = syncedFrontScreen();

        MyGridView grid = front.findViewById(R.id.main_ads_grid);
        // The synced main list has three apps; the first is "Birthday Cards" with its downloaded
        // icon.
        assertEquals(3, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("Birthday Cards", ((TextView) item.findViewById(R.id.grid_text)).getText().toString());
        assertNotNull("the synced icon shows", ((ImageView) item.findViewById(R.id.grid_image)).getDrawable());
        // Clicking position 2, the third item, opens a store ACTION_VIEW intent for that app's
        // package.
        grid.performItemClick(null, 2, 0);
        Intent store = shadowOf(front).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.app4", store.getDataString());

        // the lists synced again with none stored: each is whole on the phone, with its icons, when its listener is told
        File adsStore = new File(Environment.getExternalStorageDirectory(), ".AdsStore");
        // Empties the store so the direct run below has to download every list and icon again.
        for (File f : adsStore.listFiles()) {
            f.delete();
        }
        final List<String> told = new ArrayList<>();
        // Calling run() directly runs the sync on the test thread, so every callback has fired
        // before the assertion on the next lines.
        new AdsFunctionality(front, new ThreadCompleteListener() {
            void tell(int type) {
                // A second AdsFunctionality with a null listener reads the list back from the
                // phone, so each count shows what was stored when the listener was told.
                told.add(type + ":" + new AdsFunctionality(front, null).getAdsDataFromPhone(type).size());
            }
            public void notifyOfExitThreadComplete() { tell(0); }
            public void notifyOfMainThreadComplete() { tell(1); }
            public void notifyOfShareThreadComplete() { tell(2); }
        }).run();
        // Callbacks arrive main (1), share (2), exit (0), holding 3, 2 and 4 entries.
        assertEquals(Arrays.asList("1:3", "2:2", "0:4"), told);
        JSONArray mainAds = read(new File(adsStore, "mainAds.txt")).getJSONArray("main_ads");
        for (int i = 0; i < mainAds.length(); i++) {
            // Each main entry's local icon path must decode to a 48-pixel-wide bitmap.
            Bitmap icon = BitmapFactory.decodeFile(mainAds.getJSONObject(i).getString("local_path_for_app_icon"));
            assertEquals(48, icon.getWidth());
        }

        // A new front screen fills its grid from the stored list at once, without waiting for a
        // sync.
        FrontActivity again = Robolectric.buildActivity(FrontActivity.class).setup().get();
        assertEquals("stored list shows before the next sync ends", 3, ((MyGridView) again.findViewById(R.id.main_ads_grid)).getAdapter().getCount());
    }

    static JSONObject read(File file) throws Exception {
        // Reads the whole file as UTF-8 JSON; a missing file throws.
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    static void write(File file, JSONObject json) throws Exception {
        // Overwrites the file with the object's compact JSON text.
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs a full sync on the calling thread with a listener that ignores every callback, then
     * returns the stored main list's app names in stored order.
     */
    static List<String> syncAgainAndReadMainNames(Context context) throws Exception {
        new AdsFunctionality(context, new ThreadCompleteListener() {
            public void notifyOfExitThreadComplete() { }
            public void notifyOfMainThreadComplete() { }
            public void notifyOfShareThreadComplete() { }
        }).run();
        JSONArray main = read(new File(Environment.getExternalStorageDirectory(), ".AdsStore/mainAds.txt")).getJSONArray("main_ads");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < main.length(); i++) {
            names.add(main.getJSONObject(i).getString("app_name"));
        }
        return names;
    }

    @Test
    public void aShorterServerListIsStoredAndAnAppMissingFromTheCatalogueIsLeftOut() throws Exception {
        FrontActivity front = syncedFrontScreen();
        File store = new File(Environment.getExternalStorageDirectory(), ".AdsStore");
        // the phone holds a fourth main entry that the server's "2,3,4" no longer lists
        JSONObject numbers = read(new File(store, "appsnumbers.txt"));
        // Prepares the stored state: numbers "2,3,4,1" and a fourth main entry copied from the
        // exit list.
        numbers.getJSONObject("main_ads").put("app_numbers", "2,3,4,1");
        write(new File(store, "appsnumbers.txt"), numbers);
        JSONObject main = read(new File(store, "mainAds.txt"));
        main.getJSONArray("main_ads").put(read(new File(store, "exitAds.txt")).getJSONArray("exit_ads").get(0));
        write(new File(store, "mainAds.txt"), main);
        // After the sync, the main list has the server's length and order and the extra entry is
        // gone.
        assertEquals(Arrays.asList("Birthday Cards", "Name Art", "Love Frames"), syncAgainAndReadMainNames(front));

        // a newer stored catalogue without app 4, and no lists yet
        JSONObject catalogue = read(new File(store, "allapps.txt"));
        catalogue.getJSONObject("version").put("number", 2);
        // Index 3 is the fourth catalogue entry, the one the test calls app 4.
        catalogue.getJSONArray("all_ads").remove(3);
        write(new File(store, "allapps.txt"), catalogue);
        // With every list deleted, the sync has to rebuild them from the stored catalogue.
        for (String list : new String[] {"appsnumbers.txt", "mainAds.txt", "shareAds.txt", "exitAds.txt"}) {
            new File(store, list).delete();
        }
        // The main list, numbered "2,3,4" by the server, keeps only the two apps the catalogue
        // still has.
        assertEquals(Arrays.asList("Birthday Cards", "Name Art"), syncAgainAndReadMainNames(front));
    }

    @Test
    public void backShowsTheExitPromptWithTheSyncedExitList() throws Exception {
        FrontActivity front = syncedFrontScreen();

        front.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt shows the four synced exit apps.
        assertEquals(4, ((MyGridView) prompt.findViewById(R.id.exit_ads_grid)).getAdapter().getCount());
        // "No" closes the dialog and leaves the front screen running.
        prompt.findViewById(R.id.btnno).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(front.isFinishing());

        front.onBackPressed();
        // On a second back press, "yes" finishes the front screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertTrue(front.isFinishing());
    }

    @Test
    public void backOpensExitAddsActivityWhenNoExitListIsStored() throws Exception {
        // Unreachable URLs mean no exit list gets stored, so back must fall back to
        // ExitAddsActivity instead of a dialog.
        FrontActivity.URL_SERVER = StubServer.base() + "/missing";
        FrontActivity.URL_NUMBERS_SERVER = StubServer.base() + "/missing";
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();

        front.onBackPressed();
        Intent exit = shadowOf(front).getNextStartedActivity();
        assertEquals(ExitAddsActivity.class.getName(), exit.getComponent().getClassName());

        // The activity is built from the intent the front screen sent; its "no" button finishes
        // it.
        ExitAddsActivity prompt = Robolectric.buildActivity(ExitAddsActivity.class, exit).setup().get();
        prompt.findViewById(R.id.btnno).performClick();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheLauncher() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // The message carries only a data map with one "title" entry and no notification payload.
        service.onMessageReceived(new RemoteMessage.Builder("id@gcm.googleapis.com").setMessageId("m1").addData("title", "Hi").build());

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification text is the data map's string form, "{title=Hi}".
        assertEquals("{title=Hi}", shadowOf(notification).getContentText().toString());
        // The notification's PendingIntent must reopen the launcher, SplashScreenActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
    }
}
