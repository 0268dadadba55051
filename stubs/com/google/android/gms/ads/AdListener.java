/* Part of the Google Mobile Ads stand-in (see AdView): what an ad tells of its loading. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
