/*
 * Robolectric tests that drive FinalActivity through its views and read back what it drew, wrote
 * or started. The static helpers are shared with Start: start() seeds EditActivity.bitmap before
 * building the activity, capture() draws a view into a bitmap, and bounds() finds where a colour
 * landed. touch, drag and click feed input and run the main looper. The save tests replace the
 * AsyncTask executor with a direct call so the background work finishes inside click().
 */
package com.lantato.bjpdp.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantato.bjpdp.R;
import com.lantato.bjpdp.helper.Glob;
import com.lantato.bjpdp.sticker.StickerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    /** FinalActivity as MainActivity leaves it, over a grey photo. */
    public static FinalActivity start() {
        // Set before the activity is built, as FinalActivity reads it once in onCreate; grey keeps
        // it apart from the red searched for later.
        EditActivity.bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        EditActivity.bitmap.eraseColor(Color.GRAY);
        FinalActivity activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
        // Runs posted work so views are laid out before they are captured or touched.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Bitmap capture(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The bounds {left, top, right, bottom} of the pixels of that colour, or null when there are none. */
    public static int[] bounds(Bitmap bitmap, int color) {
        int[] box = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    // A single match at (5, 7) gives {5, 7, 5, 7}; each later match widens the
                    // box.
                    box = box == null ? new int[]{x, y, x, y}
                            : new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                }
            }
        }
        return box;
    }

    public static void touch(View view, int action, float x, float y) {
        // Sent through dispatchTouchEvent, so HorizontalListView's override sees each event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A finger down at one point and up at another; the same point is a tap. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // With one MOVE, a zero-length drag stays within the touch slop and GestureDetector
        // reports a tap, while a 60 px one reports a scroll.
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Clicks the view and runs what the click posts, as a dialog's buttons do. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour of Glob.Sticker[0]. */
    public static final int STICKER1 = Color.rgb(229, 57, 53);

    @Test
    public void mainButtonTogglesToolPanel() {
        FinalActivity activity = start();
        View panel = activity.findViewById(R.id.right_layout4);
        // The panel starts hidden and each press of main_button4 flips it.
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.main_button4).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.main_button4).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void backIconReturnsToMainAndBackKeyStays() {
        FinalActivity activity = start();
        // The back key must not finish the screen; only the back icon leaves, starting
        // MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back4).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void stickerStripTogglesAndItsItemsAddStickers() {
        FinalActivity activity = start();
        View strip = activity.findViewById(R.id.sticker_horizontal4);
        click(activity.findViewById(R.id.sticker4));
        assertEquals(View.VISIBLE, strip.getVisibility());

        // Items are 64 px wide: a tap at x = 150 is on item 2; after a drag of 60 px to the left, on item 3.
        drag(strip, 150, 30, 150, 30);
        // onScroll only requests a layout, so the idle lets the new scrollX take effect before the
        // next tap.
        drag(strip, 150, 30, 90, 30);
        shadowOf(Looper.getMainLooper()).idle();
        drag(strip, 150, 30, 150, 30);
        Bitmap canvas = capture(activity.findViewById(R.id.sticker_layout4));
        // Each sticker is found by one pixel of its own drawable: items 2 and 3 were added by the
        // taps, item 0 never was.
        assertNotNull(bounds(canvas, BitmapFactory.decodeResource(activity.getResources(), Glob.Sticker[2]).getPixel(48, 70)));
        assertNotNull(bounds(canvas, BitmapFactory.decodeResource(activity.getResources(), Glob.Sticker[3]).getPixel(48, 48)));
        assertNull(bounds(canvas, BitmapFactory.decodeResource(activity.getResources(), Glob.Sticker[0]).getPixel(48, 48)));

        activity.findViewById(R.id.sticker4).performClick();
        // A second press hides the strip again.
        assertEquals(View.GONE, strip.getVisibility());
    }

    private static AlertDialog openTextDialog(FinalActivity activity, String typed) {
        activity.findViewById(R.id.text4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext2)).setText(typed);
        // Idles after typing so anything the text change posted has run before the preview is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void textDialogPreviewsTypingFontAndPickedColour() {
        FinalActivity activity = start();
        AlertDialog dialog = openTextDialog(activity, "Hello");
        TextView preview = dialog.findViewById(R.id.textview2);
        assertEquals("Hello", preview.getText().toString());
        dialog.findViewById(R.id.tf24).performClick();
        assertNotNull(activity.ttf24);
        // The preview must use the very Typeface instance the activity keeps in ttf24.
        assertSame(activity.ttf24, preview.getTypeface());

        int before = preview.getCurrentTextColor();
        dialog.findViewById(R.id.color_picker2).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE));
        // Cancelling the colour picker leaves the preview colour as it was.
        assertEquals(before, preview.getCurrentTextColor());

        // The picker starts at hue 0; its saturation/brightness square's top-right corner is pure red.
        dialog.findViewById(R.id.color_picker2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0);
        click(picker.getButton(Dialog.BUTTON_POSITIVE));
        // OK applies the picked colour to the preview.
        assertEquals(Color.RED, preview.getCurrentTextColor());
    }

    @Test
    public void textDialogOkAddsTheTextAsStickerOnlyWhenThereIsText() {
        FinalActivity activity = start();
        View canvas = activity.findViewById(R.id.sticker_layout4);
        // The empty canvas is the reference: cancelling, or OK with empty text, must leave it
        // pixel for pixel the same.
        Bitmap empty = capture(canvas);
        click(openTextDialog(activity, "Hello").getButton(Dialog.BUTTON_NEGATIVE));
        click(openTextDialog(activity, "").getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(capture(canvas).sameAs(empty));
        click(openTextDialog(activity, "Hello").getButton(Dialog.BUTTON_POSITIVE));
        assertFalse(capture(canvas).sameAs(empty));
    }

    /**
     * Adds Glob.Sticker[0], so every output has STICKER1 pixels to find.
     */
    private static FinalActivity startWithSticker() {
        FinalActivity activity = start();
        ((StickerLayout) activity.findViewById(R.id.sticker_layout4)).addSticker(Glob.Sticker[0]);
        return activity;
    }

    @Test
    public void saveWaitsForPermissionThenWritesANewPngOfTheCanvasEachTime() {
        // AsyncTask work runs on the calling thread, so a save finishes inside the call that
        // starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FinalActivity activity = startWithSticker();
        View canvas = activity.findViewById(R.id.save_layout4);
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.appname);
        click(activity.findViewById(R.id.save4));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The first click only asks for permission, so nothing is written yet.
        assertFalse(folder.exists());
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer the request, so the result is delivered by hand; the shadow
        // grants make the permission checks that follow pass.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The progress dialog shown while saving is dismissed when the save ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File saved = new File(Glob.FinalImagePath);
        assertEquals(folder, saved.getParentFile());
        // The name is 36 hex digits and dashes, as a UUID string is, plus .png.
        assertTrue(saved.getName().matches("[0-9a-f-]{36}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(canvas.getWidth(), png.getWidth());
        assertNotNull(bounds(png, STICKER1));

        click(activity.findViewById(R.id.save4));
        // Permission is now held, so the second click saves at once under a new name, leaving two
        // files.
        assertEquals(2, folder.list().length);
    }

    @Test
    public void saveThatCannotWriteTellsTheUserAndRecordsNoPath() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FinalActivity activity = startWithSticker();
        // Granting up front skips the request, so the click goes straight to writing.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Cleared so the last check shows the failed save recorded no path.
        Glob.FinalImagePath = null;
        // A plain file where the folder should be: the PNG cannot be opened for writing.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Glob.appname).createNewFile());
        click(activity.findViewById(R.id.save4));
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertNull(Glob.FinalImagePath);
    }

    @Test
    public void setAsWallpaperGivesWallpaperManagerTheCanvas() {
        FinalActivity activity = startWithSticker();
        click(activity.findViewById(R.id.set4));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Robolectric's shadow keeps the bitmap set for the system wallpaper; its height matching
        // save_layout4 shows that view was captured.
        assertEquals(activity.findViewById(R.id.save_layout4).getHeight(), wallpaper.getHeight());
        assertNotNull(bounds(wallpaper, STICKER1));
        assertEquals("Set As Wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesTheFixedFileAndOffersItThroughAChooser() throws Exception {
        FinalActivity activity = startWithSticker();
        click(activity.findViewById(R.id.share4));
        // Sharing uses one fixed path, Glob.savename plus .jpg in the app folder.
        File shared = new File(Environment.getExternalStorageDirectory(), Glob.appname + "/" + Glob.savename + ".jpg");
        assertNotNull(bounds(BitmapFactory.decodeFile(shared.getPath()), STICKER1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(Glob.appname + " Create By : " + Glob.packagename, intent.getStringExtra(Intent.EXTRA_TEXT));
        // The receiving app opens the stream through the content resolver.
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // try-with-resources closes the stream even when decoding or the check fails.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertNotNull(bounds(BitmapFactory.decodeStream(in), STICKER1));
        }
    }
}
