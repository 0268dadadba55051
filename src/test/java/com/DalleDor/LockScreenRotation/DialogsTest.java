/*
 * Tests the three offer dialogs, each launched with status 1. When a subscription is owned, each
 * dialog closes itself and sets is_ads to 1. Otherwise their buttons open MainActivity or
 * DialogThree, show a rewarded video, or try a purchase. Without a store shadow that purchase
 * fails, and the failure is logged to analytics under a per-dialog event name.
 */
package com.DalleDor.LockScreenRotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.DalleDor.LockScreenRotation.activities.MainActivity;
import com.DalleDor.LockScreenRotation.dialogs.DialogOne;
import com.DalleDor.LockScreenRotation.dialogs.DialogThree;
import com.DalleDor.LockScreenRotation.dialogs.DialogTwo;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Jobs 4, 12 to 14: the offer dialogs and Unity Ads' readiness. */
public class DialogsTest extends AppTestCase {
    /**
     * Status 1 is the launch the main screen uses; on BuyActivity the same extra stops it from
     * starting MainActivity when it finishes.
     */
    private static final Intent FROM_MAIN = new Intent().putExtra("status", 1);

    @Test
    public void dialogOneBuysTheFreeSkuOrOpensMain() {
        DialogOne one = launch(DialogOne.class, FROM_MAIN);
        one.findViewById(R.id.btnNotNow).performClick();
        // "Not now" moves on to MainActivity without closing the purchase path.
        assertEquals(MainActivity.class.getName(), nextStarted());
        // With no store shadow the free-SKU purchase fails: the dialog finishes, logs
        // buyFailDialog1 and leaves is_ads at 0.
        one.findViewById(R.id.btnFree).performClick();
        idle();
        assertTrue(one.isFinishing());
        assertTrue(logged("FirebaseAnalytics", "buyFailDialog1"));
        assertEquals(0, isAds());
    }

    @Test
    @Config(shadows = Store.OwnsEverything.class)
    public void anOwnedSubscriptionClosesEachOffer() {
        for (Class<? extends Activity> dialog : java.util.List.of(DialogOne.class, DialogTwo.class, DialogThree.class)) {
            // is_ads is reset before each launch, so the 1 asserted next must have been written by
            // this dialog and not left over from the previous one.
            setIsAds(0);
            assertTrue(dialog.getSimpleName(), launch(dialog, FROM_MAIN).isFinishing());
            assertEquals(dialog.getSimpleName(), 1, isAds());
        }
        // None of the three dialogs started another activity while closing.
        assertNull(nextStarted());
    }

    @Test
    public void dialogTwoBuysTheFreeSkuAndLeavingItOpensDialogThree() {
        ActivityController<DialogTwo> left = Robolectric.buildActivity(DialogTwo.class, FROM_MAIN).setup();
        idle();
        // Pausing a DialogTwo that was not bought from starts DialogThree.
        left.pause();
        assertEquals(DialogThree.class.getName(), nextStarted());

        ActivityController<DialogTwo> bought = Robolectric.buildActivity(DialogTwo.class, FROM_MAIN).setup();
        idle();
        bought.get().findViewById(R.id.btnFree2).performClick();
        idle();
        assertTrue(logged("FirebaseAnalytics", "buyFailDialog2"));
        assertTrue(bought.get().isFinishing());
        // That earlier DialogThree start was already taken off the queue, so null here shows that
        // pausing after a purchase attempt starts nothing.
        bought.pause();
        assertNull(nextStarted());
    }

    @Test
    public void dialogThreeStoresTheUnityPlacementsShowsTheRewardedVideoOrBuys() {
        DialogThree three = launch(DialogThree.class, FROM_MAIN);
        SharedPreferences sdk = app.getSharedPreferences("SDK", Context.MODE_PRIVATE);
        // Launching DialogThree stores both Unity placement ids in the "SDK" preferences.
        assertEquals("rewardedVideo", sdk.getString("rewardedVideo", null));
        assertEquals("video", sdk.getString("interVideo", null));
        // Cancel shows the rewarded video, which the Unity Ads tag logs, and closes the dialog.
        three.findViewById(R.id.txtCancel).performClick();
        assertTrue(logged("UnityAds", "onUnityAdsStart: rewardedVideo"));
        assertTrue(three.isFinishing());

        DialogThree buying = launch(DialogThree.class, FROM_MAIN);
        buying.findViewById(R.id.txtOk).performClick();
        idle();
        assertTrue(logged("FirebaseAnalytics", "buyFailDialog3"));
        assertTrue(buying.isFinishing());
    }
}
