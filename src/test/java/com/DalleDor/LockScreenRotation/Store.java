/*
 * Robolectric shadows that replace billing helper methods. They let tests simulate a store where
 * every SKU is owned, a purchase succeeds, or setup fails. A test picks one with @Config(shadows =
 * ...); without one, the helper classes run unchanged.
 */
package com.DalleDor.LockScreenRotation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.DalleDor.LockScreenRotation.subapp.helper.IabHelper;
import com.DalleDor.LockScreenRotation.subapp.helper.IabResult;
import com.DalleDor.LockScreenRotation.subapp.helper.Inventory;
import com.DalleDor.LockScreenRotation.subapp.helper.Purchase;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** Test code alone: shadows that turn the billing stand-in into a store that owns, sells or fails. */
public final class Store {
    @Implements(Inventory.class)
    public static class OwnsEverything {
        @Implementation
        protected boolean hasPurchase(String sku) {
            // Every SKU asked about counts as owned.
            return true;
        }
    }

    @Implements(IabHelper.class)
    public static class Sells {
        @Implementation
        protected void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                IabHelper.OnIabPurchaseFinishedListener listener) {
            Purchase purchase = new Purchase();
            // Only the SKU is set on the purchase, through reflection on its mSku field.
            ReflectionHelpers.setField(purchase, "mSku", sku);
            // The result with code 0 is posted to the main looper rather than delivered inline, so
            // callers must idle before asserting.
            new Handler(Looper.getMainLooper()).post(() -> listener.onIabPurchaseFinished(new IabResult(0), purchase));
        }
    }

    @Implements(IabHelper.class)
    public static class FailsSetup {
        @Implementation
        protected void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
            // Setup finishes asynchronously with code 3, which GateTest expects to take the path
            // for a failed setup.
            new Handler(Looper.getMainLooper()).post(() -> listener.onIabSetupFinished(new IabResult(3)));
        }
    }
}
