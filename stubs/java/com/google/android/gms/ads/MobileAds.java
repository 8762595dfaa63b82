// Stand-in for Google Mobile Ads' MobileAds: hands out a RewardedVideoAd that loads when a
// network is up and, shown, plays through to its callbacks (opened, started, rewarded with one
// "coin", completed, closed), each posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new Rewarded(context);
    }

    /** An ad can be fetched only while a network is connected. */
    static boolean online(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class Rewarded implements RewardedVideoAd, RewardItem {
        private final Context context;
        private RewardedVideoAdListener listener;
        private boolean loaded, destroyed;

        Rewarded(Context context) {
            this.context = context;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            // The ad unit ID and request are ignored; only connectivity decides whether loading
            // succeeds.
            final boolean ok = online(context);
            post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed || listener == null) return;
                    loaded = ok;
                    if (ok) listener.onRewardedVideoAdLoaded();
                    else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            });
        }

        @Override
        public void show() {
            if (!loaded) return;
            loaded = false;
            // No video plays: all five callbacks run in one posted task, not as the user watches
            // and closes the ad.
            post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed || listener == null) return;
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewarded(Rewarded.this);
                    listener.onRewardedVideoCompleted();
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public String getType() {
            // Fixed reward here; the real RewardItem carries the type and amount set for the ad
            // unit.
            return "coin";
        }

        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void destroy(Context context) {
            destroyed = true;
            listener = null;
        }
    }
}
