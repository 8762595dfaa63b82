// Stand-in for FlatMerryGoRoundTransformer of the CarouselView library (com.gtomato.android.ui),
// which no registry serves. Written from its callers: items shrink and fade toward the far alpha
// as they move away from the middle of the carousel.
package com.gtomato.android.ui.transformer;

import android.view.View;

public class FlatMerryGoRoundTransformer {

    // Distance, in item widths, at which an item is fully "far".
    private static final float FAR = 3f;
    private static final float FAR_SCALE = 0.6f;

    private double farAlpha = 0.5d;

    public void setFarAlpha(double farAlpha) {
        this.farAlpha = farAlpha;
    }

    /** Called by CarouselView; position is the item's distance from the middle, in item widths. */
    public void transform(View view, float position) {
        float far = Math.min(1f, Math.abs(position) / FAR);
        view.setAlpha((float) (1d - far * (1d - farAlpha)));
        float scale = 1f - far * (1f - FAR_SCALE);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
