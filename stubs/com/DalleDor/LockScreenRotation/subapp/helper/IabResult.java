/* Part of the billing helper's stand-in (see IabHelper): the outcome of a billing operation. */
package com.DalleDor.LockScreenRotation.subapp.helper;

public class IabResult {
    private final int mResponse;

    public IabResult(int response) {
        mResponse = response;
    }

    public boolean isFailure() {
        return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
