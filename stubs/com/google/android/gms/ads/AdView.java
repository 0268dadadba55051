/*
 * Stand-in for the Google Mobile Ads banner: no ad network can be reached here. loadAd reports a
 * loaded ad to its listener at once; the banner shows its ad unit id as plain text.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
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
        setText("Ad: " + mAdUnitId);
        Log.i("AdView", "banner " + mAdUnitId + " loaded");
        if (mAdListener != null) mAdListener.onAdLoaded();
    }

    public void destroy() {
        mAdListener = null;
    }
}
