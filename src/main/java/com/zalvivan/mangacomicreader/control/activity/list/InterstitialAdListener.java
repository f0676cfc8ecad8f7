/*
 * Shows the activity's interstitial as soon as it finishes loading, reading the ad from the
 * activity's field. Closed and failed-load events only run the base listener's behaviour.
 */
package com.zalvivan.mangacomicreader.control.activity.list;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
    final ChapActivity activity;

    InterstitialAdListener(ChapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        if (this.activity.interstitialAd != null && this.activity.interstitialAd.isLoaded()) {
            this.activity.interstitialAd.show();
        }
    }

    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }
}
