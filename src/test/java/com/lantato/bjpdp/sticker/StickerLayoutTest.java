/*
 * Robolectric tests of StickerLayout's touch handling, checked against rendered pixels rather than
 * internal state. Helpers shared from FinalActivityTest start the activity, send a drag as touch
 * events, capture a view to a bitmap, and find the bounding box of one colour. The square sticker
 * is found by its blue fill, and its three controls by the pure colours in CONTROLS. A missing
 * colour gives null bounds, which is how removal and hidden controls are detected.
 */
package com.lantato.bjpdp.sticker;

import static com.lantato.bjpdp.activity.FinalActivityTest.bounds;
import static com.lantato.bjpdp.activity.FinalActivityTest.capture;
import static com.lantato.bjpdp.activity.FinalActivityTest.drag;
import static com.lantato.bjpdp.activity.FinalActivityTest.STICKER1;
import static com.lantato.bjpdp.activity.FinalActivityTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.lantato.bjpdp.R;
import com.lantato.bjpdp.activity.FinalActivity;
import com.lantato.bjpdp.helper.Glob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerLayoutTest {
    private static final int SQUARE = Color.rgb(30, 136, 229);
    private static final int[] CONTROLS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Boxes are {left, top, right, bottom} with inclusive edges, hence the +1: a box from 10 to
     * 105 is 96 px wide.
     */
    private static int width(int[] box) {
        return box[2] - box[0] + 1;
    }

    @Test
    public void dragMovesZoomScalesRotateTurnsAndRemoveDeletes() {
        FinalActivity activity = start();
        StickerLayout layout = activity.findViewById(R.id.sticker_layout4);
        layout.addSticker(Glob.Sticker[1]);
        // Touches start at the layout's centre, where the added sticker is expected to sit.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        int[] before = bounds(capture(layout), SQUARE);

        drag(layout, x, y, x + 30, y + 20);
        x += 30;
        y += 20;
        int[] moved = bounds(capture(layout), SQUARE);
        // A plain drag must shift all four edges by exactly the drag offset, with no change of
        // size.
        assertArrayEquals(new int[]{before[0] + 30, before[1] + 20, before[2] + 30, before[3] + 20}, moved);

        // The 96 px sticker's zoom control sits at its bottom-right corner; twice as far from the centre is twice the size.
        drag(layout, x + 48, y + 48, x + 96, y + 96);
        int zoomed = width(bounds(capture(layout), SQUARE));
        // A 2 px tolerance absorbs rounding when the square is scaled and redrawn.
        assertEquals(2 * width(moved), zoomed, 2);

        // The rotate control, top-right at -45 degrees, dragged to 0 degrees turns the square by 45: sqrt(2) times as wide.
        drag(layout, x + 96, y - 96, x + 136, y);
        // The rotated square's edges are antialiased, so its measured width gets a looser 4 px
        // tolerance.
        assertEquals(zoomed * Math.sqrt(2), width(bounds(capture(layout), SQUARE)), 4);

        // The remove control follows the top-left corner, now straight above the centre.
        drag(layout, x, y - 136, x, y - 136);
        // A zero-length drag acts as a tap on the remove control; afterwards no square-coloured
        // pixel may remain.
        assertNull(bounds(capture(layout), SQUARE));
    }

    @Test
    public void touchedStickerComesToTheFront() {
        FinalActivity activity = start();
        StickerLayout layout = activity.findViewById(R.id.sticker_layout4);
        layout.addSticker(Glob.Sticker[0]);
        layout.addSticker(Glob.Sticker[1]);
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        // The square, added last and on top, moves aside; then the circle is touched and dragged onto it.
        drag(layout, x, y, x + 60, y);
        drag(layout, x, y, x + 60, y);
        // The pixel where both stickers now overlap shows the circle's colour, so the touched
        // circle is drawn above the square.
        assertEquals(STICKER1, capture(layout).getPixel((int) x + 60, (int) y));
    }

    @Test
    public void tapOnEmptyCanvasHidesControlsFromTheCapture() {
        FinalActivity activity = start();
        StickerLayout layout = activity.findViewById(R.id.sticker_layout4);
        layout.addSticker(Glob.Sticker[1]);
        for (int color : CONTROLS) {
            assertNotNull(bounds(capture(layout), color));
        }
        // A zero-length drag at (5, 5), away from the sticker, is a tap on empty canvas.
        drag(layout, 5, 5, 5, 5);
        // Runs any work the tap posted to the main thread, so the capture below sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
        View saved = activity.findViewById(R.id.save_layout4);
        // The square still shows in the saved layout, so only the controls disappear, not the
        // sticker itself.
        assertNotNull(bounds(capture(saved), SQUARE));
        for (int color : CONTROLS) {
            assertNull(bounds(capture(saved), color));
        }
    }
}
