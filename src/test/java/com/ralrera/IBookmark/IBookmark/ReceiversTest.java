/*
 * Robolectric tests for the reminder broadcasts. alarm sends the broadcast that the scheduled
 * alarm would fire and returns the notification posted under the link's id. The tests then send
 * its content and action PendingIntents and check the activity started and whether the
 * notification remains. The boot test sends ACTION_BOOT_COMPLETED and counts the alarms set again.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The reminder's broadcasts: the alarm, the notification's actions and the re-arming at boot. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The broadcast that the alarm set by ReceiverActivity sends when it goes off. */
    static Notification alarm(int id) {
        // The intent names AlarmReceiver explicitly and carries the row id as NotificationId. The
        // returned notification is the one posted under that same id, or null if none was posted.
        app().sendBroadcast(new Intent(app(), AlarmReceiver.class).putExtra("NotificationId", id));
        idle();
        return shadowOf(notifications()).getNotification(id);
    }

    @Test
    public void alarmPostsTheReminderThatOpensTheReader() throws Exception {
        // link returns the row id, which the test passes on as the notification id. The alarm is
        // one minute ahead.
        int id = link("https://example.com/a", "Read this", System.currentTimeMillis() + 60_000, "Business");

        Notification reminder = alarm(id);

        assertEquals("Read this", shadowOf(reminder).getContentText());
        assertEquals(app().getString(R.string.open_with), reminder.actions[0].title);
        assertEquals(app().getString(R.string.share_with), reminder.actions[1].title);
        // Tapping the notification opens the reader with the stored link as EXTRA_TEXT.
        reminder.contentIntent.send();
        Intent reader = started();
        assertEquals(WebViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("https://example.com/a", reader.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationActionsOfferAppsForTheLinkAndCloseIt() throws Exception {
        int id = link("https://example.com/a", "Read this", System.currentTimeMillis() + 60_000, "Business");

        // The first action starts a chooser that wraps a VIEW intent for the link and removes the
        // notification.
        alarm(id).actions[0].actionIntent.send();
        idle();
        Intent chooser = started();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mask checks only the NEW_TASK bit, which a start from a broadcast receiver's context
        // requires, and ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/a"), view.getData());
        assertNull(shadowOf(notifications()).getNotification(id));

        // alarm is called again because the first action removed the notification. The second
        // action wraps a text/plain SEND of the link and also removes it.
        alarm(id).actions[1].actionIntent.send();
        idle();
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://example.com/a", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(notifications()).getNotification(id));
    }

    @Test
    public void bootRearmsOnlyFutureReminders() {
        // Three rows: one an hour ahead, one an hour past and one with no alarm (0). Only the
        // first may be scheduled again, at its exact stored time and with its own id.
        long future = System.currentTimeMillis() + 3_600_000;
        int id = link("https://example.com/future", "Future", future, "Business");
        link("https://example.com/past", "Past", System.currentTimeMillis() - 3_600_000, "Business");
        link("https://example.com/none", "None", 0, "Business");

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(future, alarms.get(0).getTriggerAtMs());
        assertEquals(id, shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("NotificationId", 0));
    }
}
