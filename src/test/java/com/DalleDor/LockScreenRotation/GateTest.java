/*
 * Tests BuyActivity, the purchase screen. Depending on the store shadow and the "enabled_inapp"
 * remote flag, it either stays on the plan choice or finishes into MainActivity. It writes is_ads
 * 1 when a subscription is owned or bought. It writes 0 when nothing is owned or in-app is off. A
 * failed billing setup leaves is_ads as it was.
 */
package com.DalleDor.LockScreenRotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import com.DalleDor.LockScreenRotation.activities.BuyActivity;
import com.DalleDor.LockScreenRotation.activities.MainActivity;
import com.DalleDor.LockScreenRotation.dialogs.DialogOne;
import com.DalleDor.LockScreenRotation.util.Remote;
import java.time.Duration;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 1 to 3: the start-up gate, the plan choice and subscribing on the purchase screen. */
public class GateTest extends AppTestCase {
    /**
     * A null intent launches the screen without the "status" extra, as a normal start does.
     */
    private BuyActivity launch(Intent intent) {
        return launch(BuyActivity.class, intent);
    }

    @Test
    public void withNothingOwnedThePurchaseScreenShows() {
        // is_ads starts at 1, so the 0 asserted below shows that an empty inventory reset it.
        setIsAds(1);
        BuyActivity buy = launch(null);
        assertEquals(0, isAds());
        assertFalse(buy.isFinishing());
        assertNotNull(buy.findViewById(R.id.btnSub));
        assertNull(nextStarted());
    }

    @Test
    @Config(shadows = Store.OwnsEverything.class)
    public void anOwnedSubscriptionTurnsAdsOffAndGoesToMain() {
        BuyActivity buy = launch(null);
        assertEquals(1, isAds());
        assertTrue(buy.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());

        // With status 1 an owned subscription still closes the screen, but no MainActivity
        // follows.
        assertTrue(launch(new Intent().putExtra("status", 1)).isFinishing());
        assertNull("status 1 starts no MainActivity", nextStarted());
    }

    @Test
    @Config(shadows = Store.FailsSetup.class)
    public void aFailedSetupGoesOnToMainAndKeepsIsAds() {
        // After a failed setup the screen still moves on to MainActivity, and is_ads keeps the 1
        // set before launch.
        setIsAds(1);
        assertTrue(launch(null).isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(1, isAds());
    }

    @Test
    public void withInAppOffItGoesStraightToMain() {
        setIsAds(1);
        // The Remote instance is shared, so its default is put back in finally; otherwise a failed
        // assertion would leave in-app off for anything that reads it later.
        Remote.Companion.getInstance().getConfig().setDefaults(Collections.singletonMap("enabled_inapp", false));
        try {
            assertTrue(launch(null).isFinishing());
        } finally {
            Remote.Companion.getInstance().getConfig().setDefaults(Collections.singletonMap("enabled_inapp", true));
        }
        // Turning in-app off also clears is_ads to 0.
        assertEquals(0, isAds());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void thePlanRowsSwitchThePlanAndTheCloseButtonComesAfterFourSeconds() {
        BuyActivity buy = launch(null);
        RadioButton year = buy.findViewById(R.id.radioYear);
        RadioButton month = buy.findViewById(R.id.radioMonth);
        // The arrow image is animated, and the trial text names the three-day free trial.
        assertNotNull(buy.findViewById(R.id.imgRight).getAnimation());
        assertTrue(((TextView) buy.findViewById(R.id.textVer)).getText().toString().contains("3-DAYS FREE TRIAL"));

        // Clicking the monthly row or the yearly radio button selects that plan alone; the yearly
        // subtitle shows only while the yearly plan is chosen.
        buy.findViewById(R.id.rlMonth).performClick();
        assertTrue(month.isChecked());
        assertFalse(year.isChecked());
        assertEquals(View.GONE, buy.findViewById(R.id.textSubYear).getVisibility());
        year.performClick();
        assertTrue(year.isChecked());
        assertFalse(month.isChecked());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.textSubYear).getVisibility());

        View close = buy.findViewById(R.id.imgCloses);
        // The close button stays hidden until the looper clock moves four seconds ahead; clicking
        // it then opens DialogOne.
        assertFalse(close.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(close.isShown());
        close.performClick();
        assertEquals(DialogOne.class.getName(), nextStarted());
    }

    @Test
    public void subscribingWithNoStoreLogsTheFailureOfTheChosenPlanAndStays() {
        BuyActivity buy = launch(null);
        // The yearly trial plan is chosen by default, so the first failure logs buyFailMainFree;
        // after picking the monthly row the failure logs buyFailMainPaid.
        buy.findViewById(R.id.btnSub).performClick();
        idle();
        assertTrue(logged("FirebaseAnalytics", "buyFailMainFree"));
        buy.findViewById(R.id.rlMonth).performClick();
        buy.findViewById(R.id.btnSub).performClick();
        idle();
        assertTrue(logged("FirebaseAnalytics", "buyFailMainPaid"));
        // A failed purchase keeps the screen open and is_ads at 0.
        assertFalse(buy.isFinishing());
        assertEquals(0, isAds());
    }

    @Test
    @Config(shadows = Store.Sells.class)
    public void aSuccessfulPurchaseTurnsAdsOffAndGoesToMain() {
        BuyActivity buy = launch(null);
        buy.findViewById(R.id.btnSub).performClick();
        // Sells delivers the result through the main looper, so the purchase only completes on
        // this idle.
        idle();
        assertEquals(1, isAds());
        assertTrue(buy.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
        // The success event names the default free plan.
        assertTrue(logged("FirebaseAnalytics", "buySuccessMainFree"));
    }

    @Test
    public void backGoesOnToMain() {
        BuyActivity buy = launch(null);
        // Back leaves the same way an owned subscription does: finish, then MainActivity.
        buy.onBackPressed();
        assertTrue(buy.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }
}
