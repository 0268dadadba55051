/*
 * Tests MainActivity and RotationModeActivity against the overlay permission, the saved settings
 * and the is_ads flag. MainActivity keeps asking for the draw-over-apps permission until it is
 * granted, then starts ServiceRotation. Its three switches save their settings, start the service
 * or broadcast to it, and show or hide the settings panel. While is_ads is not 1, both screens
 * show a banner and a subscribe button, and each switch opens DialogTwo.
 */
package com.DalleDor.LockScreenRotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.DalleDor.LockScreenRotation.activities.MainActivity;
import com.DalleDor.LockScreenRotation.activities.RotationModeActivity;
import com.DalleDor.LockScreenRotation.dialogs.DialogTwo;
import com.DalleDor.LockScreenRotation.service.ServiceRotation;
import com.DalleDor.LockScreenRotation.util.MyPreferenceHelper;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** Jobs 5 to 7: the overlay permission, the main screen's settings and the ads. */
public class MainActivityTest extends AppTestCase {
    private MainActivity launchGranted() {
        // Granting overlays before launch lets onCreate skip the permission request.
        ShadowSettings.setCanDrawOverlays(true);
        return launch(MainActivity.class, null);
    }

    private String nextService() {
        // Takes one intent off the started-services queue; null when none is left.
        Intent next = shadowOf(app).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The next activity started, if it is DialogTwo opened from this screen (status 1). */
    private boolean openedDialogTwo() {
        // Consumes the next started activity even when the answer is false, so each call checks
        // exactly one start.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(DialogTwo.class.getName())
                && next.getIntExtra("status", 0) == 1;
    }

    @Test
    public void itAsksForTheOverlayPermissionUntilGranted() {
        // Launched without the overlay grant, so onCreate asks for the permission for a result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // A cancelled answer makes the activity ask again and starts no service.
        shadow.receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull(nextService());

        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted and the answer is OK, ServiceRotation starts.
        shadow.receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(ServiceRotation.class.getName(), nextService());
    }

    @Test
    public void initViewRestoresTheSwitchesFromTheSavedSettings() {
        // With REBOOT "yes" and NOTIFICATION 1 saved, all three switches come up checked and the
        // settings panel is shown.
        MyPreferenceHelper.INSTANCE.setString(app, MyPreferenceHelper.REBOOT, "yes");
        MyPreferenceHelper.INSTANCE.setInt(MyPreferenceHelper.NOTIFICATION, 1, app);
        MainActivity main = launchGranted();
        assertEquals(ServiceRotation.class.getName(), nextService());
        assertTrue(((CompoundButton) main.findViewById(R.id.swtReboot)).isChecked());
        assertTrue(((CompoundButton) main.findViewById(R.id.swtRotationControl)).isChecked());
        assertTrue(((CompoundButton) main.findViewById(R.id.swtDisplayNotification)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearSetting).getVisibility());
    }

    @Test
    public void theSwitchesSaveTheirSettingAndEachOpensDialogTwoWhileAdsAreOn() {
        MainActivity main = launchGranted();
        // Clears the service start made by launch, so nextService below sees only the start caused
        // by the notification switch.
        shadowOf(app).clearStartedServices();
        assertEquals(View.GONE, main.findViewById(R.id.linearSetting).getVisibility());

        // Turning rotation control on shows the panel, sets the label to "Turn on" and opens
        // DialogTwo.
        main.findViewById(R.id.swtRotationControl).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearSetting).getVisibility());
        assertEquals("Turn on", ((TextView) main.findViewById(R.id.tvCheck)).getText().toString());
        assertTrue(openedDialogTwo());

        // Turning the notification on saves 1 and starts ServiceRotation again.
        main.findViewById(R.id.swtDisplayNotification).performClick();
        assertEquals(1, MyPreferenceHelper.INSTANCE.getInt(MyPreferenceHelper.NOTIFICATION, app));
        assertEquals(ServiceRotation.class.getName(), nextService());
        assertTrue(openedDialogTwo());

        // The reboot switch saves "yes" and broadcasts "rotation" with the value under
        // "swtRebootfromMain".
        main.findViewById(R.id.swtReboot).performClick();
        assertEquals("yes", saved(MyPreferenceHelper.REBOOT));
        assertEquals("rotation", lastBroadcast().getAction());
        assertEquals("yes", lastBroadcast().getStringExtra("swtRebootfromMain"));
        assertTrue(openedDialogTwo());

        // Second clicks undo the first: NOTIFICATION goes back to 0, the panel hides and the label
        // reads "Turn off".
        main.findViewById(R.id.swtDisplayNotification).performClick();
        assertEquals(0, MyPreferenceHelper.INSTANCE.getInt(MyPreferenceHelper.NOTIFICATION, app));
        main.findViewById(R.id.swtRotationControl).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.linearSetting).getVisibility());
        assertEquals("Turn off", ((TextView) main.findViewById(R.id.tvCheck)).getText().toString());
    }

    @Test
    public void theRotationModeRowOpensTheModeScreenOnRelease() {
        View row = launchGranted().findViewById(R.id.linearRotationMode);
        // The row acts on the touch release only; the down event alone starts nothing.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNull(nextStarted());
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(RotationModeActivity.class.getName(), nextStarted());
    }

    @Test
    public void adsAndSubscribeButtonsShowWhileIsAdsIsNotOne() {
        MainActivity main = launchGranted();
        // While is_ads is 0 the banner container holds an AdView as its first child.
        assertTrue(((ViewGroup) main.findViewById(R.id.nativeBannerMain)).getChildAt(0) instanceof AdView);
        main.findViewById(R.id.imgSubMain).performClick();
        assertTrue(openedDialogTwo());
        // The VIP button shows an interstitial, seen here only through its log line.
        main.findViewById(R.id.imgVip).performClick();
        assertTrue(logged("InterstitialAd", "showing interstitial ADMOB_INTERSTITIAL_AD_UNIT_ID"));

        RotationModeActivity modes = launch(RotationModeActivity.class, null);
        assertTrue(((ViewGroup) modes.findViewById(R.id.nativeBannerMode)).getChildAt(0) instanceof AdView);
        modes.findViewById(R.id.imgSub).performClick();
        assertTrue(openedDialogTwo());
    }

    @Test
    public void isAdsOneHidesTheAdsAndTheSubscribeButtons() {
        // With is_ads 1, the banners stay empty and the subscribe buttons are gone on both
        // screens. The rotation switch also opens no DialogTwo.
        setIsAds(1);
        MainActivity main = launchGranted();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.nativeBannerMain)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.imgSubMain).getVisibility());
        main.findViewById(R.id.swtRotationControl).performClick();
        assertFalse(openedDialogTwo());

        RotationModeActivity modes = launch(RotationModeActivity.class, null);
        assertEquals(0, ((ViewGroup) modes.findViewById(R.id.nativeBannerMode)).getChildCount());
        assertEquals(View.GONE, modes.findViewById(R.id.imgSub).getVisibility());
    }
}
