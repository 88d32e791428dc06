/*
 * Robolectric tests of the app's sync work against the local MINE server, which is started before
 * and stopped after every test. They cover the schedule broadcasts that set repeating alarms, the
 * inbound decision between daily, hourly and transactional sync, and runs of SyncHelper,
 * OutBoundSyncService and VersionCheckHelper. LogHelper's file log is checked too. The tests share
 * state through preferences (user_data, isSyncActive, isAppUpdated, remindVisible, the URI_* log
 * keys), the stored sync status model and the app database, all reached through MineTestSupport.
 * decide works out which sync the inbound service started by comparing the stored start times
 * before and after it runs.
 */
package com.crystal.mine.service;

import static com.crystal.mine.MineTestSupport.USER_SO;
import static com.crystal.mine.MineTestSupport.USER_TI;
import static com.crystal.mine.MineTestSupport.context;
import static com.crystal.mine.MineTestSupport.execSql;
import static com.crystal.mine.MineTestSupport.finishAsyncTasks;
import static com.crystal.mine.MineTestSupport.pref;
import static com.crystal.mine.MineTestSupport.queryOne;
import static com.crystal.mine.MineTestSupport.setPref;
import static com.crystal.mine.MineTestSupport.storeSyncStatus;
import static com.crystal.mine.MineTestSupport.syncStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.crystal.mine.MainActivity;
import com.crystal.mine.MineTestSupport;
import com.crystal.mine.helpers.LogHelper;
import com.crystal.mine.helpers.SyncHelper;
import com.crystal.mine.helpers.VersionCheckHelper;
import com.crystal.mine.models.SyncStatusMasterModel;
import com.crystal.mine.models.TableList;
import com.crystal.mine.models.TableMaster;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** Schedule, inbound decision, daily, hourly, transactional and outbound sync, version check, logs. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Each test gets a fresh server, so accepted outbound request codes do not carry over from one
     * test to the next.
     */
    @Before
    public void startServer() throws Exception {
        MineTestSupport.startServer();
    }

    @After
    public void stopServer() {
        MineTestSupport.stopServer();
    }

    @Test
    public void scheduleSetsRepeatingAlarmsThatStartTheSyncServices() throws Exception {
        // Launching MainActivity registers the receivers that the schedule broadcasts reach, and
        // destroying it near the end lets them go.
        ActivityController<MainActivity> controller = MineTestSupport.launch(USER_TI);
        finishAsyncTasks();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        // After the broadcast two alarms stand, one every 15 and one every 5 minutes as fire looks
        // them up; a repeated schedule replaces an alarm instead of adding one.
        sendSchedule("com.crystal.mine.InBoundSchedule");
        assertEquals("a repeat replaces the alarm", 2, alarms.getScheduledAlarms().size());

        // The 15-minute alarm starts InBoundSyncService, while the 5-minute alarm starts
        // OutBoundSyncService only when a pending outbound row exists.
        fire(alarms, 15);
        assertEquals(InBoundSyncService.class.getName(), nextStartedService());
        fire(alarms, 5);
        assertNull("an empty outbound queue starts nothing", nextStartedService());
        // One pending ECLMaster row is enough for the 5-minute alarm to start the outbound
        // service.
        execSql("INSERT INTO ECLMaster (TEMP_REQUEST_CODE) VALUES ('ECL-9')");
        fire(alarms, 5);
        assertEquals(OutBoundSyncService.class.getName(), nextStartedService());

        // With user_data empty, neither alarm starts a service.
        setPref("user_data", "");
        fire(alarms, 15);
        fire(alarms, 5);
        assertNull("no stored user starts nothing", nextStartedService());

        controller.destroy();
        // Every alarm is cancelled first, so any alarm counted afterwards could only come from a
        // receiver that still heard the OutBoundSchedule broadcast.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
        sendSchedule("com.crystal.mine.OutBoundSchedule");
        assertEquals("receivers are let go on destroy", 0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void inboundDecisionFollowsSyncTimesIntervalsAndRole() throws Exception {
        // future is one day ahead and past is two days back, both in the dd-MM-yyyy HH:mm:ss form
        // that day produces.
        String future = day(DAY);
        String past = day(-2 * DAY);
        // With no sync times stored at all, a daily sync runs.
        assertEquals("daily", decide(USER_TI, null, null, null, null, null, null));
        // A daily end time equal to its start time counts as unfinished, so daily runs again;
        // appending "1" to the end, as the next cases do, makes the two differ.
        assertEquals("unfinished daily", "daily", decide(USER_TI, future, future, past, past, past, past));
        assertEquals("hourly", decide(USER_TI, future, future + "1", past, past, past, past));
        // With daily and hourly ending in the future but transactional two days back, a
        // transactional sync runs.
        assertEquals("transactional", decide(USER_TI, future, future + "1", future, future, past, past));
        assertEquals("only TI and RSM sync transactions", "none", decide(USER_SO, future, future + "1", future, future, past, past));
        assertEquals("recent transactional", "none", decide(USER_TI, future, future + "1", future, future, future, future));
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // Start 11:50:00 and end 12:10:00 today put the daily end in today's 12:00 hour, and then
        // nothing runs even though the other times are recent.
        assertEquals("a daily run that ended today in the 12:00 hour", "none",
                decide(USER_TI, today + " 11:50:00", today + " 12:10:00", future, future, future, future));

        // With no active network the decision starts nothing, even with every time null, which
        // online gives daily.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("offline", "none", decide(USER_TI, null, null, null, null, null, null));
    }

    @Test
    public void dailySyncReplacesEveryTableAndRecordsItsRun() throws Exception {
        setPref("user_data", USER_TI);
        storeSyncStatus(new SyncStatusMasterModel());
        // The extra T99 row shows that the daily sync replaces the table instead of merging into
        // it.
        execSql("INSERT INTO LocationMaster (T_Title, T_Id, IsActive) VALUES ('Old', 'T99', 1)");

        new SyncHelper(context()).dailySyncStart();
        finishAsyncTasks();

        // Each table in TableList ends with exactly the server's two rows, both active, so any row
        // stored before is gone.
        for (TableMaster table : TableList.getTableList()) {
            assertEquals(table.getTableName(), "2", queryOne("SELECT count(*) FROM " + table.getTableName() + " WHERE IsActive = 1"));
            assertEquals(table.getTableName(), "2", queryOne("SELECT count(*) FROM " + table.getTableName()));
        }
        assertEquals("0", queryOne("SELECT count(*) FROM LocationMaster WHERE T_Id = 'T99'"));
        SyncStatusMasterModel.SyncStatus daily = syncStatus().getDailySync();
        assertEquals(0, daily.getStatus());
        assertEquals(100, daily.getSyncProgress());
        assertNotNull(daily.getSyncEndTime());
        assertEquals("0", pref("isSyncActive"));
        // The daily log is read through the MediaStore URI that the run keeps under URI_Daily.
        String log = log("URI_Daily");
        assertTrue(log, log.contains("Daily Sync : Start") && log.contains("DEL :  CropProductMaster") && log.contains("|| End"));
    }

    @Test
    public void refusedUserOrNoServerLeavesTheSyncFailed() throws Exception {
        // The server refuses this user's password, so the run ends with status -1, no end time and
        // no rows stored.
        setPref("user_data", MineTestSupport.USER_WRONG_PASSWORD);
        storeSyncStatus(new SyncStatusMasterModel());
        new SyncHelper(context()).dailySyncStart();
        finishAsyncTasks();
        assertEquals(-1, syncStatus().getDailySync().getStatus());
        assertNull(syncStatus().getDailySync().getSyncEndTime());
        assertEquals("0", queryOne("SELECT count(*) FROM LocationMaster"));

        // With the server stopped, the request gets no answer, and the run must fail rather than
        // clear the tables.
        MineTestSupport.stopServer();
        setPref("user_data", USER_TI);
        storeSyncStatus(new SyncStatusMasterModel());
        new SyncHelper(context()).dailySyncStart();
        finishAsyncTasks();
        assertEquals("no answer is a failure, not an empty table", -1, syncStatus().getDailySync().getStatus());
    }

    @Test
    public void logsBelowAndroid11KeepEveryLine() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 29 so that LogHelper takes its pre-Android 11 path and writes a
        // file under external storage; the finally block restores the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            LogHelper.addSyncLog("first");
            LogHelper.addSyncLog("second");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Both calls append to mine/Download/SyncLogs.txt, each line ending in a newline.
        assertEquals("first\nsecond\n", Files.readString(Paths.get(Environment.getExternalStorageDirectory().getPath(),
                "mine", Environment.DIRECTORY_DOWNLOADS, "SyncLogs.txt")));
    }

    @Test
    public void hourlySyncUpdatesCustomersByCodeAndStampsStock() throws Exception {
        setPref("user_data", USER_TI);
        storeSyncStatus(new SyncStatusMasterModel());
        // C001 starts with an old name, so the hourly answer must change that row by its code.
        execSql("INSERT INTO CustomerMaster (Customer_Code, Customer_Name, IsActive) VALUES ('C001', 'Old name', 1)");
        // MAT-OLD is not in the server's stock rows, so the hourly run removes it and leaves the
        // two stock rows it writes, each stamped with Modified_Date.
        execSql("INSERT INTO ProductStock (Material_Code, Depot_Code, IsActive) VALUES ('MAT-OLD', 'DP1', 1)");

        new SyncHelper(context()).hourlySyncStart();
        finishAsyncTasks();

        assertEquals("Green Fields Traders", queryOne("SELECT Customer_Name FROM CustomerMaster WHERE Customer_Code = 'C001'"));
        // The log reports two customer records found, yet the count stays at 1, because a record
        // whose code matches no stored row is not added.
        assertEquals("updates add no customer", "1", queryOne("SELECT count(*) FROM CustomerMaster"));
        assertEquals("2", queryOne("SELECT count(*) FROM ProductStock WHERE IsActive = 1 AND Modified_Date IS NOT NULL"));
        assertEquals("0", queryOne("SELECT count(*) FROM ProductStock WHERE Material_Code = 'MAT-OLD'"));
        SyncStatusMasterModel.SyncStatus hourly = syncStatus().getHourlySync();
        assertEquals(0, hourly.getStatus());
        assertEquals(100, hourly.getSyncProgress());
        assertNotNull(hourly.getSyncEndTime());
        String counts = log("URI_Hourly");
        assertTrue(counts, counts.contains("Hourly Sync START") && counts.contains("Hourly::CustomerMaster || CustomerMaster :: 2 Record Found"));
    }

    @Test
    public void transactionalSyncRefreshesStock() throws Exception {
        setPref("user_data", USER_TI);
        storeSyncStatus(new SyncStatusMasterModel());
        // The method name is spelled this way in SyncHelper.
        new SyncHelper(context()).trasactionalSyncStart();
        finishAsyncTasks();
        assertEquals("2", queryOne("SELECT count(*) FROM ProductStock WHERE IsActive = 1 AND Modified_Date IS NOT NULL"));
        assertEquals(0, syncStatus().getTransactionalSync().getStatus());
        assertEquals(100, syncStatus().getTransactionalSync().getSyncProgress());
        // The transactional run writes its end line to the log kept under URI_Hourly.
        assertTrue(log("URI_Hourly").contains("Transaction Sync END"));
    }

    @Test
    public void outboundSyncSendsEveryCategoryAndKeepsRefusedRows() throws Exception {
        setPref("user_data", USER_TI);
        storeSyncStatus(new SyncStatusMasterModel());
        // One pending row goes into each outbound table, with TEMP_REQUEST_CODE set to the table
        // name plus "-1", so no two are alike.
        String[] pending = {"ECLMaster", "UBLMaster", "NO_Master", "NC_Master", "Liquidity_Tracker_Request",
                "CustomerProfile", "PADOutboundMaster"};
        for (String table : pending) {
            execSql("INSERT INTO " + table + " (TEMP_REQUEST_CODE) VALUES (?)", table + "-1");
        }
        // A collection and a liquidity-tracking entry may carry the same request code: the Type tells them apart.
        for (String table : new String[]{"ForecastInboundMaster", "CollectionMaster", "LiquidityTrackingMaster"}) {
            // Forecasts get FC-1, while collections and liquidity tracking both get MONTH-1; the
            // server takes both because it records request codes separately for each Type.
            execSql("INSERT INTO " + table + " (TEMP_REQUEST_CODE, Submit_Type) VALUES (?, 'SUBMIT')", table.startsWith("F") ? "FC-1" : "MONTH-1");
        }

        runOutboundFromItsReceiver();

        // Every outbound table is emptied once the server accepts its rows.
        for (TableMaster table : TableList.getOutboundTableList()) {
            assertEquals(table.getTableName(), "0", queryOne("SELECT count(*) FROM " + table.getTableName()));
        }
        assertEquals(100, syncStatus().getOutboundSync().getSyncProgress());

        // Sending ECLMaster-1 a second time is refused, and the row stays with Overall_Status 1
        // and the server's message stored in MINE_Remarks.
        execSql("INSERT INTO ECLMaster (TEMP_REQUEST_CODE) VALUES ('ECLMaster-1')");
        runOutboundFromItsReceiver();
        assertEquals("1", queryOne("SELECT Overall_Status FROM ECLMaster"));
        assertEquals("Request ECLMaster-1 of type ECL was already accepted", queryOne("SELECT MINE_Remarks FROM ECLMaster"));
    }

    @Test
    public void versionCheckFollowsTheForceUpdateFlag() throws Exception {
        // Newest 5.0 with flag 1 gives isAppUpdated false and remindVisible true; flag 2 gives
        // remindVisible false.
        assertVersionStatus("5.0", 1, "false", "true");
        assertVersionStatus("5.0", 2, "false", "false");
        setPref("remindVisible", null);
        // remindVisible was cleared just before, so the null checked here shows that a 4.9 answer
        // leaves it unset while isAppUpdated becomes true.
        assertVersionStatus("4.9", 1, "true", null);

        // The online check with 5.0 and flag 2 leaves an answer behind; offline, the check sets
        // isAppUpdated back to false from that answer, right away and without waiting for async
        // tasks, although the preference was overwritten with "unknown".
        MineTestSupport.startServer(MineTestSupport.serverDataWithVersion("5.0", 2));
        new VersionCheckHelper(context()).check();
        finishAsyncTasks();
        MineTestSupport.stopServer();
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        setPref("isAppUpdated", "unknown");
        new VersionCheckHelper(context()).check();
        assertEquals("offline, the stored answer counts", "false", pref("isAppUpdated"));
    }

    /**
     * Each call restarts the server with the given newest version and force-update flag, runs one
     * check, and compares the two preferences, where null means unset.
     */
    private static void assertVersionStatus(String newest, int flag, String updated, String remind) throws Exception {
        MineTestSupport.startServer(MineTestSupport.serverDataWithVersion(newest, flag));
        new VersionCheckHelper(context()).check();
        finishAsyncTasks();
        assertEquals("isAppUpdated", updated, pref("isAppUpdated"));
        assertEquals("remindVisible", remind, pref("remindVisible"));
    }

    private static void runOutboundFromItsReceiver() throws Exception {
        // The explicit intent reaches OutBoundStartServiceReceiver, and idling the main looper
        // delivers the broadcast.
        context().sendBroadcast(new Intent(context(), OutBoundStartServiceReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started service without running it, so the test builds the
        // service from that intent and calls onHandleIntent itself.
        Intent started = shadowOf((Application) context()).getNextStartedService();
        assertEquals(OutBoundSyncService.class.getName(), started.getComponent().getClassName());
        OutBoundSyncService service = Robolectric.buildService(OutBoundSyncService.class, started).create().get();
        service.onHandleIntent(started);
        finishAsyncTasks();
    }

    /** Runs the inbound decision with these stored times and tells which sync it started. */
    private static String decide(String user, String dailyStart, String dailyEnd, String hourlyStart, String hourlyEnd,
                                 String transactionalStart, String transactionalEnd) throws Exception {
        // Each case writes a complete set of start and end times, where null means never run, and
        // then runs the decision for the given user.
        setPref("user_data", user);
        SyncStatusMasterModel model = new SyncStatusMasterModel();
        model.getDailySync().setSyncStartTime(dailyStart);
        model.getDailySync().setSyncEndTime(dailyEnd);
        model.getHourlySync().setSyncStartTime(hourlyStart);
        model.getHourlySync().setSyncEndTime(hourlyEnd);
        model.getTransactionalSync().setSyncStartTime(transactionalStart);
        model.getTransactionalSync().setSyncEndTime(transactionalEnd);
        storeSyncStatus(model);
        Intent intent = new Intent(Intent.ACTION_SYNC, null, context(), InBoundSyncService.class);
        Robolectric.buildService(InBoundSyncService.class, intent).create().get().onHandleIntent(intent);
        // The status is read right after the decision and before the queued tasks run;
        // finishAsyncTasks then drains them so that none carries over to the next case.
        SyncStatusMasterModel after = syncStatus();
        finishAsyncTasks();
        // A changed start time shows which sync began, checked in the order daily, hourly,
        // transactional; when none changed, the answer is "none".
        if (!same(dailyStart, after.getDailySync().getSyncStartTime())) {
            return "daily";
        } else if (!same(hourlyStart, after.getHourlySync().getSyncStartTime())) {
            return "hourly";
        } else if (!same(transactionalStart, after.getTransactionalSync().getSyncStartTime())) {
            return "transactional";
        }
        return "none";
    }

    private static boolean same(String a, String b) {
        // Equality that also holds for two nulls.
        return a == null ? b == null : a.equals(b);
    }

    /** A stored sync time the offset away from now, in the form SyncHelper writes. */
    private static String day(long offset) {
        // With offset DAY this gives the time one day from now, for example "02-03-2024 10:00:00"
        // for a current time of "01-03-2024 10:00:00".
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
    }

    private static void sendSchedule(String action) {
        // setPackage limits the broadcast to this app's receivers, and idling the main looper
        // delivers it before the next assertion runs.
        context().sendBroadcast(new Intent(action).setPackage(context().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires the repeating alarm of the given interval. */
    private static void fire(ShadowAlarmManager alarms, int minutes) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The interval is matched in milliseconds: 15 minutes is 900,000 and 5 minutes is
            // 300,000. Only the first match fires, and no match throws an AssertionError.
            if (alarm.getIntervalMs() == minutes * 60 * 1000L) {
                alarms.fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no alarm every " + minutes + " minutes");
    }

    private static String nextStartedService() {
        // Each call takes the next recorded start off the queue, and null means that no start is
        // left.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The text of the sync log whose MediaStore entry is kept under the given preference. */
    private static String log(String uriKey) throws Exception {
        // The preference holds the log's content URI, and the whole entry is read as UTF-8 text.
        try (InputStream in = context().getContentResolver().openInputStream(Uri.parse(pref(uriKey)))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
