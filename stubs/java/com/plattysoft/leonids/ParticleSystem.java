// Stand-in for ParticleSystem of the Leonids library (com.plattysoft.leonids), which no registry
// serves. Written from its callers: oneShot throws images of one drawable out of a view's centre,
// spinning, across the activity's window, and removes them when their time to live is over.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {

    private final Activity activity;
    private final ViewGroup root;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final Random random = new Random();
    // Speed in pixels per millisecond, rotation speed in degrees per second.
    private float speedMin, speedMax;
    private float rotationSpeedMin, rotationSpeedMax;
    private int initialRotationMin, initialRotationMax;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.root = (ViewGroup) activity.getWindow().getDecorView();
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minDegreesPerSecond, float maxDegreesPerSecond) {
        this.rotationSpeedMin = minDegreesPerSecond;
        this.rotationSpeedMax = maxDegreesPerSecond;
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        this.initialRotationMin = minAngle;
        this.initialRotationMax = maxAngle;
        return this;
    }

    /** Throws min(numParticles, maxParticles) particles out of the emitter's centre at once. */
    public void oneShot(View emitter, int numParticles) {
        int[] at = new int[2];
        int[] rootAt = new int[2];
        emitter.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        float cx = at[0] - rootAt[0] + emitter.getWidth() / 2f;
        float cy = at[1] - rootAt[1] + emitter.getHeight() / 2f;

        int n = Math.min(numParticles, maxParticles);
        final ImageView[] views = new ImageView[n];
        final float[] x0 = new float[n], y0 = new float[n], vx = new float[n], vy = new float[n];
        final float[] r0 = new float[n], vr = new float[n];
        for (int i = 0; i < n; i++) {
            ImageView view = new ImageView(activity);
            view.setImageResource(drawableRes);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            root.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            views[i] = view;
            x0[i] = cx - view.getMeasuredWidth() / 2f;
            y0[i] = cy - view.getMeasuredHeight() / 2f;
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = between(speedMin, speedMax);
            vx[i] = (float) Math.cos(angle) * speed;
            vy[i] = (float) Math.sin(angle) * speed;
            r0[i] = between(initialRotationMin, initialRotationMax);
            vr[i] = between(rotationSpeedMin, rotationSpeedMax);
            view.setTranslationX(x0[i]);
            view.setTranslationY(y0[i]);
            view.setRotation(r0[i]);
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ms = (Float) animation.getAnimatedValue();
                for (int i = 0; i < views.length; i++) {
                    views[i].setTranslationX(x0[i] + vx[i] * ms);
                    views[i].setTranslationY(y0[i] + vy[i] * ms);
                    views[i].setRotation(r0[i] + vr[i] * ms / 1000f);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ImageView view : views) {
                    root.removeView(view);
                }
            }
        });
        animator.start();
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
