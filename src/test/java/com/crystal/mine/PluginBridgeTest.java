/*
 * Drives the Cordova plugins of a running MainActivity the way the page does, by calling the
 * bridge's promptOnJsPrompt with the gap protocol. Before each test MineServer starts, a stored TI
 * user launches the activity, reflection reaches the web view's CordovaBridge, and gap_init yields
 * the secret every call carries. exec sends one call, idles the looper, polls for queued callback
 * messages, then cuts out the message for its own callback id. Most tests repeat the same calls
 * against MinePlugin and Hello to show the two answer alike.
 */
package com.crystal.mine;

import static com.crystal.mine.MineTestSupport.USER_TI;
import static com.crystal.mine.MineTestSupport.context;
import static com.crystal.mine.MineTestSupport.execSql;
import static com.crystal.mine.MineTestSupport.finishAsyncTasks;
import static com.crystal.mine.MineTestSupport.queryOne;
import static com.crystal.mine.MineTestSupport.syncStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The web page's calls, made through Cordova's bridge on the running MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {

    /**
     * The page URL passed as origin with every prompt, matching the page MainActivity loads.
     */
    private static final String ORIGIN = "file:///android_asset/www/App.html";
    /**
     * The two services answer the same actions, so loops over this array check both.
     */
    private static final String[] MINE_PLUGINS = {"MinePlugin", "Hello"};

    private MainActivity activity;
    private CordovaBridge bridge;
    /**
     * The bridge secret returned by gap_init. Every call and poll must carry it for the bridge to
     * serve it.
     */
    private int secret;
    /**
     * exec increments this before each call, so afterwards it holds that call's number, which the
     * tests use in expected message prefixes.
     */
    private int callbackId;

    @Before
    public void launchTheApp() throws Exception {
        MineTestSupport.startServer();
        activity = MineTestSupport.launch(USER_TI).get();
        // Lets the launch's background tasks finish so they do not interleave with the test's own
        // calls.
        finishAsyncTasks();
        // appView and bridge are private fields in Cordova's classes, so they are read by
        // reflection.
        CordovaWebView appView = (CordovaWebView) field(CordovaActivity.class, "appView").get(activity);
        bridge = (CordovaBridge) field(SystemWebViewEngine.class, "bridge").get(appView.getEngine());
        // gap_init:0 answers with the bridge secret as a decimal string.
        secret = Integer.parseInt(bridge.promptOnJsPrompt(ORIGIN, "", "gap_init:0"));
    }

    @After
    public void stopServer() {
        MineTestSupport.stopServer();
    }

    @Test
    public void databaseCalls() throws Exception {
        for (String plugin : MINE_PLUGINS) {
            // Each pass starts from an empty table, because the second plugin reuses the same
            // keys.
            execSql("DELETE FROM ECLMaster");
            // A result reads as status, callback id, then an s-prefixed string, so "strue" is the
            // string true. The second row's "null" text later reads back as an empty string.
            assertTrue(exec(plugin, "dbCallInsert", "[{\"tableName\":\"ECLMaster\",\"data\":{\"TEMP_REQUEST_CODE\":\"R1\",\"Customer_Code\":\"C1\"}},"
                    + "{\"tableName\":\"ECLMaster\",\"data\":{\"TEMP_REQUEST_CODE\":\"R2\",\"Customer_Code\":\"null\"}}]").contains("strue"));
            // Inserting an existing TEMP_REQUEST_CODE without wantReplace leaves the first row in
            // place.
            exec(plugin, "dbCallInsert", "[{\"tableName\":\"ECLMaster\",\"data\":{\"TEMP_REQUEST_CODE\":\"R1\",\"Customer_Code\":\"dup\"}}]");
            assertEquals("a plain insert keeps the first row", "C1", queryOne("SELECT Customer_Code FROM ECLMaster WHERE TEMP_REQUEST_CODE='R1'"));
            // With wantReplace true the row is replaced, so R1 now reads C7.
            exec(plugin, "dbCallInsert", "[{\"tableName\":\"ECLMaster\",\"wantReplace\":\"true\",\"data\":{\"TEMP_REQUEST_CODE\":\"R1\",\"Customer_Code\":\"C7\"}}]");

            String rows = exec(plugin, "dbCallSelect", "[{\"query\":\"SELECT TEMP_REQUEST_CODE, Customer_Code FROM ECLMaster ORDER BY 1\"}]");
            assertTrue(rows, rows.contains("s[{\"TEMP_REQUEST_CODE\":\"R1\",\"Customer_Code\":\"C7\"},{\"TEMP_REQUEST_CODE\":\"R2\",\"Customer_Code\":\"\"}]"));
            String bulk = exec(plugin, "dbCallSelectBulk", "[{\"query\":\"SELECT count(*) AS n FROM ECLMaster\",\"returnKey\":\"ecl\"},"
                    + "{\"query\":\"SELECT count(*) AS n FROM UBLMaster\",\"returnKey\":\"ubl\"}]");
            // Each query's rows land under its returnKey in one object, and counts come back as
            // strings.
            assertTrue(bulk, bulk.contains("\"ecl\":[{\"n\":\"2\"}]") && bulk.contains("\"ubl\":[{\"n\":\"0\"}]"));

            String delete = "[{\"table_name\":\"ECLMaster\",\"where\":\"TEMP_REQUEST_CODE='R1'\"}]";
            assertTrue(exec(plugin, "dbCallDelete", delete).contains("s{\"Code\":200}"));
            // Repeating the same delete finds no row, so the answer is Code 500 instead of 200.
            assertTrue(exec(plugin, "dbCallDelete", delete).contains("s{\"Code\":500}"));

            // Failures start with F, as in F09, where successes start with S.
            assertTrue("bad SQL is an error", exec(plugin, "dbCallSelect", "[{\"query\":\"SELECT * FROM NoSuchTable\"}]").startsWith("F"));
        }
    }

    @Test
    public void preferences() throws Exception {
        for (String plugin : MINE_PLUGINS) {
            // Stores the plugin's own name, so each pass reads back a value the other plugin did
            // not write.
            exec(plugin, "setSharedPrefCall", "[{\"key\":\"lastScreen\",\"value\":\"" + plugin + "\"}]");
            assertTrue(exec(plugin, "getSharedPrefCall", "[{\"key\":\"lastScreen\"}]").contains("s" + plugin));
        }
    }

    @Test
    public void syncTriggers() throws Exception {
        // The sync runs in the background against MineServer. Once it finishes, the two locations
        // in the server data are stored.
        exec("MinePlugin", "syncCall", "[]");
        finishAsyncTasks();
        assertEquals("2", queryOne("SELECT count(*) FROM LocationMaster"));
        exec("Hello", "hourlySyncCall", "[]");
        finishAsyncTasks();
        // The hourly sync started through Hello must report progress 100 when done.
        assertEquals(100, syncStatus().getHourlySync().getSyncProgress());

        for (String plugin : MINE_PLUGINS) {
            // A row with Overall_Status 1 and a refusal remark, keyed by the plugin name so the
            // passes do not collide. The outbound sync must still send and delete it.
            execSql("INSERT INTO NO_Master (TEMP_REQUEST_CODE, Overall_Status, MINE_Remarks) VALUES (?, 1, 'refused before')", plugin);
            exec(plugin, "outboundSyncCall", "[]");
            finishAsyncTasks();
            assertEquals("every row, refused ones too, is sent", "0", queryOne("SELECT count(*) FROM NO_Master"));
        }
    }

    @Test
    public void resetKeepsTheFirstTableOnly() throws Exception {
        for (String plugin : MINE_PLUGINS) {
            execSql("INSERT INTO LocationMaster (T_Id) VALUES ('T1')");
            execSql("INSERT INTO StateMaster (S_ID) VALUES ('27')");
            execSql("INSERT INTO NC_Master (TEMP_REQUEST_CODE) VALUES (?)", plugin);
            // An empty SyncStatus object shows that reset writes a new status whose daily status
            // is 0.
            MineTestSupport.setPref("SyncStatus", "{}");
            assertTrue(exec(plugin, "resetData", "[]").contains("strue"));
            assertEquals("0", queryOne("SELECT count(*) FROM StateMaster"));
            assertEquals("0", queryOne("SELECT count(*) FROM NC_Master"));
            // LocationMaster keeps its rows, at least the one inserted in this pass.
            assertTrue(Integer.parseInt(queryOne("SELECT count(*) FROM LocationMaster")) > 0);
            assertEquals(0, syncStatus().getDailySync().getStatus());
            assertEquals("Data reset successfully", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void exportMailsTheDatabase() throws Exception {
        // The subject is built from the stored user's email, code and mobile, joined with " || ".
        String subject = "MINE Technical issue from ti.one@company.example || E1001 || 9000000001";
        // MinePlugin mails straight away. Hello first asks for WRITE_EXTERNAL_STORAGE and mails
        // only once onRequestPermissionsResult reports it granted.
        exec("MinePlugin", "exportDB", "[]");
        assertEquals(subject, mailSubject());

        exec("Hello", "exportDB", "[]");
        assertEquals("Hello asks for storage first", Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests by itself, so the result is delivered by
        // hand with the request code Hello used.
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(subject, mailSubject());
    }

    @Test
    public void deviceData() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Fixing ANDROID_ID makes meid known. MinePlugin's reg_id only has to be 36 characters of
        // hex digits and dashes.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String mine = exec("MinePlugin", "getDeviceData", "[]");
        assertTrue(mine, mine.matches("S01 MinePlugin\\d+ s\\{\"reg_id\":\"[0-9a-f-]{36}\",\"meid\":\"a1b2c3d4e5f60718\"}"));

        // FirebaseApp is initialized before Hello's call, and Hello returns the token set in
        // refreshedToken as reg_id.
        FirebaseApp.initializeApp(context());
        MyInstanceIDListenerService.refreshedToken = "token-from-refresh";
        String hello = exec("Hello", "getDeviceData", "[]");
        assertTrue(hello, hello.contains("s{\"reg_id\":\"token-from-refresh\",\"meid\":\"a1b2c3d4e5f60718\"}"));
        assertTrue(exec("MinePlugin", "getAppVersion", "[]").contains("4.9") && exec("Hello", "getAppVersion", "[]").contains("4.9"));
        assertTrue(exec("MinePlugin", "greet", "[\"Asha\"]").contains("sHello, Asha") && exec("Hello", "greet", "[\"Ravi\"]").contains("sHello, Ravi"));
    }

    @Test
    public void intentsAndGps() throws Exception {
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        for (String plugin : MINE_PLUGINS) {
            // Each intent call is checked through the next started activity, so the three calls
            // must run in this order.
            exec(plugin, "openCamera", "[]");
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
            exec(plugin, "downloadFile", "[\"http://localhost:8099/files/report.pdf\"]");
            assertEquals("http://localhost:8099/files/report.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
            assertTrue(exec(plugin, "startGPSSettings", "[]").contains("strue"));
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

            // Toggling the shadow GPS provider flips checkGPS between sfalse and strue. callbackId
            // is then the number of the call just made.
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            assertTrue(exec(plugin, "checkGPS", "[]").startsWith("S01 " + plugin + callbackId + " sfalse"));
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            assertTrue(exec(plugin, "checkGPS", "[]").startsWith("S01 " + plugin + callbackId + " strue"));
        }
    }

    @Test
    public void tableDumpLogsEveryTable() throws Exception {
        execSql("INSERT INTO CropProductMaster (CROP_NAME) VALUES ('Groundnut')");
        for (String plugin : new String[]{"CalendarPlugin", "MineSyncPlugin"}) {
            // Clearing the log first limits the count to this pass's output.
            ShadowLog.clear();
            // addCalendarEntry on these two plugins answers with success and logs the tables under
            // ==DB==. 22 ERROR entries are expected, and the seeded crop name must appear among
            // them.
            assertTrue(plugin + " answers", exec(plugin, "addCalendarEntry", "[{}]").startsWith("S01 " + plugin + callbackId));
            long dumps = ShadowLog.getLogsForTag("==DB==").stream().filter(log -> log.type == Log.ERROR).count();
            assertEquals(22, dumps);
            assertTrue(ShadowLog.getLogsForTag("==DB==").stream().anyMatch(log -> log.msg.contains("Groundnut")));
        }
    }

    @Test
    public void sandboxFileRead() throws Exception {
        // Writes the file into the app's private files directory, where read looks names up.
        try (FileOutputStream out = context().openFileOutput("upload.json", Context.MODE_PRIVATE)) {
            out.write("{\"pending\":3}".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(exec("FileAccessPlugin", "read", "[{\"fileName\":\"upload.json\"}]").contains("{\"pending\":3}"));
        // Both a relative path that climbs out and an absolute path must be answered with Invalid
        // file name.
        for (String name : new String[]{"../shared_prefs/mine_pref.xml", "/data/upload.json"}) {
            assertTrue(name, exec("FileAccessPlugin", "read", "[{\"fileName\":\"" + name + "\"}]").contains("sInvalid file name"));
        }
    }

    @Test
    public void unknownActionsAreRefused() throws Exception {
        for (String plugin : new String[]{"MinePlugin", "Hello", "CalendarPlugin", "MineSyncPlugin"}) {
            // F09 with Invalid action is the expected answer for an action none of these plugins
            // knows.
            assertTrue(plugin, exec(plugin, "launchRocket", "[]").startsWith("F09 " + plugin + callbackId + " sInvalid action"));
        }
    }

    /** What the page's cordova.exec does: one call through the bridge, then a poll for late callbacks. */
    private String exec(String service, String action, String args) throws Exception {
        // Ids are the service name plus a running number, so they are unique within a test.
        callbackId++;
        String id = service + callbackId;
        // The prompt's default value carries "gap:" followed by a JSON array of secret, service,
        // action and callback id. The args JSON is the prompt message.
        String call = "gap:" + new JSONArray().put(secret).put(service).put(action).put(id);
        String messages = bridge.promptOnJsPrompt(ORIGIN, args, call);
        // Idling runs plugin work posted to the main thread before polling for its answer.
        shadowOf(Looper.getMainLooper()).idle();
        messages += bridge.promptOnJsPrompt(ORIGIN, "", "gap_poll:" + secret);
        // The database reads and deletes answer later, from Cordova's thread pool.
        for (int wait = 0; action.matches("dbCall(Select|SelectBulk|Delete)") && !messages.contains(" " + id + " ") && wait < 200; wait++) {
            Thread.sleep(50);
            messages += bridge.promptOnJsPrompt(ORIGIN, "", "gap_poll:" + secret);
        }
        // Messages come packed as "<length> <message>"; only the message of this call is kept.
        int at = messages.indexOf(" " + id + " ");
        // Backs up from the id to the space before the status, so the result reads like "S01
        // MinePlugin3 strue" and runs to the end of the collected text. With no match, everything
        // is returned.
        return at < 0 ? messages : messages.substring(messages.lastIndexOf(' ', at - 1) + 1);
    }

    private String mailSubject() {
        // Skips started intents until the chooser, which wraps the ACTION_SEND mail that export
        // builds.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail.getStringExtra(Intent.EXTRA_SUBJECT);
    }

    /**
     * Looks up a declared field, private ones included, on exactly the given class and not on its
     * superclasses.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
