// Stand-in for ParticlesDrawable (com.doctoror.particlesdrawable), which no registry serves.
// Written from its callers: an animated background of drifting dots, each joined by a line to the
// dots near it; start() and stop() run and halt the animation.
package com.doctoror.particlesdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Random;

public class ParticlesDrawable extends Drawable implements Animatable, Runnable {

    private static final int COUNT = 40;
    private static final long FRAME_MS = 16;
    private static final float DOT_RADIUS = 4f;
    private static final float LINE_WIDTH = 1.5f;
    // Dots nearer than this part of the shorter side are joined.
    private static final float LINE_DISTANCE = 0.25f;
    // Largest speed, in parts of the bounds per second.
    private static final float SPEED = 0.08f;

    // Positions and velocities in parts of the bounds' width (x) and height (y).
    private final float[] x = new float[COUNT];
    private final float[] y = new float[COUNT];
    private final float[] vx = new float[COUNT];
    private final float[] vy = new float[COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;
    private boolean running;
    private long lastFrame;
    // Frames are timed on the main looper's clock, not by the view's Choreographer.
    private final Handler frames = new Handler(Looper.getMainLooper());

    public ParticlesDrawable() {
        Random random = new Random();
        for (int i = 0; i < COUNT; i++) {
            x[i] = random.nextFloat();
            y[i] = random.nextFloat();
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = SPEED * (0.2f + 0.8f * random.nextFloat());
            vx[i] = (float) Math.cos(angle) * speed;
            vy[i] = (float) Math.sin(angle) * speed;
        }
        dotPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(LINE_WIDTH);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            lastFrame = SystemClock.uptimeMillis();
            frames.postAtTime(this, lastFrame + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        frames.removeCallbacks(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        move((now - lastFrame) / 1000f);
        lastFrame = now;
        invalidateSelf();
        frames.postAtTime(this, now + FRAME_MS);
    }

    private void move(float seconds) {
        for (int i = 0; i < COUNT; i++) {
            x[i] += vx[i] * seconds;
            y[i] += vy[i] * seconds;
            // Bounce off the edges.
            if (x[i] < 0 || x[i] > 1) {
                vx[i] = -vx[i];
                x[i] = Math.max(0, Math.min(1, x[i]));
            }
            if (y[i] < 0 || y[i] > 1) {
                vy[i] = -vy[i];
                y[i] = Math.max(0, Math.min(1, y[i]));
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float reach = LINE_DISTANCE * Math.min(b.width(), b.height());
        for (int i = 0; i < COUNT; i++) {
            for (int j = i + 1; j < COUNT; j++) {
                float d = (float) Math.hypot((x[i] - x[j]) * b.width(), (y[i] - y[j]) * b.height());
                if (d < reach) {
                    // Lines fade out as the dots part.
                    linePaint.setAlpha((int) (alpha * (1f - d / reach)));
                    canvas.drawLine(b.left + x[i] * b.width(), b.top + y[i] * b.height(),
                            b.left + x[j] * b.width(), b.top + y[j] * b.height(), linePaint);
                }
            }
        }
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(b.left + x[i] * b.width(), b.top + y[i] * b.height(), DOT_RADIUS, dotPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        dotPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        dotPaint.setColorFilter(colorFilter);
        linePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
