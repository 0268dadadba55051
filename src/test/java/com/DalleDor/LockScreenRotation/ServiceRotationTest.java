/*
 * Tests ServiceRotation. It keeps one overlay window whose screenOrientation applies the mode from
 * a "rotation" broadcast or from ROTATION. It answers an applied mode with a "changeLayout"
 * broadcast. It posts notification 101 naming the mode while NOTIFICATION is 1 and cancels it at
 * 0. The buttons in that notification switch the mode themselves.
 */
package com.DalleDor.LockScreenRotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.DalleDor.LockScreenRotation.activities.MainActivity;
import com.DalleDor.LockScreenRotation.service.ServiceRotation;
import com.DalleDor.LockScreenRotation.util.MyPreferenceHelper;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 9 and 10: the service applies the orientation and posts the status notification. */
public class ServiceRotationTest extends AppTestCase {
    private ServiceRotation start() {
        // Creates the service and sends one start command with start id 1; idle runs whatever the
        // service posted.
        ServiceRotation service = Robolectric.buildService(ServiceRotation.class).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    private List<View> overlays() {
        // The window manager's shadow lists every view added to it and not yet removed.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    /** The screenOrientation of the service's newest overlay window. */
    private int orientation() {
        List<View> views = overlays();
        // The newest overlay is the last one added.
        return ((WindowManager.LayoutParams) views.get(views.size() - 1).getLayoutParams()).screenOrientation;
    }

    private Notification statusNotification() {
        // Returns null while notification 101 is not posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    @Test
    public void aModeSentToTheServiceLocksTheOrientationAndAnswersChangeLayout() {
        start();
        // ROTATION is saved along with the broadcast "5", which locks landscape on a 1-pixel-wide
        // overlay and is answered with "changeLayout" carrying "5".
        MyPreferenceHelper.INSTANCE.setString(app, MyPreferenceHelper.ROTATION, "5");
        send(new Intent("rotation").putExtra("toService", "5"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation());
        assertEquals(1, ((WindowManager.LayoutParams) overlays().get(0).getLayoutParams()).width);
        assertEquals("changeLayout", lastBroadcast().getAction());
        assertEquals("5", lastBroadcast().getStringExtra("changeLayout"));
    }

    @Test
    public void theSavedModeIsAppliedOnStartAndAgainOnRebootYesOnly() {
        MyPreferenceHelper.INSTANCE.setString(app, MyPreferenceHelper.ROTATION, "4");
        // The saved "4" is applied on start as sensor portrait.
        start();
        assertEquals(1, overlays().size());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, orientation());
        // REBOOT "no" changes nothing. "yes" applies the saved mode again, and the overlay count
        // stays at 1.
        send(new Intent("rotation").putExtra("swtRebootfromMain", "no"));
        assertEquals(1, overlays().size());
        send(new Intent("rotation").putExtra("swtRebootfromMain", "yes"));
        assertEquals(1, overlays().size());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, orientation());
    }

    @Test
    public void startingAgainKeepsOneReceiverAndOneOverlayAndDestroyReleasesIt() {
        MyPreferenceHelper.INSTANCE.setString(app, MyPreferenceHelper.ROTATION, "2");
        ServiceRotation service = start();
        // A second start with a null intent and start id 2 must not add a receiver or an overlay.
        service.onStartCommand(null, 0, 2);
        int sent = shadowOf(app).getBroadcastIntents().size();
        send(new Intent("rotation").putExtra("toService", "2"));
        // One broadcast raises the count by two, the sent "rotation" plus one "changeLayout"
        // reply, so only one receiver answered.
        assertEquals(sent + 2, shadowOf(app).getBroadcastIntents().size());
        assertEquals(1, overlays().size());
        // onDestroy removes the overlay window.
        service.onDestroy();
        assertEquals(0, overlays().size());
    }

    @Test
    public void theNotificationFollowsTheSavedModeAndNotificationZeroCancelsIt() {
        // With NOTIFICATION 1 and mode "6" saved, the posted text reads "Landscape reverse mode"
        // with the ic_ic_02 icon.
        MyPreferenceHelper.INSTANCE.setInt(MyPreferenceHelper.NOTIFICATION, 1, app);
        MyPreferenceHelper.INSTANCE.setString(app, MyPreferenceHelper.ROTATION, "6");
        start();
        Notification posted = statusNotification();
        assertEquals("Landscape reverse mode", shadowOf(posted).getContentText());
        assertEquals(R.drawable.ic_ic_02, posted.getSmallIcon().getResId());

        // Once NOTIFICATION is 0, any "rotation" broadcast, here one with an "id" extra, cancels
        // the notification.
        MyPreferenceHelper.INSTANCE.setInt(MyPreferenceHelper.NOTIFICATION, 0, app);
        send(new Intent("rotation").putExtra("id", "6"));
        assertNull(statusNotification());
    }

    @Test
    public void theNotificationsModeButtonsSwitchTheMode() {
        MyPreferenceHelper.INSTANCE.setInt(MyPreferenceHelper.NOTIFICATION, 1, app);
        ShadowSettings.setCanDrawOverlays(true);
        launch(MainActivity.class, null);
        // The service is built without a start command; each start that MainActivity queued is
        // then handed to it in turn.
        ServiceRotation service = Robolectric.buildService(ServiceRotation.class).create().get();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(started, 0, 1);
        }
        idle();
        Notification posted = statusNotification();
        // The notification uses the custom notification_layout.
        assertEquals(R.layout.notification_layout, posted.contentView.getLayoutId());

        // RemoteViews.apply inflates that layout so its buttons can be clicked. The LM button
        // saves "5", locks landscape and reposts the text as "Landscape mode".
        View buttons = posted.contentView.apply(app, new FrameLayout(app));
        buttons.findViewById(R.id.notiLM).performClick();
        idle();
        assertEquals("5", saved(MyPreferenceHelper.ROTATION));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation());
        assertEquals("Landscape mode", shadowOf(statusNotification()).getContentText());
    }
}
