package com.lantato.bjpdp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    /** FinalActivity as MainActivity leaves it, over a grey photo. */
    public static FinalActivity start() {
        EditActivity.bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        EditActivity.bitmap.eraseColor(Color.GRAY);
        FinalActivity activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Bitmap capture(View view) {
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
                    box = box == null ? new int[]{x, y, x, y}
                            : new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                }
            }
        }
        return box;
    }

    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static final int STICKER1 = Color.rgb(229, 57, 53);

    @Test
    public void mainButtonTogglesToolPanel() {
        FinalActivity activity = start();
        View panel = activity.findViewById(R.id.right_layout4);
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.main_button4).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.main_button4).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void backIconReturnsToMainAndBackKeyStays() {
        FinalActivity activity = start();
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
        activity.findViewById(R.id.sticker4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, strip.getVisibility());

        // Items are 64 px wide: a tap at x = 150 is on item 2; after a drag of 60 px to the left, on item 3.
        touch(strip, MotionEvent.ACTION_DOWN, 150, 30);
        touch(strip, MotionEvent.ACTION_UP, 150, 30);
        touch(strip, MotionEvent.ACTION_DOWN, 150, 30);
        touch(strip, MotionEvent.ACTION_MOVE, 120, 30);
        touch(strip, MotionEvent.ACTION_MOVE, 90, 30);
        touch(strip, MotionEvent.ACTION_UP, 90, 30);
        shadowOf(Looper.getMainLooper()).idle();
        touch(strip, MotionEvent.ACTION_DOWN, 150, 30);
        touch(strip, MotionEvent.ACTION_UP, 150, 30);
        Bitmap canvas = capture(activity.findViewById(R.id.sticker_layout4));
        assertTrue(bounds(canvas, BitmapFactory.decodeResource(activity.getResources(), Glob.Sticker[2]).getPixel(48, 70)) != null);
        assertTrue(bounds(canvas, BitmapFactory.decodeResource(activity.getResources(), Glob.Sticker[3]).getPixel(48, 48)) != null);
        assertNull(bounds(canvas, BitmapFactory.decodeResource(activity.getResources(), Glob.Sticker[0]).getPixel(48, 48)));

        activity.findViewById(R.id.sticker4).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }
}
