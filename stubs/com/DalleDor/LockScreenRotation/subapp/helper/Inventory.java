/* Part of the billing helper's stand-in (see IabHelper): the purchases the store reports owned. */
package com.DalleDor.LockScreenRotation.subapp.helper;

public class Inventory {
    /** Nothing has been bought in the stand-in's store. */
    public boolean hasPurchase(String sku) {
        return false;
    }
}
