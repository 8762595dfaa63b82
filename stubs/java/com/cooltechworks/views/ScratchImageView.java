// Stand-in for ScratchImageView (com.cooltechworks.views), which no registry serves. Written from
// its callers: an image under a grey scratch layer that touch strokes wear away; after each stroke
// the revealed part (0..1) goes to the listener, and scratching stops once it reaches the freeze
// part. clear() reveals everything.
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScratchImageView extends AppCompatImageView {

    public interface IRevealListener {
        void onRevealed(ScratchImageView iv);

        void onRevealPercentChangedListener(ScratchImageView siv, float percent);
    }

    private static final int LAYER_COLOR = 0xFFC0C0C0;

    // The layer's pixels are cleared here directly, point by point along each stroke, so the
    // revealed part is an exact count of cleared pixels.
    private Bitmap layer;
    private boolean[] cleared;
    private int clearedCount;
    private boolean revealedAll;
    private float freezeRevealing = 1f;
    private int strokeWidth = 1;
    private float lastX, lastY;
    private IRevealListener revealListener;

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scratching stops once this part (0..1) of the layer is revealed. */
    public void setFreezeRevealing(float freezeRevealing) {
        this.freezeRevealing = freezeRevealing;
    }

    public float getFreezeRevealing() {
        return freezeRevealing;
    }

    /** The width of the scratching stroke, in pixels. */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setRevealListener(IRevealListener revealListener) {
        this.revealListener = revealListener;
    }

    /** Removes the whole layer. */
    public void clear() {
        revealedAll = true;
        if (layer != null) {
            layer.eraseColor(Color.TRANSPARENT);
            clearedCount = cleared.length;
        }
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, 1f);
            revealListener.onRevealed(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layer = null;
        if (w > 0 && h > 0 && !revealedAll) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layer.eraseColor(LAYER_COLOR);
            cleared = new boolean[w * h];
            clearedCount = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null && !revealedAll) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    private float revealed() {
        return layer == null ? 1f : (float) clearedCount / cleared.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null || revealedAll) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                scratch(lastX, lastY, x, y);
                strokeDone();
                break;
            case MotionEvent.ACTION_CANCEL:
                strokeDone();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void strokeDone() {
        if (revealListener == null) {
            return;
        }
        float part = revealed();
        revealListener.onRevealPercentChangedListener(this, part);
        if (clearedCount == cleared.length) {
            revealedAll = true;
            revealListener.onRevealed(this);
        }
    }

    // Clears round dabs of the stroke's width every half radius (at least every half pixel) along
    // the segment.
    private void scratch(float x0, float y0, float x1, float y1) {
        float r = strokeWidth / 2f;
        float step = Math.max(0.5f, r / 2f);
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / step));
        for (int i = 0; i <= steps && revealed() < freezeRevealing; i++) {
            dab(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, r);
        }
        invalidate();
    }

    // Clears the pixel under (cx, cy) and every pixel whose centre lies within r of it.
    private void dab(float cx, float cy, float r) {
        int w = layer.getWidth();
        int h = layer.getHeight();
        int px = (int) Math.floor(cx);
        int py = (int) Math.floor(cy);
        for (int y = Math.max(0, (int) Math.floor(cy - r)); y <= Math.min(h - 1, (int) Math.ceil(cy + r)); y++) {
            for (int x = Math.max(0, (int) Math.floor(cx - r)); x <= Math.min(w - 1, (int) Math.ceil(cx + r)); x++) {
                float dx = x + 0.5f - cx;
                float dy = y + 0.5f - cy;
                boolean inside = dx * dx + dy * dy < r * r || (x == px && y == py);
                if (inside && !cleared[y * w + x]) {
                    cleared[y * w + x] = true;
                    clearedCount++;
                    layer.setPixel(x, y, Color.TRANSPARENT);
                }
            }
        }
    }
}
