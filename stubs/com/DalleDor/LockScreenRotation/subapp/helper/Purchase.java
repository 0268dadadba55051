/* Part of the billing helper's stand-in (see IabHelper): one bought item. */
package com.DalleDor.LockScreenRotation.subapp.helper;

public class Purchase {
    private String mSku;

    public String getSku() {
        return mSku;
    }
}
