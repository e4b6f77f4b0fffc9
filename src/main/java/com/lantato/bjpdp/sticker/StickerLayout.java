/*
 * Keeps stickers in a list in drawing order, each a bitmap with centre, scale and angle in layout
 * coordinates. Each ACTION_DOWN picks a mode through touchDown, and each ACTION_MOVE then moves,
 * scales or turns the selected sticker. onDraw paints the stickers, the selected one's frame and
 * its control icons before any children are drawn. setZoomRes, setRemoveRes and setRotateRes must
 * be called before a sticker is selected, since onDraw and touchDown use those bitmaps whenever
 * one is.
 */
package com.lantato.bjpdp.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over the layout below it. The selected sticker shows a frame and three controls:
 * remove at its top-left corner, rotate at its top-right and zoom at its bottom-right. Dragging a
 * sticker moves it, dragging zoom scales it and dragging rotate turns it about its centre. A touch
 * that hits no sticker goes to the layout itself.
 */
public class StickerLayout extends FrameLayout {
    /**
     * REMOVE is not NONE, so the rest of a gesture that removed a sticker is consumed but changes
     * nothing.
     */
    private static final int NONE = 0, MOVE = 1, ZOOM = 2, ROTATE = 3, REMOVE = 4;

    /**
     * The last element is drawn last, so it shows on top, and touchDown tests it first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private Sticker selected;
    private Bitmap zoomBitmap, removeBitmap, rotateBitmap;
    private int mode = NONE;
    private float lastX, lastY, downScale, downAngle, downDistance, downTouchAngle;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; clearing this flag makes it run.
        setWillNotDraw(false);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setZoomRes(int res) {
        zoomBitmap = BitmapFactory.decodeResource(getResources(), res);
    }

    public void setRemoveRes(int res) {
        removeBitmap = BitmapFactory.decodeResource(getResources(), res);
    }

    public void setRotateRes(int res) {
        rotateBitmap = BitmapFactory.decodeResource(getResources(), res);
    }

    public void addSticker(int drawableId) {
        addSticker(BitmapFactory.decodeResource(getResources(), drawableId));
    }

    public void addSticker(Bitmap bitmap) {
        // A new sticker is centred, unscaled, selected and on top; before the first layout the
        // size is 0, so it lands at (0, 0).
        selected = new Sticker(bitmap, getWidth() / 2f, getHeight() / 2f);
        stickers.add(selected);
        invalidate();
    }

    /** Hides every sticker's frame and controls, so only the sticker images are drawn. */
    public void getPreview() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            // Translate, then rotate, then scale: the bitmap drawn about the origin turns and
            // grows about its own centre.
            canvas.translate(sticker.x, sticker.y);
            canvas.rotate(sticker.angle);
            canvas.scale(sticker.scale, sticker.scale);
            float w = sticker.bitmap.getWidth() / 2f, h = sticker.bitmap.getHeight() / 2f;
            canvas.drawBitmap(sticker.bitmap, -w, -h, null);
            if (sticker == selected) {
                canvas.drawRect(-w, -h, w, h, framePaint);
            }
            canvas.restore();
        }
        // Controls are drawn outside the transformed canvas, so they stay upright and unscaled at
        // the corners corner() computes.
        if (selected != null) {
            drawControl(canvas, removeBitmap, selected.corner(-1, -1));
            drawControl(canvas, rotateBitmap, selected.corner(1, -1));
            drawControl(canvas, zoomBitmap, selected.corner(1, 1));
        }
    }

    private void drawControl(Canvas canvas, Bitmap control, float[] point) {
        canvas.drawBitmap(control, point[0] - control.getWidth() / 2f, point[1] - control.getHeight() / 2f, null);
    }

    private static boolean hits(Bitmap control, float[] point, float x, float y) {
        // A box of the control's own size around the point: a 40 px icon at (100, 50) accepts x
        // 80..120 and y 30..70.
        return Math.abs(x - point[0]) <= control.getWidth() / 2f && Math.abs(y - point[1]) <= control.getHeight() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mode = touchDown(x, y);
            lastX = x;
            lastY = y;
            invalidate();
        }
        if (mode == NONE) {
            // A touch that hits nothing goes to FrameLayout's handling and leaves the selection as
            // it was.
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mode == MOVE) {
                // The step since the last event is added, so the sticker keeps its offset from the
                // finger.
                selected.x += x - lastX;
                selected.y += y - lastY;
            } else if (mode == ZOOM) {
                // Scale is the start scale times the ratio of distances from the centre: a touch
                // 100 px out at scale 1 dragged to 150 px gives 1.5.
                selected.scale = downScale * distance(x, y) / downDistance;
            } else if (mode == ROTATE) {
                // The start angle plus how far the finger has turned about the centre: a finger
                // turned from 0° to 90° takes a 30° sticker to 120°.
                selected.angle = downAngle + touchAngle(x, y) - downTouchAngle;
            }
            lastX = x;
            lastY = y;
            invalidate();
        }
        return true;
    }

    /** Picks what a touch at (x, y) acts on: a control of the selected sticker first, then the topmost sticker. */
    private int touchDown(float x, float y) {
        if (selected != null) {
            downScale = selected.scale;
            downAngle = selected.angle;
            downDistance = distance(x, y);
            downTouchAngle = touchAngle(x, y);
            // Controls are tested remove, rotate, zoom, before any sticker body, so a control over
            // another sticker wins.
            if (hits(removeBitmap, selected.corner(-1, -1), x, y)) {
                stickers.remove(selected);
                selected = null;
                return REMOVE;
            }
            if (hits(rotateBitmap, selected.corner(1, -1), x, y)) {
                return ROTATE;
            }
            if (hits(zoomBitmap, selected.corner(1, 1), x, y)) {
                return ZOOM;
            }
        }
        // Searches top down and moves the hit sticker to the end, so it is drawn on top and found
        // first next time.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.contains(x, y)) {
                stickers.remove(i);
                stickers.add(sticker);
                selected = sticker;
                return MOVE;
            }
        }
        return NONE;
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - selected.x, y - selected.y);
    }

    private float touchAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - selected.y, x - selected.x));
    }

    private static class Sticker {
        final Bitmap bitmap;
        float x, y, scale = 1, angle = 0;

        Sticker(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }

        /** The corner (dx, dy), each -1 or 1, of the sticker as drawn, in the layout's coordinates. */
        float[] corner(int dx, int dy) {
            double a = Math.toRadians(angle);
            float cx = dx * bitmap.getWidth() / 2f * scale, cy = dy * bitmap.getHeight() / 2f * scale;
            // A 100×60 bitmap at scale 1 and 90° puts corner (1, 1), offset (50, 30), at (x − 30,
            // y + 50).
            return new float[]{x + (float) (cx * Math.cos(a) - cy * Math.sin(a)), y + (float) (cx * Math.sin(a) + cy * Math.cos(a))};
        }

        boolean contains(float px, float py) {
            double a = Math.toRadians(-angle);
            double dx = px - x, dy = py - y;
            // Rotating the point back by the sticker's angle into its own axes makes the half-size
            // box test follow the rotated outline.
            double rx = dx * Math.cos(a) - dy * Math.sin(a), ry = dx * Math.sin(a) + dy * Math.cos(a);
            return Math.abs(rx) <= bitmap.getWidth() / 2f * scale && Math.abs(ry) <= bitmap.getHeight() / 2f * scale;
        }
    }
}
