/* Part of the Google Mobile Ads stand-in (see AdView): a banner's size. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize();
}
