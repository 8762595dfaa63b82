// Stand-in for Google Mobile Ads' NativeContentAdView: a NativeAdView with a content ad's assets.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageView(View view) {
        assetViews.put("image", view);
    }

    public void setLogoView(View view) {
        assetViews.put("logo", view);
    }

    public void setAdvertiserView(View view) {
        assetViews.put("advertiser", view);
    }
}
