/*
 * Drives NotificationHelper and AlarmScheduler against Robolectric's shadow managers. Both tests
 * get their context from UnknownServices.answering, so the code's service lookup succeeds, and
 * then inspect the shadow of that same manager. The alarm test fires the next scheduled alarm by
 * hand and idles the main looper so the work the alarm posts reaches the scheduler's task.
 */
package com.syvetor.main;

import static com.syvetor.main.UnknownServices.answering;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlarmScheduler;
import unnamed.ChannelConfig;
import unnamed.NotificationHelper;

/** The notification and alarm jobs: NotificationHelper.show posts, AlarmScheduler's alarm reaches its task. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsAndAlarmsTest {

    @Test
    public void showPostsTheCallersTitleAndTextOnItsChannel() throws Exception {
        Context context = answering(NotificationManager.class);
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        // Only the title, text, channel id and notification id are checked; 42 is the id the
        // notification is looked up by below.
        NotificationHelper.getInstance(context).show(context, new ChannelConfig("reward", "Rewards"), 42, null,
                "Coins arrived", "Open to collect", null, null, 0, null, "silent");

        Notification posted = shadowOf(manager).getNotification(42);
        assertEquals("Coins arrived", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Open to collect", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("reward", posted.getChannelId());
    }

    @Test
    public void aScheduledAlarmRunsItsTaskOnceWhenItFires() throws Exception {
        Context context = answering(AlarmManager.class);
        AlarmScheduler scheduler = new AlarmScheduler(context, "test.ALARM_FIRES");
        List<Integer> fired = new ArrayList<>();
        // Request code 5, due in 60 000 ms; the task records the request id it receives, so a
        // single run leaves the list [5].
        scheduler.scheduleOnce(5, 60_000, true, fired::add);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Firing the next scheduled alarm directly skips the 60 s wait.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(5), fired);
        // Once a one-shot alarm has fired, the scheduler no longer reports its request code as
        // scheduled.
        assertFalse(scheduler.isScheduled(5));
    }
}
