/*
 * Robolectric tests that feed pushes through the shop service's connection and through the alarm's
 * poll, then check the notifications posted and the intents they open. setUp boots the app and
 * opens the desktop before each test. notification and opens find a notification by id and unwrap
 * the Intent behind its content PendingIntent. fireAlarm changes the default time zone, and
 * restoreZone puts it back after each test so the change does not reach later tests.
 */
package com.android.shop;

import static com.android.shop.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.shop.service.ShopService;
import com.melsatia.gz163.domain.GetPush;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Stubs;

/** J11: pushes over the push connection and from the alarm's poll become notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Captured when the test object is built, before any fireAlarm call, so restoreZone can reset
     * the default to it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Stubs stubs;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        stubs = AppDriver.boot();
        AppDriver.desktop();
        notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Returns the notification the manager holds under this id with no tag. With none it fails
     * with a message naming the id, rather than returning null to a later dereference.
     */
    private Notification notification(int id) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (shadowOf(notifications).getNotification(id) == n) {
                return n;
            }
        }
        throw new AssertionError("no notification " + id);
    }

    private Intent opens(int id) {
        // The Intent the content PendingIntent was made from, which tells the activity a tap would
        // start and the extras it would carry.
        return shadowOf(notification(id).contentIntent).getSavedIntent();
    }

    /** The shop service the start asked for, logged in to the push server. */
    private void startShopService() {
        // Takes, and removes from the queue, the service start the app requested, so one must be
        // pending. Only onCreate runs on the service, not its start command.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ShopService.class, service).create();
    }

    @Test
    public void connectionPushesOfEachTypeBecomeNotificationsThatOpenTheirPages() {
        startShopService();
        settle(() -> shadowOf(notifications).size() == 3);
        assertEquals(MainActivity.class.getName(), opens(11).getComponent().getClassName());
        assertEquals(11, opens(11).getIntExtra("pushId", -1));
        assertEquals(12, opens(12).getIntExtra("pushId", -1));
        assertEquals(0, opens(12).getIntExtra("notificationId", -1));
        assertEquals(AdActivity.class.getName(), opens(13).getComponent().getClassName());
        assertEquals(44, opens(13).getIntExtra("adID", -1));

        Robolectric.buildActivity(MainActivity.class, opens(12)).setup();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("系统公告", ((TextView) message.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) message.findViewById(R.id.content)).getText().toString().contains("本周六凌晨系统维护"));

        WebView ad = Robolectric.buildActivity(AdActivity.class, opens(13)).setup().get().findViewById(R.id.adWeb);
        // The ad page loads after setup, so the test waits for a first load before checking that
        // the address carries the phone number.
        settle(() -> shadowOf(ad).getLastLoadedUrl() != null);
        assertEquals("http://wap.shop.example/ad44?phone=13800000001", shadowOf(ad).getLastLoadedUrl());
    }

    @Test
    public void aPushQueuedWhileConnectedArrivesAtOnce() {
        startShopService();
        settle(() -> shadowOf(notifications).size() == 3);
        // Queued after the first three while the service runs, it must become a fourth
        // notification.
        stubs.push.queue(AppDriver.IMSI, new GetPush(21, 2, "提醒", "账单已出", 0));
        settle(() -> shadowOf(notifications).size() == 4);
        assertEquals(21, opens(21).getIntExtra("pushId", -1));
    }

    /** Fires the repeating alarm the application set, on a phone whose clock shows midday. */
    private static void fireAlarm() throws Exception {
        // Picks the GMT offset that puts local time at midday. At 03 UTC the zone becomes GMT+9,
        // and at 20 UTC it becomes GMT-8. %+d always writes the sign, so noon UTC gives GMT+0.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // Sends the next alarm's PendingIntent at once, rather than advancing the clock to it.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
    }

    @Test
    public void thePollsPushesBecomeNotificationsOnce() throws Exception {
        fireAlarm();
        settle(() -> shadowOf(notifications).size() == 3);
        assertEquals(MainActivity.class.getName(), opens(1).getComponent().getClassName());
        assertEquals(1, opens(1).getIntExtra("notificationId", -1));
        assertEquals(103, opens(103).getIntExtra("pushApkId", -1));
        assertEquals(AdActivity.class.getName(), opens(3).getComponent().getClassName());
        String calls = stubs.soap.calls().toString();
        assertTrue(calls, calls.contains("SetPushLook{AppID=103, Imsi=" + AppDriver.IMSI + ", Type=0, Version=2}"));

        // opening the new-app push tells the server it was taken up
        Robolectric.buildActivity(MainActivity.class, opens(103)).setup();
        settle(() -> stubs.soap.calls().toString().contains("SetPush{AppID=103"));

        // With the notifications cleared, a second poll must not post again the pushes the first
        // one already showed.
        notifications.cancelAll();
        fireAlarm();
        // Two Push calls mean both polls ran. The sleep and a settle whose condition already holds
        // give the second poll time to post anything before the count is checked.
        settle(() -> stubs.soap.calls().stream().filter(c -> c.startsWith("Push{")).count() == 2);
        Thread.sleep(200);
        AppDriver.settle(() -> true);
        assertEquals(0, shadowOf(notifications).size());
    }
}
