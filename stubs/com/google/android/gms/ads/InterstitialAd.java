/*
 * Stand-in for the Google Mobile Ads interstitial: no ad network can be reached here. loadAd
 * reports a loaded ad to its listener at once; show() logs the ad unit that it shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (mAdListener != null) mAdListener.onAdLoaded();
    }

    public void show() {
        Log.i("InterstitialAd", "showing interstitial " + mAdUnitId);
    }
}
