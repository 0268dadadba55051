/*
 * Stand-in for the Play in-app billing helper: no store can be reached here. It answers as a store
 * where nothing has been bought: setup succeeds, the inventory holds no purchase, and a purchase
 * flow finishes with a failure and no purchase. Each answer comes later on the main thread, as the
 * store's do.
 */
package com.DalleDor.LockScreenRotation.subapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAsyncInProgress;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK)));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        mHandler.post(() -> {
            flagEndAsync();
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Inventory());
        });
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        mHandler.post(() -> {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), null);
        });
    }

    /** No purchase screen is ever opened, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start " + operation + ": another operation is in progress.");
        }
        mAsyncInProgress = true;
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
    }
}
