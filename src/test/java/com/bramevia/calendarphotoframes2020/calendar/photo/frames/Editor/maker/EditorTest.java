/*
 * Drives the frame picker, editor, enhance, text, sticker and share screens under Robolectric
 * through shared helpers. frameListDownloaded copies the served frames list into the app's
 * download folder before each test. openEditor taps the first square frame and builds
 * Editing_Activity from the intent that tap starts. press, pick, tap and touch then act on screens
 * as a user would. Results from the sub-screens are fed back with receiveResult, so each test goes
 * through the editor's real result handling. The main looper is idled after each action so posted
 * work runs before the asserts.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview.AutofitTextRel;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview.ImageUtils;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.stickerview.ResizableStickerView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening a frame, the editor's photo, frames, enhance, text, stickers, save and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Resets the static state the tests share: the main folder, the list path and the picked
     * bitmap. It then copies the served list into place, replacing one left by an earlier test.
     * Tests that need a different list overwrite this file afterwards.
     */
    @Before
    public void frameListDownloaded() throws Exception {
        Constants.mainFolder = new File(Environment.getExternalStorageDirectory(), "2020 Calendar Photo Frames");
        Constants.textfilepath = Constants.mainFolder + "/.Downloads/calendarphotoframes.txt";
        Constants.originalBitmap = null;
        File list = new File(Constants.textfilepath);
        list.getParentFile().mkdirs();
        try (InputStream in = new URL(StubServer.base() + "/frames.txt").openStream()) {
            Files.copy(in, list.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Advances the main looper's clock by 500 ms, running every task due within that time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Idles the main looper until the condition holds, or fails after 20 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of a real 100 ms sleep plus an idle. The sleep lets background
        // downloads finish, and the idle delivers their results on the main thread. The final
        // assertTrue checks once more, so a condition met on the last round still passes.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Reads the bitmap behind an ImageView; the cast needs the drawable to be a BitmapDrawable.
     */
    static Bitmap bitmap(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for a position with no
     * bound view. The click goes to the item's imageview child, where the grids listen, not to the
     * item view.
     */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageview).performClick();
    }

    /** The frame grid of a Frame_Selection tab (0 Vertical, 1 Square). */
    static RecyclerView frameGrid(FragmentActivity frames, int tab) {
        // Relies on the fragment list holding the tab fragments in tab order with nothing ahead of
        // them.
        return frames.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView);
    }

    /** Opens the editor as the frames screen does, with the first bundled square frame. */
    static Editing_Activity openEditor() {
        // Each grid starts with six bundled frames (the remote taps begin at position 6), so
        // tapping square position 0 starts the editor at once with no download.
        Frame_Selection frames = Robolectric.buildActivity(Frame_Selection.class).setup().get();
        idle();
        tap(frameGrid(frames, 1), 0);
        // Cleared after reading, so a later read of started activities does not return this intent
        // again.
        Intent open = shadowOf(frames).getNextStartedActivity();
        shadowOf(frames).clearNextStartedActivities();
        Editing_Activity editor = Robolectric.buildActivity(Editing_Activity.class, open).setup().get();
        idle();
        return editor;
    }

    /**
     * Returns null when the click started nothing for a result. The enhance test uses this to
     * check the no-photo guard.
     */
    static ShadowActivity.IntentForResult press(Activity activity, int button) {
        activity.findViewById(button).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        return started;
    }

    static File png(int width, int height, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // The name carries only the width, so two calls with the same width write the same file.
        File file = new File(Environment.getExternalStorageDirectory(), "picked" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks a photo through the editor's gallery button. */
    static void pick(Editing_Activity editor, File photo) {
        // 100 is the request code the editor's gallery button asks with. The result is sent back
        // by hand with the photo's file Uri.
        ShadowActivity.IntentForResult gallery = press(editor, R.id.pickfromgallery);
        assertEquals(100, gallery.requestCode);
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /** Sends a touch with one point per x,y pair, in v's coordinates. */
    static void touch(View v, int action, float... xy) {
        // One pointer per x,y pair, with ids 0 to n-1. The action may carry pointer-index bits, as
        // the two-finger test shifts in for ACTION_POINTER_DOWN.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Dispatching rather than calling onTouchEvent lets child views, such as sticker handles,
        // take the touch first, as a real finger would.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    /** The handle of a sticker box with this word on it. */
    static View handle(ViewGroup box, String word) {
        // Finds a handle by the word addHandle wrote on it, so these lookups depend on those exact
        // words.
        for (int i = 0; i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            if (child instanceof TextView && word.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no handle " + word);
    }

    @Test
    public void twoTabsEachListTheBundledThenTheDownloadedFrames() {
        Frame_Selection frames = Robolectric.buildActivity(Frame_Selection.class).setup().get();
        idle();

        TabLayout tabs = frames.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Square Frames", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        // Nine items per grid: six bundled frames, then the three entries the served list gives
        // each tab.
        assertEquals(6 + 3, frameGrid(frames, 0).getAdapter().getItemCount());
        assertEquals(6 + 3, frameGrid(frames, 1).getAdapter().getItemCount());
    }

    @Test
    public void remoteFrameDownloadsOnceUnderTheProgressBoxThenOpensFromDisk() throws Exception {
        Frame_Selection frames = Robolectric.buildActivity(Frame_Selection.class).setup().get();
        idle();
        RecyclerView grid = frameGrid(frames, 0);

        // Position 6 is the first listed frame, so this tap shows a progress dialog and downloads
        // before the editor starts.
        tap(grid, 6);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> shadowOf(frames).peekNextStartedActivity() != null);
        Intent open = shadowOf(frames).getNextStartedActivity();
        assertFalse(progress.isShowing());
        String path = open.getStringExtra("path");
        // The download is saved under .Downloads/<tab name>/<id>.png. That path and the grid
        // position travel as the "path" and "position" extras.
        assertEquals(new File(Constants.mainFolder, ".Downloads/Vertical Frames/v1.png").getPath(), path);
        assertEquals(6, open.getIntExtra("position", 0));

        // The file is now on disk, so the second tap starts the editor straight away; that is why
        // no await comes before this read.
        tap(grid, 6);
        assertEquals("second tap opens the saved file at once", path, shadowOf(frames).getNextStartedActivity().getStringExtra("path"));

        Editing_Activity editor = Robolectric.buildActivity(Editing_Activity.class, open).setup().get();
        // The editor built from the intent shows the downloaded picture. The checked pixel colour
        // and the 300 px height are what the served v1.png is expected to give.
        assertEquals(Color.rgb(90, 200, 60), bitmap(editor, R.id.frame_iv).getPixel(0, 0));
        assertEquals(300, bitmap(editor, R.id.frame_iv).getHeight());
    }

    /** The frame grids' and the editor strip's counts, as "vertical,square,strip". */
    static String frameCounts() {
        // Builds a fresh picker and a fresh editor, so each reads the list file as it stands at
        // this call.
        Frame_Selection frames = Robolectric.buildActivity(Frame_Selection.class).setup().get();
        idle();
        RecyclerView strip = openEditor().findViewById(R.id.recyclerView);
        return frameGrid(frames, 0).getAdapter().getItemCount() + "," + frameGrid(frames, 1).getAdapter().getItemCount()
                + "," + strip.getAdapter().getItemCount();
    }

    @Test
    public void aBrokenOrIncompleteFramesListListsTheBundledFramesAlone() throws Exception {
        Path list = new File(Constants.textfilepath).toPath();
        // Cut-off JSON that cannot be parsed.
        Files.write(list, "{\"Vertical Frames\": [{\"id\": \"v1\",".getBytes());
        assertEquals("6,6,6", frameCounts());

        // Valid JSON whose only entry has no url and which has no square list. Both grids and the
        // strip still show just the six bundled frames.
        Files.write(list, "{\"Vertical Frames\": [{\"id\": \"v1\"}]}".getBytes());
        assertEquals("6,6,6", frameCounts());
    }

    @Test
    public void aFailedDownloadAfterAGoodOneSavesAndOpensNothingAndKeepsTheFrame() throws Exception {
        String base = StubServer.base();
        // The second entry of each tab points at gone.png, which the test expects to fail to
        // download.
        Files.write(new File(Constants.textfilepath).toPath(), ("{\"Vertical Frames\": [{\"id\": \"v1\", \"url\": \"" + base + "/frames/v1.png\"},"
                + " {\"id\": \"gone\", \"url\": \"" + base + "/frames/gone.png\"}], \"Square Frames\": [{\"id\": \"s1\", \"url\": \""
                + base + "/frames/s1.png\"}, {\"id\": \"gone\", \"url\": \"" + base + "/frames/gone.png\"}]}").getBytes());
        Frame_Selection frames = Robolectric.buildActivity(Frame_Selection.class).setup().get();
        idle();
        RecyclerView grid = frameGrid(frames, 0);
        // A good download comes first, so the failing one follows a success: tap, wait for the
        // editor start, then clear it.
        tap(grid, 6);
        await(() -> shadowOf(frames).peekNextStartedActivity() != null);
        shadowOf(frames).clearNextStartedActivities();

        tap(grid, 7);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Once the progress box closes, no editor may have started and no gone.png may remain.
        await(() -> !progress.isShowing());
        assertNull(shadowOf(frames).getNextStartedActivity());
        assertFalse(new File(Constants.mainFolder, ".Downloads/Vertical Frames/gone.png").exists());

        Editing_Activity editor = openEditor();
        RecyclerView strip = editor.findViewById(R.id.recyclerView);
        editor.findViewById(R.id.selectframe).performClick();
        int remote = Color.rgb(90, 200, 60);
        // In the strip, square position 6 is s1 and 7 is gone. The remote frame is loaded, then
        // bundled frame 1, then the failing one.
        tap(strip, 6);
        await(() -> bitmap(editor, R.id.frame_iv).getPixel(0, 0) == remote);
        tap(strip, 1);
        int bundled = bitmap(editor, R.id.frame_iv).getPixel(0, 0);
        // After the failed download the bundled frame must still show and nothing is saved.
        tap(strip, 7);
        Dialog download = ShadowDialog.getLatestDialog();
        await(() -> !download.isShowing());
        assertEquals(bundled, bitmap(editor, R.id.frame_iv).getPixel(0, 0));
        assertFalse(new File(Constants.mainFolder, ".Downloads/Square Frames/gone.png").exists());
    }

    @Test
    public void offlineTapOnARemoteFrameOnlyToasts() {
        Frame_Selection frames = Robolectric.buildActivity(Frame_Selection.class).setup().get();
        idle();
        // With no active network info the screen sees no connection, so tapping frame 7, which is
        // not on disk, only shows a toast.
        shadowOf((ConnectivityManager) frames.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        tap(frameGrid(frames, 0), 7);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet Connection"));
        assertNull(shadowOf(frames).getNextStartedActivity());
        assertFalse(new File(Constants.mainFolder, ".Downloads/Vertical Frames/v2.png").exists());
    }

    @Test
    public void pickedPhotoShowsUnderTheFrameAndFollowsOneAndTwoFingers() throws Exception {
        Editing_Activity editor = openEditor();
        pick(editor, png(300, 200, Color.RED));

        Bitmap photo = bitmap(editor, R.id.gallery_iv);
        assertEquals(300, photo.getWidth());
        assertEquals(Color.RED, photo.getPixel(150, 100));

        // Adds sticker 0 directly with 500, the sticker picker's request code. This leaves a
        // selected box whose Del handle the touch on the photo must hide.
        editor.onActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        View delete = handle((ViewGroup) ((ViewGroup) editor.findViewById(R.id.txt_stkr_rel)).getChildAt(0), "Del");
        View layout = editor.findViewById(R.id.image_layout);
        View photoView = editor.findViewById(R.id.gallery_iv);
        // One finger from (100,100) to (130,90) moves the photo by (30,-10).
        touch(layout, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals("touching the photo deselects the stickers", View.GONE, delete.getVisibility());
        touch(layout, MotionEvent.ACTION_MOVE, 130, 90);
        assertEquals(30, photoView.getTranslationX(), 0.01);
        assertEquals(-10, photoView.getTranslationY(), 0.01);

        // a second finger 100 px right; then it goes to 200 px below the first: twice the span, a quarter turn
        touch(layout, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 90, 230, 90);
        touch(layout, MotionEvent.ACTION_MOVE, 130, 90, 130, 290);
        assertEquals(2, photoView.getScaleX(), 0.01);
        assertEquals(90, photoView.getRotation(), 0.01);
        // Translation follows the two fingers' midpoint, which moves from (180,90) to (130,190), a
        // further (-50,+100).
        assertEquals(30 - 50, photoView.getTranslationX(), 0.01);
        assertEquals(-10 + 100, photoView.getTranslationY(), 0.01);
    }

    @Test
    public void pickedLargePhotoIsScaledToAboutOnePointTwoMegapixels() throws Exception {
        Editing_Activity editor = openEditor();

        pick(editor, png(2000, 1500, Color.GREEN));

        // 2000x1500 is 3 MP. 1264x948 keeps the 4:3 shape at 1,198,272 pixels, about 1.2 MP.
        assertEquals(1264, Constants.originalBitmap.getWidth());
        assertEquals(948, Constants.originalBitmap.getHeight());
        // assertSame: the photo view shows the very bitmap kept in Constants.originalBitmap.
        assertSame(Constants.originalBitmap, bitmap(editor, R.id.gallery_iv));
    }

    @Test
    public void frameStripSwapsFramesAndDownloadsARemoteOneOnce() throws Exception {
        Editing_Activity editor = openEditor();
        RecyclerView strip = editor.findViewById(R.id.recyclerView);
        View area = editor.findViewById(R.id.image_layout);
        int width = area.getWidth(), height = area.getHeight();
        // The size is read before the strip opens and compared after, so opening the strip must
        // not shrink the frame area.
        editor.findViewById(R.id.selectframe).performClick();
        idle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("the open strip keeps the frame's size", width + "x" + height, area.getWidth() + "x" + area.getHeight());
        int remote = Color.rgb(90, 200, 60);

        tap(strip, 6);
        await(() -> bitmap(editor, R.id.frame_iv).getPixel(0, 0) == remote);
        assertTrue(new File(Constants.mainFolder, ".Downloads/Square Frames/s1.png").exists());

        // Switching away and back: the second tap on 6 reads the saved file, so the pixel is right
        // with no await.
        tap(strip, 1);
        assertFalse(bitmap(editor, R.id.frame_iv).getPixel(0, 0) == remote);
        tap(strip, 6);
        assertEquals("taken from disk at once", remote, bitmap(editor, R.id.frame_iv).getPixel(0, 0));
    }

    @Test
    public void enhanceNeedsAPhotoThenItsSlidersChangeThePixelsAndDoneReturnsThePicture() throws Exception {
        Editing_Activity editor = openEditor();
        // Without a photo the enhance button starts nothing and toasts.
        assertNull(press(editor, R.id.enhance));
        assertEquals("Please Select Image From Gallery", ShadowToast.getTextOfLatestToast());

        pick(editor, png(300, 200, Color.rgb(100, 60, 40)));
        ShadowActivity.IntentForResult enhance = press(editor, R.id.enhance);
        assertEquals(300, enhance.requestCode);
        // 300 is the request code the editor's enhance button asks with.
        Enhance_Activity screen = Robolectric.buildActivity(Enhance_Activity.class, enhance.intent).setup().get();
        ((android.widget.SeekBar) screen.findViewById(R.id.contrast_seekbar)).setProgress(2);
        // With contrast progress 2, the asserted pixel is each channel of (100,60,40) doubled.
        assertEquals(Color.rgb(200, 120, 80), bitmap(screen, R.id.effect_iv).getPixel(150, 100));

        screen.findViewById(R.id.close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The enhance screen's own result intent is fed back, so the editor reads
        // Constants.editedBitmap as it does after a real return.
        shadowOf(editor).receiveResult(enhance.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertSame(Constants.editedBitmap, bitmap(editor, R.id.gallery_iv));
        Bitmap picture = Constants.editedBitmap;
        // Within a pixel, the result keeps the 3:2 shape of the 300x200 photo, so it holds the
        // photo and not the frame.
        assertEquals("the photo alone, in its shape", picture.getWidth() * 2 / 3f, picture.getHeight(), 1);
        assertEquals(Color.rgb(200, 120, 80), picture.getPixel(0, 0));
    }

    @Test
    public void textComesBackAsABoxInItsFontAndColourThatRefitsWhenResizedAndIsDeleted() {
        Editing_Activity editor = openEditor();
        ShadowActivity.IntentForResult addText = press(editor, R.id.add_text);
        assertEquals(400, addText.requestCode);
        Text_Activity screen = Robolectric.buildActivity(Text_Activity.class, addText.intent).setup().get();
        idle();
        // Swatch 1 is drawn off-screen and its centre pixel checked, so the swatch's own colour
        // must show while it is unselected.
        View swatch = ((RecyclerView) screen.findViewById(R.id.color_recycler)).findViewHolderForAdapterPosition(1).itemView;
        Bitmap drawn = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(drawn));
        assertEquals("an unselected swatch shows its colour", Color.parseColor("#7D0552"), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        screen.findViewById(R.id.close).performClick();
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        // An empty text leaves the screen open with a toast instead of returning.
        assertFalse(screen.isFinishing());
        ((TextView) screen.findViewById(R.id.edittext)).setText("Happy 2020");
        screen.findViewById(R.id.close).performClick();
        // The "font" extra names the font file, which AutofitTextRel loads from assets/fonts.
        assertEquals("the font the edit box shows", "f1.ttf", shadowOf(screen).getResultIntent().getStringExtra("font"));
        // The screen's own result code and intent go back to the editor under request code 400.
        shadowOf(editor).receiveResult(addText.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();

        ViewGroup layer = editor.findViewById(R.id.txt_stkr_rel);
        AutofitTextRel box = (AutofitTextRel) layer.getChildAt(0);
        TextView words = (TextView) box.getChildAt(0);
        assertEquals("Happy 2020", words.getText().toString());
        // The box's first child is the text view, because addContent puts the content at index 0.
        assertEquals(Color.parseColor("#F52887"), words.getCurrentTextColor());
        assertFalse(Typeface.DEFAULT.equals(words.getTypeface()));
        assertEquals(View.VISIBLE, handle(box, "Del").getVisibility());

        // the Size handle pulled half as far again from the centre grows the box by half about its centre
        float size = words.getTextSize(), width = box.getWidth(), centre = box.getX() + width / 2;
        View grow = handle(box, "Size");
        // h is half a handle. The Size handle's centre sits at (dx,dy) from the box centre, so
        // moving the finger by half of that makes the distance 1.5 times and the width grows by
        // half.
        float h = grow.getWidth() / 2f, dx = box.getWidth() / 2f - h, dy = box.getHeight() / 2f - h;
        touch(grow, MotionEvent.ACTION_DOWN, h, h);
        touch(grow, MotionEvent.ACTION_MOVE, h + dx / 2, h + dy / 2);
        assertEquals(1.5f * width, box.getWidth(), 1);
        assertEquals(centre, box.getX() + box.getWidth() / 2f, 1);
        // The text view autosizes between 8 and 200 sp, so a bigger box gives bigger text.
        assertTrue(words.getTextSize() > size);

        // Del removes the box from the layer, leaving it empty.
        handle(box, "Del").performClick();
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void chosenStickerAppearsSelectedIsDraggedAndTurnedAndATapBesideItDeselectsIt() {
        Editing_Activity editor = openEditor();
        ShadowActivity.IntentForResult addSticker = press(editor, R.id.add_sticker);
        assertEquals(500, addSticker.requestCode);
        Sticker_Selection picker = Robolectric.buildActivity(Sticker_Selection.class, addSticker.intent).setup().get();
        idle();
        RecyclerView grid = picker.findViewById(R.id.sticker_recycler);
        // The picker grid lists every entry of Constants.stickerFrames.
        assertEquals(Constants.stickerFrames.length, grid.getAdapter().getItemCount());
        tap(grid, 2);
        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("position", -1));
        shadowOf(editor).receiveResult(addSticker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        View layout = editor.findViewById(R.id.image_layout);
        ResizableStickerView sticker = (ResizableStickerView) ((ViewGroup) editor.findViewById(R.id.txt_stkr_rel)).getChildAt(0);
        // A new sticker is 140dp square and centred on the screen width.
        int side = ImageUtils.dpToPx(editor, 140);
        float x = sticker.getX(), y = sticker.getY();
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels / 2 - side / 2, x, 1);
        assertEquals(side, sticker.getWidth());
        View turn = handle(sticker, "Turn");
        assertEquals(View.VISIBLE, turn.getVisibility());

        // Touches go to image_layout at the sticker's centre and reach the sticker beneath, which
        // drags by (40,20).
        touch(layout, MotionEvent.ACTION_DOWN, x + side / 2, y + side / 2);
        touch(layout, MotionEvent.ACTION_MOVE, x + side / 2 + 40, y + side / 2 + 20);
        touch(layout, MotionEvent.ACTION_UP, x + side / 2 + 40, y + side / 2 + 20);
        assertEquals(x + 40, sticker.getX(), 0.01);
        assertEquals(y + 20, sticker.getY(), 0.01);
        assertEquals("selected again on release", View.VISIBLE, turn.getVisibility());

        // the Turn handle sits up-right of the centre (-45 degrees); the finger goes level with it
        float h = turn.getWidth() / 2f;
        // The Turn handle's centre is (side/2 - h) right of and above the box centre, at -45
        // degrees. The finger moves to straight right of the centre, 0 degrees, so the turn is
        // +45.
        touch(layout, MotionEvent.ACTION_DOWN, x + 40 + side - h, y + 20 + h);
        touch(layout, MotionEvent.ACTION_MOVE, x + 40 + side, y + 20 + side / 2f);
        touch(layout, MotionEvent.ACTION_UP, x + 40 + side, y + 20 + side / 2f);
        assertEquals(45, sticker.getRotation(), 0.01);

        // A tap at (5,5), outside the sticker, hides its handles.
        touch(layout, MotionEvent.ACTION_DOWN, 5, 5);
        touch(layout, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.GONE, turn.getVisibility());
    }

    @Test
    public void saveHidesStickerBordersWritesTheFramedJpegOnceAndOpensPhotoShare() throws Exception {
        Editing_Activity editor = openEditor();
        pick(editor, png(240, 240, Color.BLUE));
        editor.onActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        idle();
        // Sets the splash screen's static ad state before the first save. The second save below
        // resets it to null and true.
        SplashScreenActivity.interstitial = new InterstitialAd(editor);
        SplashScreenActivity.adCount = 0;
        SplashScreenActivity.timeCompleted = false;

        editor.findViewById(R.id.close).performClick();
        idle();

        // Exactly one start: PhotoShare, with the saved file's path in the "uri" extra.
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), open.getComponent().getClassName());
        assertNull(shadowOf(editor).getNextStartedActivity());
        File saved = new File(open.getStringExtra("uri"));
        assertEquals(Constants.mainFolder, saved.getParentFile());
        // One JPEG in the main folder shows the first save wrote a single file.
        assertEquals(1, Constants.mainFolder.list((dir, name) -> name.endsWith(".jpg")).length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(editor.findViewById(R.id.image_layout).getWidth(), jpeg.getWidth());
        ViewGroup sticker = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.txt_stkr_rel)).getChildAt(0);
        assertEquals(View.GONE, handle(sticker, "Del").getVisibility());
        // Five pixels inside the sticker's top-left corner lies only the Del handle, since content
        // and border are inset by half a handle. A blue pixel there shows the handles were hidden
        // before the picture was taken.
        int underHandle = jpeg.getPixel((int) sticker.getX() + 5, (int) sticker.getY() + 5);
        assertTrue(Color.blue(underHandle) > 200 && Color.red(underHandle) < 60);

        // no interstitial, and the gate closed: saved and shared once
        SplashScreenActivity.interstitial = null;
        // Second save: it must again start PhotoShare exactly once.
        SplashScreenActivity.timeCompleted = true;
        editor.findViewById(R.id.close).performClick();
        idle();
        assertEquals(PhotoShare.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void photoShareShowsTheSavedPictureSharesItAndListsTheSyncedShareApps() throws Exception {
        // FrontActivity fetches from StubServer. Its share-app list must be on disk before
        // PhotoShare reads it, hence the wait and the extra sleep.
        FrontActivity.URL_SERVER = StubServer.base() + "/ads/all.json";
        FrontActivity.URL_NUMBERS_SERVER = StubServer.base() + "/ads/numbers.json";
        FrontActivity.URL_ICONS_SERVER = StubServer.base() + "/ads/";
        Robolectric.buildActivity(FrontActivity.class).setup();
        File shareList = new File(Environment.getExternalStorageDirectory(), ".AdsStore/shareAds.txt");
        await(shareList::exists);
        Thread.sleep(300);

        Editing_Activity editor = openEditor();
        pick(editor, png(240, 240, Color.BLUE));
        editor.findViewById(R.id.close).performClick();
        idle();
        Intent open = shadowOf(editor).getNextStartedActivity();

        PhotoShare screen = Robolectric.buildActivity(PhotoShare.class, open).setup().get();
        assertEquals(editor.findViewById(R.id.image_layout).getWidth(), bitmap(screen, R.id.share_iv).getWidth());

        screen.findViewById(R.id.share).performClick();
        // The share button starts a chooser. The ACTION_SEND intent itself rides in its
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri from the app's "<package>.provider" authority, naming the
        // saved file.
        assertEquals(screen.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(open.getStringExtra("uri")).getName()));
        // Opening the Uri through the content resolver must decode to the shown width, proving the
        // provider serves the saved picture.
        try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
            assertEquals(bitmap(screen, R.id.share_iv).getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }

        MyGridView grid = screen.findViewById(R.id.share_grid);
        // Two share apps come from the synced list. Clicking item 1 opens its market link.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 0);
        assertEquals("market://details?id=com.example.app3", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
