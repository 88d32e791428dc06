/*
 * Shared helpers for the Robolectric tests. They provide fixed user JSON, control of a single
 * static MineServer, launching MainActivity with permissions granted, access to SharedPref and the
 * app database, and waiting for AsyncTasks. launch seeds the preferences before building the
 * activity, so a non-null user makes start-up skip the first run. Server data can be rewritten
 * into a temp file to change the newest version and flag the server reports.
 */
package com.crystal.mine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import com.crystal.mine.helpers.DataSource;
import com.crystal.mine.helpers.MineSQLiteHelper;
import com.crystal.mine.models.SyncStatusMasterModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mineserver.MineServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: users of the server stand-in's data, the server, and waiting for syncs. */
public final class MineTestSupport {

    /**
     * User records in the JSON shape stored under user_data. USER_WRONG_PASSWORD below is USER_TI
     * with only its password changed.
     */
    public static final String USER_TI = "{\"Employee_Code\":\"E1001\",\"Password\":\"mine-ti\",\"Role\":\"TI\","
            + "\"Employee_Email\":\"ti.one@company.example\",\"Employee_Mobile\":\"9000000001\",\"DEVICE_UID\":\"dev-1\"}";
    public static final String USER_SO = "{\"Employee_Code\":\"E2001\",\"Password\":\"mine-so\",\"Role\":\"SO\","
            + "\"Employee_Email\":\"so.one@company.example\",\"Employee_Mobile\":\"9000000002\",\"DEVICE_UID\":\"dev-2\"}";
    public static final String USER_WRONG_PASSWORD = USER_TI.replace("mine-ti", "guess");

    /**
     * At most one server is kept, because startServer always stops the previous one first.
     */
    private static MineServer server;

    private MineTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the MINE server stand-in on the app's SERVICE_URL port with the given data file. */
    public static void startServer(Path data) throws Exception {
        // Stopping first frees the port, since every server here binds DEFAULT_PORT.
        stopServer();
        server = new MineServer(MineServer.DEFAULT_PORT, data);
        server.start();
    }

    public static void startServer() throws Exception {
        startServer(Paths.get(MineServer.DEFAULT_DATA));
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** A copy of the stand-in's data whose newest app version and flag are the given ones. */
    public static Path serverDataWithVersion(String newest, int flag) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(MineServer.DEFAULT_DATA))).getAsJsonObject();
        // The version is stored as a number, so newest must parse as a double; for example "5.0"
        // becomes 5.0.
        data.getAsJsonObject("appVersion").addProperty("App_Version_Stored", Double.parseDouble(newest));
        data.getAsJsonObject("appVersion").addProperty("Force_Update_Flag", flag);
        // Each call writes a new temp file and leaves the default data file unchanged.
        Path file = Files.createTempFile("mine-server-data", ".json");
        Files.writeString(file, data.toString());
        return file;
    }

    /** Waits until every AsyncTask queued so far ran, then runs their onPostExecute. */
    public static void finishAsyncTasks() throws InterruptedException {
        // A marker task is queued on the serial executor. Because that executor runs tasks one at
        // a time in order, the countdown means every earlier task's background work is done.
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        // Waits at most 120 seconds and does not report a timeout. The looper idle then runs
        // onPostExecute callbacks posted to the main thread.
        latch.await(120, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps Allow on every permission MainActivity asks for. */
    public static void allowPermissions() {
        // Grants the three permissions in the shadow application, so MainActivity's permission
        // checks see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static ActivityController<MainActivity> launch(String userData) {
        allowPermissions();
        if (userData != null) {
            // A user logs in from the web page after the first run stored AppVersion.
            setPref("AppVersion", "4.9");
            setPref("user_data", userData);
        }
        // setup drives the activity through create, start, resume and visible, so start-up logic
        // has already run when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void setPref(String key, String value) {
        new SharedPref(context()).setData(key, value);
    }

    public static String pref(String key) {
        return new SharedPref(context()).getData(key);
    }

    public static SyncStatusMasterModel syncStatus() {
        // SyncStatus holds a JSON string that Gson maps onto SyncStatusMasterModel; a missing key
        // gives null.
        return new Gson().fromJson(pref("SyncStatus"), SyncStatusMasterModel.class);
    }

    public static void storeSyncStatus(SyncStatusMasterModel model) {
        setPref("SyncStatus", new Gson().toJson(model));
    }

    /** The first column of the first row of a query on the app's database. */
    public static String queryOne(String sql) {
        // Opens its own DataSource and closes both the cursor and the source in finally, so
        // neither outlives the call even if reading throws.
        DataSource dataSource = new DataSource(context());
        dataSource.open();
        Cursor cursor = dataSource.select(sql);
        try {
            // Returns null for an empty result; counts come back as strings such as "0".
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            dataSource.close();
        }
    }

    public static void execSql(String sql, Object... args) {
        // A fresh helper writes straight to the same database without going through DataSource,
        // and args bind to the ? placeholders.
        MineSQLiteHelper helper = new MineSQLiteHelper(context());
        helper.getWritableDatabase().execSQL(sql, args);
        helper.close();
    }

    /** The URL that the activity's web view was last asked to load. */
    public static String loadedUrl(android.app.Activity activity) {
        // Idling first lets any queued load calls happen before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView webView = findWebView(activity.getWindow().getDecorView());
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Depth-first search from the decor view. The first WebView found wins, and null means none is
     * attached.
     */
    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
