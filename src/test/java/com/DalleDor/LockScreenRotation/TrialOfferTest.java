/*
 * Checks, under Robolectric, that starting the app schedules an hourly alarm whose broadcast
 * reaches Notifycation and posts notification 111, a trial offer that opens BuyActivity, and that
 * channels "111" and "my_chanel_id" exist. startAndFireTheAlarm is the path both tests share: it
 * launches BuyActivity, takes the next alarm from the shadow AlarmManager, and rebroadcasts that
 * alarm's saved intent. The second test sets is_ads before each firing to show the offer depends
 * on it.
 */
package com.DalleDor.LockScreenRotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.DalleDor.LockScreenRotation.activities.BuyActivity;
import com.DalleDor.LockScreenRotation.util.Notifycation;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 11: the hourly trial offer, and the channels the app creates at its start. */
public class TrialOfferTest extends AppTestCase {
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Starts the app and fires its hourly alarm once; returns what the alarm broadcasts. */
    private Intent startAndFireTheAlarm() {
        launch(BuyActivity.class, null);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Fails here if the next scheduled alarm is not the one-hour repeating one.
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // The alarm's PendingIntent is not fired directly; its saved intent is sent as a broadcast
        // instead.
        Intent offer = shadowOf(alarm.operation).getSavedIntent();
        app.sendBroadcast(offer);
        idle();
        return offer;
    }

    @Test
    public void theStartSchedulesTheOfferWhichPostsTheTrialNotificationOpeningBuyActivity() {
        assertEquals(Notifycation.class.getName(), startAndFireTheAlarm().getComponent().getClassName());
        assertNotNull(notifications.getNotificationChannel("111"));
        assertNotNull(notifications.getNotificationChannel("my_chanel_id"));
        Notification offer = shadowOf(notifications).getNotification(111);
        assertEquals("Free 3 days trial", shadowOf(offer).getContentTitle());
        assertEquals(BuyActivity.class.getName(),
                shadowOf(offer.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    @Config(shadows = Store.OwnsEverything.class)
    public void withAdsOffNoOfferIsPostedAndTheInventoryRefreshesIsAds() {
        setIsAds(1);
        startAndFireTheAlarm();
        // With is_ads at 1, the receiver ran but posted nothing.
        assertNull(shadowOf(notifications).getNotification(111));

        setIsAds(0);
        // An explicit intent to Notifycation fires the receiver again without needing a second
        // alarm.
        app.sendBroadcast(new Intent(app, Notifycation.class));
        idle();
        assertNotNull("is_ads was 0 when the alarm came", shadowOf(notifications).getNotification(111));
        // It was set to 0 just before, so reading 1 means handling the broadcast wrote it back.
        assertEquals(1, isAds());
    }
}
