// Stand-in for Google Mobile Ads' NativeAppInstallAdView: a NativeAdView with an app install
// ad's assets.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only records the view; the real SDK also registers it for click tracking.
     */
    public void setMediaView(MediaView view) {
        assetViews.put("media", view);
    }

    public void setIconView(View view) {
        assetViews.put("icon", view);
    }

    public void setPriceView(View view) {
        assetViews.put("price", view);
    }

    public void setStarRatingView(View view) {
        assetViews.put("starRating", view);
    }

    public void setStoreView(View view) {
        assetViews.put("store", view);
    }
}
