/*
 * Robolectric tests that drive the app's push, token, upgrade and alarm code by handing intents
 * straight to the services and receivers. MineTestSupport keeps the shared state: the user_data
 * preference, the app database read with queryOne, async tasks finished on demand, and the local
 * MINE server. A push is stored and shown only while a user is stored, and opening the app clears
 * the stored messages. FirebaseApp is initialized before any Firebase-backed service is built. The
 * alarm test needs the server running for its sync, and it stops the server in a finally block.
 */
package com.crystal.mine;

import static com.crystal.mine.MineTestSupport.USER_TI;
import static com.crystal.mine.MineTestSupport.context;
import static com.crystal.mine.MineTestSupport.finishAsyncTasks;
import static com.crystal.mine.MineTestSupport.pref;
import static com.crystal.mine.MineTestSupport.queryOne;
import static com.crystal.mine.MineTestSupport.setPref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.crystal.mine.helpers.DataSource;
import com.crystal.mine.models.SyncStatusMasterModel;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Push messages, the push token, the app upgrade and the alarm service. */
@RunWith(RobolectricTestRunner.class)
public class PushAndServicesTest {

    @Test
    public void pushMessagesAreStoredAndListedNewestFirst() throws Exception {
        // Launching with USER_TI stores a logged-in user, without which a push is dropped, as the
        // second test shows; finishAsyncTasks lets the start-up work end before any push arrives.
        ActivityController<MainActivity> controller = MineTestSupport.launch(USER_TI);
        finishAsyncTasks();
        // Each push or token test initializes Firebase before it builds a Firebase-backed service.
        FirebaseApp.initializeApp(context());
        deliverPush("Offer on Weedout");
        deliverPush("Stock arrived");

        assertEquals("2", queryOne("SELECT count(*) FROM notification"));
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The second push replaces the first on screen, so one notification stands, and its text
        // lists every stored message with the newest first.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("MINE Notifications ", notification.extras.getString(Notification.EXTRA_TITLE));
        // Each message title is written with a leading space and a trailing newline: "Stock
        // arrived" was delivered last, so it comes first.
        assertEquals(" Stock arrived\n Offer on Weedout\n", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context().getString(R.string.default_notification_channel_id), notification.getChannelId());
        // getSavedIntent reads back the Intent that the notification's PendingIntent wraps, which
        // is the one a tap would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // The tap intent goes to the activity that is already running, the same path as reopening
        // the app from the notification.
        controller.newIntent(tap);
        assertEquals("opening the app clears the messages", "0", queryOne("SELECT count(*) FROM notification"));
    }

    @Test
    public void pushWithoutStoredUserIsIgnored() {
        FirebaseApp.initializeApp(context());
        // Nothing in this test stores user_data, and clearing the notification table makes the
        // zero count depend only on this push.
        new DataSource(context()).deleteNotification();
        deliverPush("Nobody is logged in");
        assertEquals("0", queryOne("SELECT count(*) FROM notification"));
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void refreshedTokenIsKept() throws Exception {
        FirebaseApp.initializeApp(context());
        // getInstance is called first so that the static store field read below is already set.
        FirebaseInstanceId.getInstance();
        // The host's part: the token that Play services would have registered for the app's sender,
        // put in Firebase's own token store.
        Field storeField = FirebaseInstanceId.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(null);
        // The token store keeps its entries in an inner SharedPreferences field that is also named
        // store.
        Field prefsField = store.getClass().getDeclaredField("store");
        prefsField.setAccessible(true);
        SharedPreferences tokens = (SharedPreferences) prefsField.get(store);
        // The entry key is built from the app's sender id, and the JSON value holds the token with
        // a timestamp taken from now.
        String key = "|T|" + context().getString(R.string.gcm_defaultSenderId) + "|*";
        tokens.edit().putString(key, "{\"token\":\"fresh-token\",\"appVersion\":\"98\",\"timestamp\":"
                + System.currentTimeMillis() + "}").commit();
        try {
            // onTokenRefresh reads the current token and keeps it in the static refreshedToken,
            // which the next line checks.
            Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
            assertEquals("fresh-token", MyInstanceIDListenerService.refreshedToken);
        } finally {
            // The entry is removed even when the assertion fails.
            tokens.edit().remove(key).commit();
        }
    }

    @Test
    public void upgradeOfThisAppClearsPreferences() {
        setPref("user_data", USER_TI);
        // A replaced package other than this app leaves the stored user in place; only
        // com.crystal.mine clears it.
        sendPackageReplaced("com.other.app");
        assertEquals(USER_TI, pref("user_data"));
        sendPackageReplaced("com.crystal.mine");
        assertNull(pref("user_data"));
    }

    @Test
    public void alarmServiceSyncsAndSchedulesItself() throws Exception {
        // The alarm service syncs against the local server, so the server starts first and is
        // stopped in finally.
        MineTestSupport.startServer();
        try {
            setPref("user_data", USER_TI);
            MineTestSupport.storeSyncStatus(new SyncStatusMasterModel());
            AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
            // The null intent and flags 0 mean no redelivery, startId is 1, and START_STICKY is
            // the return value the test expects.
            assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
            assertEquals(" Service  Call", ShadowToast.getTextOfLatestToast());
            finishAsyncTasks();
            // After the queued sync finishes, LocationMaster holds the two rows that the server
            // answers for it.
            assertEquals("2", queryOne("SELECT count(*) FROM LocationMaster"));

            long now = System.currentTimeMillis();
            // Scheduling twice leaves a single alarm, because the second call replaces the first
            // instead of adding to it.
            service.startAlaram();
            service.startAlaram();
            ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
            assertEquals(1, alarms.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // The trigger time is about 300,000 ms (5 minutes) after now, with 5 s allowed for the
            // time the calls take.
            assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 300_000) < 5_000);
            assertEquals(AlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        } finally {
            MineTestSupport.stopServer();
        }
    }

    /** A data message delivered as Firebase delivers it. */
    private static void deliverPush(String title) {
        // The intent carries the RECEIVE action with title and body extras, and it is handed
        // straight to handleIntent on a freshly created service.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", title)
                .putExtra("body", "Details of " + title);
        Robolectric.buildService(GCMIntentService.class).create().get().handleIntent(message);
    }

    /**
     * The host's part: Robolectric keeps the manifest filter's action but drops its package data
     * scheme, so no broadcast with data matches; the receiver that the manifest registered gets it
     * here as Android would hand it over.
     */
    private static void sendPackageReplaced(String packageName) {
        // The package: URI carries the name of the replaced package, which decides whether the
        // preferences are cleared.
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + packageName));
        // Every registered receiver whose filter has ACTION_PACKAGE_REPLACED gets the intent,
        // called directly with the app context.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_REPLACED)) {
                registered.getBroadcastReceiver().onReceive(context(), intent);
            }
        }
    }
}
