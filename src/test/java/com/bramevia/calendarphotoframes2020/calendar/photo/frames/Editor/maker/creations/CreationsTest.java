/*
 * Checks the screen that lists saved pictures: loading the folder, opening one, selecting several
 * and deleting them, rereading the folder on return, and placing ad rows. setUp points
 * Constants.mainFolder at a folder on external storage, clears the static ad list and writes three
 * small files with staggered timestamps. The helpers scroll the RecyclerView so a row gets bound,
 * click it and idle the main looper so posted work runs. The assertions read the static
 * Creations.imagePaths and CreationsAdapterOnline.mRecyclerViewItems_positions. savePictures,
 * startCreations, tap and idle are also used by ImageViewerTest.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Constants;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.FrontActivity;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.R;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.SplashScreenActivity;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.StubServer;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MuteThisAdListener;
import com.google.android.gms.ads.MuteThisAdReason;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The grid of saved pictures, opening one, selecting and deleting the selected.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * pictures[0] is the newest, so it lists first.
     */
    File[] pictures;

    @Before
    public void setUp() throws Exception {
        // mainFolder is static and shared, so each test sets it again.
        Constants.mainFolder = new File(Environment.getExternalStorageDirectory(), "2020 Calendar Photo Frames");
        // mkdirs makes the main folder and its ".Downloads" subfolder in one call.
        new File(Constants.mainFolder, ".Downloads").mkdirs();
        // The ad list is static; clearing it means no ad rows unless a test adds one.
        SplashScreenActivity.unifiedAdsList.clear();
        pictures = savePictures(3);
    }

    /** Saved pictures, pictures[0] the newest, so they list in this order. */
    static File[] savePictures(int count) throws Exception {
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = new File(Constants.mainFolder, "Image-" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(files[i]);
            // Three bytes are enough, since the assertions only look at file paths, not at images.
            out.write(new byte[]{1, 2, 3});
            out.close();
            // Each index is one minute older, e.g. index 2 is 120000 ms older than index 0, which
            // fixes the order as newest first.
            files[i].setLastModified(1600000000000L - i * 60000L);
        }
        return files;
    }

    static Creations startCreations(Intent intent) {
        // setup runs create, start and resume; the idle below runs the work they post.
        Creations creations = Robolectric.buildActivity(Creations.class, intent).setup().get();
        idle();
        return creations;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View item(Creations creations, int position) {
        RecyclerView recyclerView = creations.findViewById(R.id.recyclerView);
        // Scrolling first makes sure the row is bound, since findViewHolderForAdapterPosition
        // returns null for a row that is not.
        recyclerView.scrollToPosition(position);
        idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(Creations creations, int position) {
        item(creations, position).findViewById(R.id.imageView1).performClick();
        idle();
    }

    static void longPress(Creations creations, int position) {
        item(creations, position).findViewById(R.id.imageView1).performLongClick();
        idle();
    }

    static boolean bordered(Creations creations, int position) {
        // A selected row shows a background on R.id.hello, and an unselected one has none.
        return item(creations, position).findViewById(R.id.hello).getBackground() != null;
    }

    @Test
    public void frontScreenOpensTheGridOfSavedPicturesAndATapOpensTheViewer() throws Exception {
        // Sends the front screen's server requests to StubServer's base address.
        FrontActivity.URL_SERVER = StubServer.base() + "/ads/all.json";
        FrontActivity.URL_NUMBERS_SERVER = StubServer.base() + "/ads/numbers.json";
        FrontActivity.URL_ICONS_SERVER = StubServer.base() + "/ads/";
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        front.findViewById(R.id.my_creations).performClick();
        // The intent the front screen started is replayed to build the grid.
        Creations creations = startCreations(shadowOf(front).getNextStartedActivity());

        assertEquals(Arrays.asList(pictures[0].getAbsolutePath(), pictures[1].getAbsolutePath(), pictures[2].getAbsolutePath()), Creations.imagePaths);
        // All three rows are laid out as children.
        assertEquals(3, ((RecyclerView) creations.findViewById(R.id.recyclerView)).getChildCount());

        tap(creations, 1);
        Intent viewer = shadowOf(creations).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives its source, the tapped position and the folder path as extras.
        assertEquals("gallery", viewer.getStringExtra("from"));
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(Constants.mainFolder.getAbsolutePath(), viewer.getStringExtra("category"));
    }

    @Test
    public void longPressSelectsAndTapsToggleWhileAnyIsSelected() {
        Creations creations = startCreations(new Intent());
        View close = creations.findViewById(R.id.close);
        assertEquals(View.GONE, close.getVisibility());

        // A long press starts selection, and from then on a tap toggles a row instead of opening
        // it.
        longPress(creations, 0);
        tap(creations, 1);
        assertTrue(bordered(creations, 0));
        assertTrue(bordered(creations, 1));
        assertFalse(bordered(creations, 2));
        assertEquals(View.VISIBLE, close.getVisibility());
        // No viewer opens while a selection is active.
        assertNull(shadowOf(creations).getNextStartedActivity());

        tap(creations, 0);
        tap(creations, 1);
        assertFalse(bordered(creations, 0));
        assertFalse(bordered(creations, 1));
        // Clearing the last selection hides the close button and ends selection mode.
        assertEquals(View.GONE, close.getVisibility());

        tap(creations, 2);
        // With nothing selected, a tap opens the viewer again with its position.
        assertEquals(2, shadowOf(creations).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void closeDeletesTheSelectedOnlyAfterTheDialogConfirms() {
        Creations creations = startCreations(new Intent());
        longPress(creations, 0);
        tap(creations, 2);

        creations.findViewById(R.id.close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling keeps both files and the list unchanged.
        dialog.findViewById(R.id.negative_button).performClick();
        idle();
        assertTrue(pictures[0].exists() && pictures[2].exists());
        assertEquals(3, Creations.imagePaths.size());

        creations.findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        idle();
        assertFalse(pictures[0].exists());
        assertFalse(pictures[2].exists());
        // Only the unselected picture is left in the list.
        assertEquals(Arrays.asList(pictures[1].getAbsolutePath()), Creations.imagePaths);
        assertEquals(1, ((RecyclerView) creations.findViewById(R.id.recyclerView)).getChildCount());
        // After the delete nothing is selected and close is hidden again.
        assertFalse(bordered(creations, 0));
        assertEquals(View.GONE, creations.findViewById(R.id.close).getVisibility());
    }

    @Test
    public void theListIsReadAgainWhenTheScreenComesBack() throws Exception {
        ActivityController<Creations> controller = Robolectric.buildActivity(Creations.class).setup();
        // Stopping and then restarting the activity runs onRestart and onResume after the file is
        // deleted.
        controller.pause().stop();
        pictures[1].delete();
        controller.restart().resume();
        idle();
        assertEquals(Arrays.asList(pictures[0].getAbsolutePath(), pictures[2].getAbsolutePath()), Creations.imagePaths);
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.recyclerView)).getChildCount());
    }

    /**
     * Only the slots are checked: under Robolectric the ads SDK's UnifiedNativeAdView keeps no asset
     * views, so an ad row cannot be bound and the grid must not scroll to it.
     */
    @Test
    public void adSlotsSitAsInAllFragmentAndPicturesKeepTheirIndex() throws Exception {
        SplashScreenActivity.unifiedAdsList.add(new PlainAd());
        // Overwrites Image-0..2 and adds Image-3..11, 12 pictures in all.
        savePictures(12);
        Creations creations = startCreations(new Intent());
        RecyclerView recyclerView = creations.findViewById(R.id.recyclerView);
        // 12 pictures plus 1 ad row.
        assertEquals(13, recyclerView.getAdapter().getItemCount());
        for (int position = 0; position < 13; position++) {
            boolean ad = recyclerView.getAdapter().getItemViewType(position) == CreationsAdapterOnline.UNIFIED_NATIVE_AD_VIEW_TYPE;
            assertEquals(position == 10, ad);
            // The ad row spans 2 grid columns, and each picture spans 1.
            assertEquals(ad ? 2 : 1, ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanSizeLookup().getSpanSize(position));
        }
        // Maps adapter positions to picture indexes: the ad slot at 10 shows 0, and 11 and 12 show
        // pictures 10 and 11.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11), CreationsAdapterOnline.mRecyclerViewItems_positions);

        tap(creations, 3);
        // A tap before the ad opens the picture at that index.
        assertEquals(3, shadowOf(creations).getNextStartedActivity().getIntExtra("position", -1));
    }

    /** A native ad with no assets: the real type, as the ads SDK would hand it over. */
    static class PlainAd extends UnifiedNativeAd {
        /**
         * Every getter returns null or false and every action does nothing, so only the ad's slot
         * in the list gets tested.
         */
        public String getHeadline() { return null; }
        public List<NativeAd.Image> getImages() { return null; }
        public String getBody() { return null; }
        public NativeAd.Image getIcon() { return null; }
        public String getCallToAction() { return null; }
        public String getAdvertiser() { return null; }
        public Double getStarRating() { return null; }
        public String getStore() { return null; }
        public String getPrice() { return null; }
        public VideoController getVideoController() { return null; }
        public NativeAd.AdChoicesInfo getAdChoicesInfo() { return null; }
        public String getMediationAdapterClassName() { return null; }
        public boolean isCustomMuteThisAdEnabled() { return false; }
        public List<MuteThisAdReason> getMuteThisAdReasons() { return null; }
        public void muteThisAd(MuteThisAdReason reason) { }
        public void setMuteThisAdListener(MuteThisAdListener listener) { }
        public Bundle getExtras() { return null; }
        public void destroy() { }
        public void setUnconfirmedClickListener(UnconfirmedClickListener listener) { }
        public void cancelUnconfirmedClick() { }
        public void enableCustomClickGesture() { }
        public boolean isCustomClickGestureEnabled() { return false; }
        public void recordCustomClickGesture() { }
        public void performClick(Bundle bundle) { }
        public boolean recordImpression(Bundle bundle) { return false; }
        public void reportTouchEvent(Bundle bundle) { }
        public MediaContent getMediaContent() { return null; }
        protected Object zzjo() { return null; }
        public Object zzjt() { return null; }
        public ResponseInfo getResponseInfo() { return null; }
        public void setOnPaidEventListener(OnPaidEventListener listener) { }
    }
}
