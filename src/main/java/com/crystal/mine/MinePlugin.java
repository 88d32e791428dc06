/*
 * Receives calls from the web layer through Cordova and runs them natively. execute matches the
 * action string and either answers on the calling thread or, for the three database reads and
 * deletes, queues the work on Cordova's thread pool and answers later. Handlers that query or
 * change rows open their own DataSource and close it before answering. Preferences go through
 * SharedPref and sync runs through SyncHelper. Several actions only launch another screen (camera,
 * browser, location settings, email chooser).
 */
package com.crystal.mine;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.crystal.mine.helpers.ConvertorHelper;
import com.crystal.mine.helpers.DataSource;
import com.crystal.mine.helpers.SyncHelper;
import com.crystal.mine.models.SyncStatusMasterModel;
import com.crystal.mine.models.TableList;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinePlugin extends CordovaPlugin {

    /**
     * Each constant is the exact action string the JavaScript side passes to execute, so renaming
     * one breaks the matching call from the web code.
     */
    public static final String ACTION_TEST_GREET = "greet";

    public static final String ACTION_OUTBOUND_SYNC_CALL = "outboundSyncCall";
    public static final String ACTION_SYNC_CALL = "syncCall";
    public static final String HOURLY_DAILY_SYNC_CALL = "hourlySyncCall";
    public static final String ACTION_DB_CALL_SELECT = "dbCallSelect";
    public static final String ACTION_DB_CALL_SELECT_BULK = "dbCallSelectBulk";

    public static final String ACTION_DB_CALL_INSERT = "dbCallInsert";

    public static final String ACTION_DB_CALL_DELETE = "dbCallDelete";

    public static final String ACTION_SET_SHARED_PREF_CALL = "setSharedPrefCall";
    public static final String ACTION_GET_SHARED_PREF_CALL = "getSharedPrefCall";

    public static final String ACTION_OPEN_CAMERA = "openCamera";

    public static final String ACTION_RESET_DATA = "resetData";
    public static final String ACTION_EXPORT_DB = "exportDB";

    public static final String ACTION_DOWNLOAD_FILE = "downloadFile";

    public static final String ACTION_CHECK_GPS = "checkGPS";
    public static final String ACTION_START_GPS_SETTINGS = "startGPSSettings";

    public static final String ACTION_GET_VERSION = "getAppVersion";
    public static final String ACTION_GET_DEVICE_DATA = "getDeviceData";

    /**
     * Fetches fileurl with a GET request and streams it in 1 KB chunks into directory/fileName. It
     * returns a PluginResult and does not answer a callback. Only the exact string "false" with an
     * existing target skips the request and yields OK with "exist". Any other flag value downloads
     * and overwrites the file. Success yields OK with fileName, and any IOException yields ERROR
     * with the exception text.
     */
    private PluginResult downloadUrl(String fileurl , String directory , String fileName,String overwriteFlag)  {
        //create multiple directories
        try {
            Log.d("DownloaderPlugin","DIRECTORY CALLED "+directory+" created");
            // Creates the folder under the /sdcard root, including any missing parent folders.
            File f =new File("/sdcard/"+directory);
            if (!f.exists()) {
                Log.d("DownloaderPlugin", "directory " + directory + " created");
                f.mkdirs();
            }
            URL url =null;
            HttpURLConnection c=null;
            File file = new File(directory+"/"+fileName);
            InputStream inputStream;
            FileOutputStream fos=null;
            if(overwriteFlag.equals("false") && file.exists()) {
                Log.d("DownloaderPlugin", "File already exist");
                return new PluginResult(PluginResult.Status.OK, "exist");

            }
            else {
                url = new URL(fileurl);
                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(true);
                c.connect();
                Log.d("DownloaderPlugin", "download begining");
                Log.d("DownloaderPlugin", "download url:" + url);
                inputStream = c.getInputStream();
                byte[] buffer = new byte[1024];
                int len1 = 0;
                fos = new FileOutputStream(file);
                // read returns -1 at end of stream, so the loop stops at any non-positive count
                // and writes only the bytes actually read into the buffer.
                while ((len1 = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
            }
            Log.d("DownloaderPlugin", "Download complete in" + fileName);

        } catch (IOException e) {

            Log.d("DownloaderPlugin", "Error: " + e);
            return new PluginResult(PluginResult.Status.ERROR,"Error: " + e);

        }
        return new PluginResult(PluginResult.Status.OK,fileName);
    }

    /**
     * Returns true when an action was handled, including the pooled ones whose answer arrives
     * later. It returns false for an unknown action or for anything caught by the outer catch; a
     * JSONException from reading args lands there too and is reported through
     * callbackContext.error.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        try {

            // Expects a string at args[0]; for example ["x"] answers "Hello, x".
            if (ACTION_TEST_GREET.equals(action)) {
                final String name = args.getString(0);
                String message = "Hello, " + name;
                callbackContext.success(message);
                return true;
            } else if (ACTION_GET_VERSION.equals(action)) {
                // Answers a JSON string such as {"app_version":"<versionName>"}. Any failure is
                // swallowed, so no callback is sent, but true is still returned.
                try {
                    PackageInfo pInfo = cordova.getActivity().getPackageManager().getPackageInfo(cordova.getActivity().getPackageName(), 0);
                    String version = pInfo.versionName;
                    JsonObject resultObj = new JsonObject();
                    resultObj.addProperty("app_version", version);
                    callbackContext.success(resultObj.toString());
                }
                catch (Exception ex){}
                return true;
            }else if (ACTION_GET_DEVICE_DATA.equals(action)) {
                try {
                    // Both checks may throw when the device or manifest lacks support; that
                    // exception goes to the catch below and is reported as an error.
                    GCMRegistrar.checkDevice(cordova.getActivity().getApplicationContext());
                    GCMRegistrar.checkManifest(cordova.getActivity().getApplicationContext());
                    String regId = null;

                    // Poll, ten times at most, until a GCM registration id is available
                    int i = 1;
                    int tries = 0;

                    // i stays 1 until an id is found. Because of tries++ < 10 the body runs at
                    // most ten times, and since every pass ends with a 3 s sleep, this blocks the
                    // calling thread for at least 3 s and up to about 30 s.
                    while (i != 0 && tries++ < 10) {

                        regId = GCMRegistrar.getRegistrationId(cordova.getActivity().getApplicationContext());
                        // With no stored id it requests registration and reads the id again; if
                        // that read is still empty, the next pass retries.
                        if (regId.equals("")) {
                            GCMRegistrar.register(cordova.getActivity().getApplicationContext(), "YOUR_GCM_SENDER_ID");
                            regId = GCMRegistrar.getRegistrationId(cordova.getActivity());
                            Log.e("Reg ID ", regId);
                        }
                        if (regId == null || regId.isEmpty()) {
                            i = 1;
                        } else {
                            i = 0;
                        }
                        Thread.sleep(3000);
                    }
                    // Reached only after ten passes with an empty or null id.
                    if (i != 0) {
                        callbackContext.error("No GCM registration id");
                        return true;
                    }

                    TelephonyManager tm = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    // getDeviceId can return null, and then the Android ID from secure settings is
                    // used. The answer is {"reg_id": ..., "meid": ...} as a string.
                    String meId = tm.getDeviceId();
                    if (meId == null) {
                        meId = Settings.Secure.getString(cordova.getActivity().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    Log.e("Me ID ", meId);
                    JsonObject resultObj = new JsonObject();
                    resultObj.addProperty("reg_id", regId);
                    resultObj.addProperty("meid", meId);
                    callbackContext.success(resultObj.toString());

                    Log.e("GCM Mine", meId + "      " + regId);
                    return true;
                } catch (Exception ex) {
                    Log.d("GCM Mine", ex.toString());
                    callbackContext.error(ex.toString());
                    return true;
                }
            }
            else if (ACTION_RESET_DATA.equals(action)) {

                // Clears the local data, then overwrites the "SyncStatus" preference with the JSON
                // of a new SyncStatusMasterModel, so later sync runs read a default status.
                DataSource datasource = new DataSource(cordova.getActivity().getApplicationContext());
                datasource.open();
                datasource.resetData();
                datasource.close();
                SharedPref sharedPref = new SharedPref(cordova.getActivity().getApplicationContext());
                SyncStatusMasterModel model = new SyncStatusMasterModel();
                sharedPref.setData("SyncStatus", new Gson().toJson(model));
                Toast.makeText(cordova.getActivity().getApplicationContext(), "Data reset successfully", Toast.LENGTH_LONG).show();
                callbackContext.success("true");
                return true;


            }
            else if (ACTION_EXPORT_DB.equals(action)) {
                // exportDB returns the path of the copied database. The subject is built from the
                // "user_data" preference JSON. If that preference is absent or lacks
                // Employee_Code, Employee_Email or Employee_Mobile, the JSON calls throw and the
                // outer catch reports an error.
                String backup_path =DataSource.exportDB();
                SharedPref sharedPref =new SharedPref(cordova.getActivity().getApplicationContext());
                String data = sharedPref.getData("user_data");

                JSONObject jsonObject = new JSONObject(data);
                String employee_code = jsonObject.getString("Employee_Code");
                String emailTitle="MINE Technical issue from "+jsonObject.getString("Employee_Email")+" || "+employee_code+" || "+jsonObject.getString("Employee_Mobile");
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"servicedesk@company.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                File file = new File(backup_path);
                // A missing or unreadable backup is only logged; the file is still attached and
                // the chooser still opens.
                if (!file.exists() || !file.canRead()) {
                    Log.d("EXPORT==", backup_path);
                }

                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                // Opens an email app chooser with the backup attached; this action sends no
                // callback answer.
                cordova.getActivity().startActivity(Intent.createChooser(emailIntent, "Select an Email Client:"));
                return true;

            }

            else if (ACTION_SYNC_CALL.equals(action)) {
                // The three sync actions each build a SyncHelper on the application context, start
                // a run and return true without answering the callback.
                SyncHelper syncHelper = new SyncHelper(cordova.getActivity().getApplicationContext());
                syncHelper.dailySyncStart();
                return true;
            } else if (ACTION_OUTBOUND_SYNC_CALL.equals(action)) {
                SyncHelper syncHelper = new SyncHelper(cordova.getActivity().getApplicationContext());
                syncHelper.outboundSyncStart(-2);
                return true;
            } else if (HOURLY_DAILY_SYNC_CALL.equals(action)) {
                SyncHelper syncHelper = new SyncHelper(cordova.getActivity().getApplicationContext());
                syncHelper.hourlySyncStart();
                return true;
            } else if (ACTION_DB_CALL_INSERT.equals(action)) {
                // Each args element has the form {"tableName": ..., "wantReplace"?: ..., "data":
                // {column: value}}. It becomes a one-row list passed to its own
                // insert_OR_Replace_Bulk call, so different elements may target different tables.
                String tableName = null;
                DataSource datasource = new DataSource(cordova.getActivity().getApplicationContext());
                datasource.open();
                for (int i = 0; i < args.length(); i++) {
                    List<ContentValues> dataReq = new ArrayList<ContentValues>();
                    JSONObject jsonObject = args.getJSONObject(i);
                    tableName = jsonObject.getString("tableName");
                    // The default is insert; only a wantReplace that equals "true" ignoring case
                    // selects replace.
                    String wantReplace = "false";
                    if (jsonObject.has("wantReplace")) {
                        wantReplace = jsonObject.getString("wantReplace");
                    }
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    ContentValues req = new ContentValues();
                    Iterator<String> temp = dataObj.keys();
                    while (temp.hasNext()) {
                        String key = temp.next();
                        // getString turns any value into text, so JSON null arrives as "null" and
                        // is stored as an empty string, as is the literal text "null". For example
                        // {"a":null,"b":5} stores a="" and b="5".
                        String value = dataObj.getString(key);
                        if (value.equals("null")) {
                            value = "";
                        }
                        req.put(key, value);
                    }
                    dataReq.add(req);
                    // Mode 2 replaces existing rows, mode 1 inserts
                    if (wantReplace.equalsIgnoreCase("true")) {
                        datasource.insert_OR_Replace_Bulk(tableName, dataReq, TableList.TRANSECTION_REPLACE, null);
                    } else {
                        datasource.insert_OR_Replace_Bulk(tableName, dataReq, TableList.TRANSECTION_INSERT, null);
                    }
                }
                datasource.close();
                // Answers "true" only after every element has been written; the work runs on the
                // calling thread.
                callbackContext.success("true");
                return true;
            } else if (ACTION_DB_CALL_SELECT.equals(action)) {
                // The context is taken before handing off. The worker runs the raw SQL in
                // args[0].query and answers with the rows as a JSON array string from
                // ConvertorHelper.
                final Context context = cordova.getActivity().getApplicationContext();
                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = args.getJSONObject(0);
                            String q = jsonObject.getString("query");
                            DataSource dataSource = new DataSource(context);
                            dataSource.open();
                            Cursor cursor = dataSource.select(q);
                            String results = ConvertorHelper.convertCursorToJson(cursor).toString();
                            cursor.close();
                            dataSource.close();
                            callbackContext.success(results);
                        } catch (Exception e) {
                            System.err.println("Exception: " + e.getMessage());
                            Log.d("Exception", String.valueOf(e.getMessage()));
                            callbackContext.error(e.getMessage());
                        }
                    }
                });
                return true;
            } else if (ACTION_DB_CALL_DELETE.equals(action)) {
                // Reads {"table_name": ..., "where": ...} from args[0]. Both outcomes go through
                // success: {"Code":200} when at least one row was removed, and {"Code":500} when
                // none was. A where clause matching nothing therefore still succeeds with Code
                // 500.
                final Context context = cordova.getActivity().getApplicationContext();
                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = args.getJSONObject(0);
                            String table_name = jsonObject.getString("table_name");
                            String whereClause = jsonObject.getString("where");
                            DataSource dataSource = new DataSource(context);
                            dataSource.open();
                            int deletedCount = dataSource.delete(table_name, whereClause);
                            JSONObject object = new JSONObject();
                            if (deletedCount > 0) {
                                object.put("Code", 200);
                            } else {
                                object.put("Code", 500);
                            }
                            String responseMsg = object.toString();
                            dataSource.close();
                            callbackContext.success(responseMsg);
                        } catch (Exception e) {
                            System.err.println("Exception: " + e.getMessage());
                            Log.d("Exception", String.valueOf(e.getMessage()));
                            callbackContext.error(e.getMessage());
                        }
                    }
                });
                return true;
            } else if (ACTION_DB_CALL_SELECT_BULK.equals(action)) {
                // Runs every {"query": ..., "returnKey": ...} in args on one open DataSource and
                // collects each result array under its returnKey. For example, keys "a" and "b"
                // answer {"a":[...],"b":[...]}. A repeated key keeps the later result because put
                // overwrites, and any failing query turns the whole call into an error.
                final Context context = cordova.getActivity().getApplicationContext();
                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            DataSource dataSource = new DataSource(context);
                            dataSource.open();
                            JSONObject resultObj = new JSONObject();
                            for (int i = 0; i < args.length(); i++) {
                                JSONObject jsonObject = args.getJSONObject(i);
                                String q = jsonObject.getString("query");
                                String returnKey = jsonObject.getString("returnKey");
                                Cursor cursor = dataSource.select(q);
                                JSONArray dataArray = ConvertorHelper.convertCursorToJson(cursor);
                                resultObj.put(returnKey, dataArray);
                                cursor.close();
                            }
                            dataSource.close();
                            callbackContext.success(resultObj.toString());
                        } catch (Exception e) {
                            System.err.println("Exception: " + e.getMessage());
                            Log.d("Exception", String.valueOf(e.getMessage()));
                            callbackContext.error(e.getMessage());
                        }
                    }
                });
                return true;
            } else if (ACTION_SET_SHARED_PREF_CALL.equals(action)) {
                // Stores args[0].value under args[0].key. getString turns non-string values into
                // text, so a number is saved as its text.
                JSONObject jsonObject = args.getJSONObject(0);
                String key = jsonObject.getString("key");
                String data = jsonObject.getString("value");
                SharedPref sharedPref = new SharedPref(cordova.getActivity().getApplicationContext());
                sharedPref.setData(key, data);
                callbackContext.success();
                return true;
            } else if (ACTION_GET_SHARED_PREF_CALL.equals(action)) {
                JSONObject jsonObject = args.getJSONObject(0);
                String key = jsonObject.getString("key");
                SharedPref sharedPref = new SharedPref(cordova.getActivity().getApplicationContext());
                // getData yields null when the key was never stored.
                String data = sharedPref.getData(key);
                callbackContext.success(data);
                return true;
            } else if (ACTION_OPEN_CAMERA.equals(action)) {
                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Launches the system camera with request code 0 and no plugin to receive the
                // result; this action sends no callback answer.
                cordova.startActivityForResult(null, pictureIntent, 0);
                return true;
            }
            else if (ACTION_DOWNLOAD_FILE.equals(action)) {
                try {
                    // Despite the action name, this only hands the URL in args[0] to whatever app
                    // handles ACTION_VIEW; the downloads path is just logged. A failure returns
                    // false without any callback.
                    Log.d("Downloader Plugin Call", args.getString(0));
                    Log.d("Downloader Plugin Call", Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getPath());
                    String url =args.getString(0);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    cordova.startActivityForResult(null, i, 0);
                    return true;

                } catch (Exception e) {
                    return false;

                }

            }
            else if (ACTION_CHECK_GPS.equals(action)) {

                  // Answers the strings "true" or "false" through success, never an error, based
                  // on whether the GPS provider is enabled.
                  LocationManager locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
                  boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                  if (isGPSEnabled) {
                      callbackContext.success("true");
                  } else {
                      callbackContext.success("false");
                  }
                  return true;

            }
            else if (ACTION_START_GPS_SETTINGS.equals(action)) {
                // Answers "true" as soon as the settings screen is launched, not after the user
                // comes back from it.
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                cordova.startActivityForResult(null, callGPSSettingIntent, 0);
                callbackContext.success("true");
                return true;


            }
            // An unmatched action reports "Invalid action" and returns false, which Cordova treats
            // as an unknown action.
            callbackContext.error("Invalid action");
            return false;
        } catch (Exception e) {
            System.err.println("Exception: " + e.getMessage());
            Log.d("Exception", String.valueOf(e.getMessage()));
            callbackContext.error(e.getMessage());
            return false;
        }
    }
}
