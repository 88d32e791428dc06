/*
 * Keeps the device's local database and a shared sync-status record in step with a remote service,
 * running each kind of sync as an AsyncTask. The daily, hourly and transactional tasks pull rows
 * per table from the service and bulk-write them locally. The outbound task pushes locally queued
 * records category by category, then deletes or marks each one according to the service's reply.
 * Every task records its status, start time, progress and end time in its own section of the JSON
 * stored under "SyncStatus" in SharedPref, and raises and later clears the shared "isSyncActive"
 * flag. checkSyncStatus reads those sections, so the three pull starters launch a task only when
 * no recent pull is still marked running.
 */
package com.crystal.mine.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.crystal.mine.JSONParser;
import com.crystal.mine.R;
import com.crystal.mine.SharedPref;
import com.crystal.mine.models.SyncStatusMasterModel;
import com.crystal.mine.models.TableList;
import com.crystal.mine.models.TableMaster;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncHelper {
    /**
     * Passed to every OutboundHelper that OutboundSync creates. outboundSyncStart overwrites it
     * before each outbound run, and no other task in this class reads it.
     */
    private int Overall_Status = -3;
    private String TAG = "==Outbound Sync==";
    int id = 1;
    /**
     * Used on the main thread and on the tasks' worker threads for SharedPref, DataSource, string
     * resources and toasts. Every task started from one helper instance shares it.
     */
    private Context context;

    public SyncHelper(Context context) {
        this.context = context;
    }

    /**
     * Formats the current time in the device's default time zone as two-digit day and month,
     * four-digit year and 24-hour clock. These strings are stored as start and end times in
     * SyncStatus, and checkSyncStatus parses the start times back.
     */
    public String getTodaysDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return dateFormat.format(new Date());
    }

    // Returns the remaining time in ms of a sync that is still marked as running, or 0 if a new sync may start.
    public long checkSyncStatus() {
        // Each difference starts far above every window (999999999 ms is about 277 hours). A
        // section with no recorded start time therefore counts as expired and cannot hold back a
        // new sync.
        long diff = 999999999;
        long diff1 = 999999999;
        long diff2 = 999999999;
        final long now = new Date().getTime();
        SharedPref sp = new SharedPref(context);

        Gson gson = new Gson();
        Log.d("==Sync==", sp.getData("SyncStatus").toString());
        // A null model or a missing section is not caught here; it throws a NullPointerException
        // inside the try below, and the method then returns 0.
        SyncStatusMasterModel model = gson.fromJson(sp.getData("SyncStatus"), SyncStatusMasterModel.class);
        // The single M still parses the two-digit months that getTodaysDate writes, because
        // SimpleDateFormat ignores the count of number letters when parsing. The two patterns
        // therefore read the same strings.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
        try {

            // Elapsed milliseconds since the recorded start. If the device clock was set back, the
            // value is negative and the remaining time returned below exceeds the full window. For
            // example, -1000 gives 600000 - (-1000) = 601000.
            if (model.getDailySync().getSyncStartTime() != null)
                diff = now - simpleDateFormat.parse(model.getDailySync().getSyncStartTime()).getTime();
            if (model.getHourlySync().getSyncStartTime() != null)
                diff1 = now - simpleDateFormat.parse(model.getHourlySync().getSyncStartTime()).getTime();
            if (model.getTransactionalSync().getSyncStartTime() != null)
                diff2 = now - simpleDateFormat.parse(model.getTransactionalSync().getSyncStartTime()).getTime();
            Log.d("==Sync==", diff + "  600000 Daily");
            Log.d("==Sync==", diff1 + "  300000 Hourly");
            Log.d("==Sync==", diff2 + "  120000 Trans");
            // Only the first section marked running (status 1) is examined, in the order daily,
            // hourly, transactional, with windows of 10, 5 and 2 minutes. Example: a daily sync
            // marked running that started 4 minutes ago gives diff 240000, so the method returns
            // 600000 - 240000 = 360000 ms left.
            if (model.getDailySync().getStatus() == 1) {
                if (diff < 600000) {
                    Log.d("==Sync==", "Daily Continue");
                    return 600000 - diff;
                } else {
                    // A running mark older than its window is treated as stale and lets a new sync
                    // start. The hourly and transactional sections are not checked in this case,
                    // even if one of them is running.
                    return 0;
                }
            } else if (model.getHourlySync().getStatus() == 1) {
                if (diff1 < 300000) {
                    Log.d("==Sync==", "Hourly Continue");
                    return 300000 - diff1;
                } else {
                    return 0;
                }
            } else if (model.getTransactionalSync().getStatus() == 1) {
                if (diff2 < 120000) {
                    Log.d("==Sync==", "Transactional Continue");
                    return 120000 - diff2;
                } else {
                    return 0;
                }
            } else {
                // Reached when none of the three sections holds status 1, for example 0 for
                // finished or -1 for failed. The outbound section is never consulted, so a running
                // outbound sync does not block a pull.
                return 0;
            }
        } catch (Exception e) {
            // A start time that does not parse, or a missing section, also yields 0, so such
            // errors never block a new sync.
            return 0;
        }
    }


    /**
     * Runs the version check first, then starts a daily pull only when checkSyncStatus reports
     * that no pull is still inside its window. Otherwise it returns without starting anything and
     * without scheduling a retry.
     */
    public void dailySyncStart() {
        new VersionCheckHelper(context).check();
        long Status = checkSyncStatus();
        Log.d("==Sync==", "call Daily " + Status);
        if (Status == 0) {
            // AsyncTask.execute must be called on the main thread and runs onPreExecute before it
            // returns. Status 1 and the start time are therefore stored before another start call
            // can check them.
            new DailySync().execute();
        }
    }

    /**
     * Uses the same gate as dailySyncStart. Any pull marked running inside its own window blocks
     * an hourly pull, not only a running hourly one.
     */
    public void hourlySyncStart() {
        new VersionCheckHelper(context).check();

        long Status = checkSyncStatus();
        Log.d("==Sync==", "call Hourly " + Status);
        if (Status == 0) {
            new HourlySync().execute();
        }
    }

    /**
     * Uses the same version check and gate, then launches TransactionalSync when checkSyncStatus
     * returns 0.
     */
    public void trasactionalSyncStart() {
        new VersionCheckHelper(context).check();

        long Status = checkSyncStatus();
        Log.d("==Sync==", "call Transc " + Status);
        if (Status == 0) {
           new TransactionalSync().execute();
        }

    }

    /**
     * Skips both the version check and checkSyncStatus, so an outbound run can overlap a pull. The
     * given status is kept in the shared field and read later on the worker thread when
     * OutboundSync builds its OutboundHelper instances.
     */
    public void outboundSyncStart(int OverallStatus) {
        Overall_Status = OverallStatus;
        new OutboundSync().execute();
    }

    /**
     * Pulls the tables from TableList.getHourlyTableList through the HourlySync endpoint, one
     * request per table, and writes the rows locally. onPreExecute marks the hourly section
     * running, doInBackground saves progress and the final status, and onPostExecute clears the
     * active flag.
     */
    private class HourlySync extends AsyncTask<Void, Integer, Integer> {

        /**
         * Runs on the main thread before doInBackground. It resets progress, sets status 1 and
         * stamps the start time; this saved state is what checkSyncStatus later sees.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("==Sync==", "Start Hourly");
            Gson gson = new Gson();
            SharedPref sp = new SharedPref(context);
            SyncStatusMasterModel model = gson.fromJson(sp.getData("SyncStatus"), SyncStatusMasterModel.class);
            model.getHourlySync().setSyncProgress(0);
            model.getHourlySync().setStatus(1);
            model.getHourlySync().setSyncStartTime(getTodaysDate());
            SharedPref sharedPref = new SharedPref(context);
            sharedPref.setData("isSyncActive", "1");

            LogHelper.addSyncLog("\n\n Hourly Sync : Start = " + getTodaysDate());
            // Writes back the whole SyncStatus JSON that was just read, so only the hourly section
            // differs from what was stored.
            sp.setData("SyncStatus", gson.toJson(model));

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Modified_Date uses year-month-day order, unlike getTodaysDate. It is computed once
            // per run, so every row written in this run gets the same timestamp.
            String newFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(newFormat);
            String todayDate = sdf.format(new Date());

            JSONObject object_user;
            SharedPref sharedPref = new SharedPref(context);
            Gson gson = new Gson();
            Log.d("==Sync==", "Start ");
            SyncStatusMasterModel model = gson.fromJson(sharedPref.getData("SyncStatus"), SyncStatusMasterModel.class);
            model.getHourlySync().setSyncProgress(0);
            sharedPref.setData("SyncStatus", gson.toJson(model));
            try {
                DataSource dataSource = new DataSource(context);
                List<TableMaster> list = TableList.getHourlyTableList();
                // Identity and credentials come from the stored "user_data" JSON. A missing key
                // makes getString throw, which fails the run with status -1 before any request is
                // made.
                object_user = new JSONObject(new SharedPref(context).getData("user_data"));
                String user_code = object_user.getString("Employee_Code");
                String role = object_user.getString("Role");
                String password = object_user.getString("Password");
                String deviceuid = object_user.getString("DEVICE_UID");
                String Employee_Email = object_user.getString("Employee_Email");
                int counter = 0;
                List<ContentValues> RecordList = new ArrayList<>();
                LogHelper.addRecordCountLog("Hourly Sync START");
                // Tables are processed in list order. A failure outside the per-key database block
                // stops the loop and skips the remaining tables.
                for (TableMaster item : list) {
                    // A table without a service name sends no request but still advances the
                    // counter below, so progress still reaches 100.
                    if (item.getServiceName() != null) {

                        JsonObject object_Final = new JsonObject();
                        object_Final.addProperty("Employee_Code", user_code);
                        object_Final.addProperty("Type", item.getServiceName());
                        object_Final.addProperty("Employee_Role", role);
                        object_Final.addProperty("Password", password);
                        object_Final.addProperty("Employee_Email", Employee_Email);
                        object_Final.addProperty("DEVICE_UID", deviceuid);
                        JSONParser parser = new JSONParser();
                        // The body carries the user fields plus Type, which names the table's
                        // service. A reply that is not a JSON object makes the next line throw,
                        // which ends the run through the outer catch with status -1.
                        String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/HourlySync", "POST", object_Final);
                        JSONObject jsonObject = new JSONObject(response);
                        // Each key of the reply names a local table and maps to an array of row
                        // objects. A key whose value is not an array throws and fails the run.
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONArray arrJson = jsonObject.getJSONArray(key);
                            // A fresh list per key keeps the rows of one table out of the next
                            // table's bulk write.
                            RecordList = new ArrayList<>();

                            /*For Logging*/
                            LogHelper.addRecordCountLog("Hourly::" + item.getServiceName() + " || " + key + " :: " + arrJson.length() + " Record Found from services.");
                            /*For Logging*/

                            for (int i = 0; i < arrJson.length(); i++) {
                                JSONObject json_obj = arrJson.getJSONObject(i);
                                // Every field is copied as a string. org.json's getString turns
                                // numbers and booleans into their text, and a JSON null becomes
                                // the text "null".
                                ContentValues contentValues = new ContentValues();
                                Iterator<String> keys_1 = json_obj.keys();

                                // Customer rows get no Modified_Date. Instead the code checks
                                // whether they carry a name or code field.
                                if (item.getTableName().equals(TableList.CustomerMaster.TableName)) {
                                    boolean isCNameContains = false;
                                    String CCode = "";
                                    while (keys_1.hasNext()) {
                                        String key_1 = keys_1.next();
                                        contentValues.put(key_1, json_obj.getString(key_1));
                                        // Either field sets the flag, so a row that has only
                                        // Customer_Code passes the check. The log below fires only
                                        // when both fields are absent, and CCode is then still
                                        // empty.
                                        if (key_1.equals("Customer_Name"))
                                            isCNameContains = true;
                                        if (key_1.equals("Customer_Code")) {
                                            isCNameContains = true;
                                            CCode = json_obj.getString(key_1);
                                        }
                                    }

                                    // This only logs; the row is still added and written like any
                                    // other.
                                    if (isCNameContains == false) {
                                        LogHelper.addRecordCountLog("\n\n Customer Name not coming for :: " + CCode + " \n\n ");
                                    }
                                } else {
                                    while (keys_1.hasNext()) {
                                        String key_1 = keys_1.next();
                                        contentValues.put(key_1, json_obj.getString(key_1));
                                    }
                                    // Added after the service's fields, so it replaces any
                                    // Modified_Date value the service sent.
                                    contentValues.put("Modified_Date", todayDate);
                                }

                                RecordList.add(contentValues);
                            }

                            // Opened outside the inner try, so a failure to open escapes to the
                            // outer catch and marks the whole run -1. It is opened and closed once
                            // per reply key.
                            dataSource.open();
                            try {
                                // Counts the table named by the service name, which need not be
                                // the key being written. The count is used only for logging.
                                Cursor cursor = dataSource.select("SELECT count(1) FROM " + item.getServiceName());
                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    int rowcount = cursor.getInt(0);
                                    LogHelper.addRecordCountLog("Hourly:: before " + item.getServiceName() + " #" + RecordList.size() + " QUERIES # :: currently " + rowcount + " Records in Table.");
                                    cursor.close();
                                }

                                Log.d("==Sync==", key + "  " + RecordList.size() + " Rows");
                                // An empty array writes nothing and leaves existing rows
                                // untouched, so the cleanup below does not run for that key.
                                if (RecordList.size() > 0) {

                                    // Uses the table's transaction type and primary-key name from
                                    // its TableList entry. The returned count decides whether the
                                    // cleanup runs.
                                    long insertedRecord = dataSource.insert_OR_Replace_Bulk(key, RecordList, item.getTransectionType(), item.getPk_name());
                                    if (insertedRecord > 0) {
                                        // Runs only for insert-mode tables and only after at least
                                        // one row was written. An empty or failed bulk write
                                        // therefore never triggers the status changes and deletes
                                        // on the table named by key.
                                        if (item.getTransectionType() == TableList.TRANSECTION_INSERT) {
                                            dataSource.changeActiveStatus(key, 1, -1);
                                            dataSource.changeActiveStatus(key, 0, 1);
                                            dataSource.deleteDeActiveData(key, -1);
                                            dataSource.deleteDeActiveData(key, 0);
                                            LogHelper.addSyncLog("::  DEL :  " + item.getTableName() + "  " + getTodaysDate());

                                        }
                                    }
                                    /*For Logging*/
                                    LogHelper.addRecordCountLog("Hourly::" + item.getServiceName() + ":: " + insertedRecord + " Response Count.");
                                    /*For Logging*/
                                    cursor = dataSource.select("SELECT count(1) FROM " + item.getServiceName());
                                    if (cursor != null) {
                                        cursor.moveToFirst();
                                        int rowcount = cursor.getInt(0);
                                        LogHelper.addRecordCountLog("Hourly:: after " + item.getServiceName() + ":: currently " + rowcount + " Records in Table.");
                                        LogHelper.addRecordCountLog("-------------");
                                        cursor.close();
                                    }
                                }
                            } catch (Exception ecf) {
                                // A database error for one key is logged, and the loop moves on to
                                // the next key, so one bad table does not fail the whole run.
                                Log.e("PAD Error ", ecf.getMessage(), ecf);
                            }
                            // Reached both after success and after a caught error, so each open
                            // above is matched by a close.
                            dataSource.close();
                        }

                    }

                    // Counts every list entry, including the ones skipped for having no service
                    // name.
                    counter++;

                    // Integer division rounds down. With 7 tables, the value after the third is 3
                    // * 100 / 7 = 42, and it reaches 100 only after the last table.
                    int precent = (counter * 100 / list.size());
                    publishProgress(Math.min(precent, 100));
                    Log.d("==Sync==", precent + "  " + (counter - 1) + "  " + list.size());
                    model.getHourlySync().setSyncProgress(precent);
                    gson = new Gson();
                    String Model = gson.toJson(model);

                    // Saved after every table, so anything reading SyncStatus can follow progress
                    // while the status is still 1.
                    sharedPref.setData("SyncStatus", Model);
                    Log.d("==sync==", sharedPref.getData("SyncStatus"));

                }
            } catch (Exception e) {
                // Any uncaught error, including network and parse failures, stores status -1
                // together with the progress reached so far. The start time stays, and
                // checkSyncStatus does not treat status -1 as running.
                model.getHourlySync().setStatus(-1);
                sharedPref.setData("SyncStatus", gson.toJson(model));
                e.printStackTrace();

                return null;
            }
            Log.d("==sync==", "END");
            LogHelper.addRecordCountLog("Hourly Sync END");

            LogHelper.addSyncLog(" || End :" + getTodaysDate());

            // On success the status becomes 0 and the end time is stamped. Progress is already 100
            // from the last table, or still 0 when the list is empty.
            model.getHourlySync().setStatus(0);
            model.getHourlySync().setSyncEndTime(getTodaysDate());
            sharedPref.setData("SyncStatus", gson.toJson(model));
            return null;
        }

        /**
         * Progress is tracked through SharedPref instead, and this callback does nothing.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the main thread after doInBackground returns, on success and on failure alike.
         * It clears "isSyncActive", a flag every task in this class shares.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            SharedPref sharedPref = new SharedPref(context);
            sharedPref.setData("isSyncActive", "0");
        }
    }

    /**
     * Pulls every table from TableList.getTableList through the DailySync endpoint. Unlike the
     * hourly and transactional pulls, it adds no Modified_Date, passes no primary-key name, skips
     * empty replies and returns 1 or 0 as its result.
     */
    private class DailySync extends AsyncTask<Void, Integer, Integer> {

        /**
         * Sets status 1 with a fresh start time but does not reset progress. Progress keeps its
         * previous value until the first table finishes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("==Sync==", "Start Daily");
            Gson gson = new Gson();
            SharedPref sp = new SharedPref(context);
            SyncStatusMasterModel model = gson.fromJson(sp.getData("SyncStatus"), SyncStatusMasterModel.class);
            model.getDailySync().setStatus(1);
            model.getDailySync().setSyncStartTime(getTodaysDate());

            LogHelper.addSyncLog("\n\n Daily Sync : Start = " + getTodaysDate());
            sp.setData("SyncStatus", gson.toJson(model));
            SharedPref sharedPref = new SharedPref(context);
            sharedPref.setData("isSyncActive", "1");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            JSONObject object_user;
            int precent = 0;
            SharedPref sharedPref = new SharedPref(context);
            Gson gson = new Gson();
            // Reloads SyncStatus, writes it back unchanged and sets the active flag again. From
            // here on, this in-memory model is saved whole after each table.
            SyncStatusMasterModel model = gson.fromJson(sharedPref.getData("SyncStatus"), SyncStatusMasterModel.class);
            sharedPref.setData("SyncStatus", gson.toJson(model));
            sharedPref.setData("isSyncActive", "1");

            try {
                DataSource dataSource = new DataSource(context);
                // Uses the full table list, not the hourly or transactional subsets.
                List<TableMaster> list = TableList.getTableList();
                object_user = new JSONObject(new SharedPref(context).getData("user_data"));
                String user_code = object_user.getString("Employee_Code");
                String role = object_user.getString("Role");
                String password = object_user.getString("Password");
                String deviceuid = object_user.getString("DEVICE_UID");
                String Employee_Email = object_user.getString("Employee_Email");
                int counter = 0;

                for (TableMaster item : list) {
                    if (item.getServiceName() != null) {
                        JsonObject object_Final_ob = new JsonObject();
                        object_Final_ob.addProperty("Employee_Code", user_code);
                        object_Final_ob.addProperty("Type", item.getServiceName());
                        object_Final_ob.addProperty("Employee_Role", role);
                        object_Final_ob.addProperty("Password", password);
                        object_Final_ob.addProperty("DEVICE_UID", deviceuid);
                        object_Final_ob.addProperty("Employee_Email", Employee_Email);

                        JSONParser parser = new JSONParser();
                        Log.d("URL : ", context.getResources().getString(R.string.SERVICE_URL));
                        String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/DailySync", "POST", object_Final_ob);

                        // An empty reply skips the table, but the table still counts toward
                        // progress below.
                        if (response.length() > 0) {
                            JSONObject jsonObject = new JSONObject(response);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                JSONArray arrJson = jsonObject.getJSONArray(key);
                                // A new list per reply key keeps rows of different tables apart.
                                List<ContentValues> RecordList = new ArrayList<>();
                                for (int i = 0; i < arrJson.length(); i++) {
                                    JSONObject json_obj = arrJson.getJSONObject(i);
                                    ContentValues contentValues = new ContentValues();
                                    Iterator<String> keys_1 = json_obj.keys();
                                    // Fields are copied as strings, with no added Modified_Date
                                    // and no special handling for customer rows.
                                    while (keys_1.hasNext()) {
                                        String key_1 = keys_1.next();
                                        contentValues.put(key_1, json_obj.getString(key_1));
                                    }
                                    RecordList.add(contentValues);
                                }

                                // Open is inside the try, so a failure to open is logged here
                                // instead of failing the run, and the finally still calls close.
                                try {
                                    dataSource.open();

                                    Log.d("==Sync==", key + "  " + RecordList.size() + " Rows");
                                    if (RecordList.size() > 0) {
                                        // Passes null as the primary-key name, unlike the hourly
                                        // and transactional pulls. Handling that case is left to
                                        // DataSource.
                                        long insertedRecord = dataSource.insert_OR_Replace_Bulk(key, RecordList,item.getTransectionType(),null);
                                        if (insertedRecord > 0) {
                                            // Uses the same insert-mode condition as the other
                                            // pulls: no cleanup runs unless rows were actually
                                            // written.
                                            if (item.getTransectionType() == TableList.TRANSECTION_INSERT) {
                                                dataSource.changeActiveStatus(key, 1, -1);
                                                dataSource.changeActiveStatus(key, 0, 1);
                                                dataSource.deleteDeActiveData(key, -1);
                                                dataSource.deleteDeActiveData(key, 0);
                                                LogHelper.addSyncLog("::  DEL :  " + item.getTableName() + "  " + getTodaysDate());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A database error for one key is logged, and the loop
                                    // continues with the next key.
                                    Log.e("==Sync==", e.toString());
                                } finally {
                                    dataSource.close();
                                }
                            }
                        }

                    }
                    counter++;
                    // Uses the same rounding-down percentage as the hourly pull. For example, 5 of
                    // 12 tables gives 41.
                    precent = (counter * 100 / list.size());
                    publishProgress(Math.min(precent, 100));
                    Log.d("==Sync==", precent + "  " + (counter - 1) + "  " + list.size());
                    model.getDailySync().setSyncProgress(precent);
                    gson = new Gson();
                    String Model = gson.toJson(model);

                    sharedPref.setData("SyncStatus", Model);
                    Log.d("==sync==", sharedPref.getData("SyncStatus"));

                }
                Log.d("==Sync==", "END");
                LogHelper.addSyncLog("|| End = " + getTodaysDate());
                // The success state is saved inside the try, so an exception while saving also
                // ends in the catch with status -1.
                model.getDailySync().setStatus(0);
                model.getDailySync().setSyncEndTime(getTodaysDate());
                sharedPref.setData("SyncStatus", gson.toJson(model));
            } catch (Exception e) {
                // Stores status -1 with the progress reached so far, and hands 0 to onPostExecute.
                model.getDailySync().setStatus(-1);
                sharedPref.setData("SyncStatus", gson.toJson(model));
                e.printStackTrace();
                return 0;
            }

            // 1 reaches onPostExecute only when every table was processed without an uncaught
            // error.
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the main thread with the 1 or 0 result, logs it and clears the shared active
         * flag.
         */
        @Override
        protected void onPostExecute(Integer isSucceed) {
            super.onPostExecute(isSucceed);
            Log.d("==Sync==", "onPostExecute " + isSucceed);
            SharedPref sharedPref = new SharedPref(context);
            sharedPref.setData("isSyncActive", "0");
        }
    }

    /**
     * Pulls the tables from TableList.getTransactionalTableList with the same request body and
     * endpoint path as the hourly pull, with Type naming each service. Every row gets
     * Modified_Date, and the table count is logged only after a write.
     */
    private class TransactionalSync extends AsyncTask<Void, Integer, Integer> {

        /**
         * Resets progress, sets status 1 and stamps the start time of the transactional section
         * before the worker thread starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("==Sync==", "Start Trans");
            Gson gson = new Gson();
            SharedPref sp = new SharedPref(context);
            SyncStatusMasterModel model = gson.fromJson(sp.getData("SyncStatus"), SyncStatusMasterModel.class);
            model.getTransactionalSync().setSyncProgress(0);
            model.getTransactionalSync().setStatus(1);
            model.getTransactionalSync().setSyncStartTime(getTodaysDate());
            LogHelper.addSyncLog("\n\n TransactionalSync : Start = " + getTodaysDate());
            SharedPref sharedPref = new SharedPref(context);
            sharedPref.setData("isSyncActive", "1");
            sp.setData("SyncStatus", gson.toJson(model));

        }

        @Override
        protected Integer doInBackground(Void... params) {
            String newFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(newFormat);
            String todayDate = sdf.format(new Date());

            JSONObject object_user;
            int precent = 0;
            SharedPref sharedPref = new SharedPref(context);
            Gson gson = new Gson();
            Log.d("==sync==", "Start ");
            SyncStatusMasterModel model = gson.fromJson(sharedPref.getData("SyncStatus"), SyncStatusMasterModel.class);
            model.getTransactionalSync().setSyncProgress(0);
            sharedPref.setData("SyncStatus", gson.toJson(model));
            try {
                DataSource dataSource = new DataSource(context);
                List<TableMaster> list = TableList.getTransactionalTableList();
                object_user = new JSONObject(new SharedPref(context).getData("user_data"));
                String user_code = object_user.getString("Employee_Code");
                String role = object_user.getString("Role");
                String password = object_user.getString("Password");
                String deviceuid = object_user.getString("DEVICE_UID");
                String Employee_Email = object_user.getString("Employee_Email");
                int counter = 0;
                List<ContentValues> RecordList = new ArrayList<>();
                // Record-count logging brackets the run, so the log shows a start line, per-table
                // counts and an end line only on success.
                LogHelper.addRecordCountLog("Transaction Sync Start");
                for (TableMaster item : list) {
                    if (item.getServiceName() != null) {

                        JsonObject object_Final = new JsonObject();
                        object_Final.addProperty("Employee_Code", user_code);
                        object_Final.addProperty("Type", item.getServiceName());
                        object_Final.addProperty("Employee_Role", role);
                        object_Final.addProperty("Password", password);
                        object_Final.addProperty("Employee_Email", Employee_Email);
                        object_Final.addProperty("DEVICE_UID", deviceuid);
                        JSONParser parser = new JSONParser();
                        // Posts to the same HourlySync path as the hourly pull. A reply that is
                        // not JSON throws on the next line and fails the run.
                        String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/HourlySync", "POST", object_Final);
                        JSONObject jsonObject = new JSONObject(response);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONArray arrJson = jsonObject.getJSONArray(key);

                            /*For Logging*/
                            LogHelper.addRecordCountLog("Transaction::" + item.getServiceName() + ":: " + arrJson.length() + " Record Found from services.");
                            /*For Logging*/

                            RecordList = new ArrayList<>();

                            for (int i = 0; i < arrJson.length(); i++) {
                                JSONObject json_obj = arrJson.getJSONObject(i);
                                ContentValues contentValues = new ContentValues();
                                Iterator<String> keys_1 = json_obj.keys();
                                while (keys_1.hasNext()) {
                                    String key_1 = keys_1.next();
                                    contentValues.put(key_1, json_obj.getString(key_1));
                                }
                                // Every row, customer or not, gets this run's timestamp, which
                                // replaces any Modified_Date the service sent.
                                contentValues.put("Modified_Date", todayDate);
                                RecordList.add(contentValues);
                            }

                            // Opened outside the inner try, so a failure to open escapes to the
                            // outer catch and marks the run -1.
                            dataSource.open();
                            try {
                                Log.d("==Sync==", key + "  " + RecordList.size() + " Rows");
                                if (RecordList.size() > 0) {

                                    long insertedRecord = dataSource.insert_OR_Replace_Bulk(key, RecordList, item.getTransectionType(), item.getPk_name());
                                    if (insertedRecord > 0) {
                                        if (item.getTransectionType() == TableList.TRANSECTION_INSERT) {
                                            dataSource.changeActiveStatus(key, 1, -1);
                                            dataSource.changeActiveStatus(key, 0, 1);
                                            dataSource.deleteDeActiveData(key, -1);
                                            dataSource.deleteDeActiveData(key, 0);
                                            LogHelper.addSyncLog("::  DEL :  " + item.getTableName() + "  " + getTodaysDate());

                                        }
                                    }
                                    // The table is counted only when rows were written, and only
                                    // after the bulk write and cleanup.
                                    Cursor cursor = dataSource.select("SELECT count(1) FROM " + item.getServiceName());
                                    /*For Logging*/
                                    LogHelper.addRecordCountLog("Transaction::" + item.getServiceName() + ":: " + insertedRecord + " Response Count.");
                                    /*For Logging*/
                                    if (cursor != null) {
                                        cursor.moveToFirst();
                                        int rowcount = cursor.getInt(0);
                                        LogHelper.addRecordCountLog("Transaction::" + item.getServiceName() + ":: currently " + rowcount + " Records in Table.");
                                        cursor.close();
                                    }
                                }
                            } catch (Exception ecf) {
                                // A database error for this key is logged, and the loop moves on
                                // to the next key.
                                Log.e("Database close Error ", ecf.getMessage(), ecf);
                            }
                            dataSource.close();
                        }

                    }

                    counter++;

                    // Parenthesised the same way as elsewhere. For example, 2 of 3 tables gives
                    // 200 / 3 = 66.
                    precent = (counter * 100) / list.size();
                    Log.d("==Sync==", precent + "  " + (counter - 1) + "  " + list.size());
                    model.getTransactionalSync().setSyncProgress(precent);
                    gson = new Gson();
                    String Model = gson.toJson(model);

                    sharedPref.setData("SyncStatus", Model);
                    Log.d("==sync==", sharedPref.getData("SyncStatus"));
                    // Also stores the percentage as text in "isSyncActive". While this task runs,
                    // the flag holds values such as "66" instead of "1", until onPostExecute sets
                    // "0".
                    sharedPref.setData("isSyncActive", ""+precent);

                }
            } catch (Exception e) {
                // Stores status -1 with the progress reached so far; the remaining tables are not
                // requested.
                model.getTransactionalSync().setStatus(-1);
                sharedPref.setData("SyncStatus", gson.toJson(model));
                e.printStackTrace();

                return null;
            }
            Log.d("==sync==", "END");
            LogHelper.addRecordCountLog("Transaction Sync END");


            LogHelper.addSyncLog(" || TransactionalSync End :" + getTodaysDate());
            // On success the status becomes 0 and the end time is stamped. Progress is already 100
            // unless the list was empty.
            model.getTransactionalSync().setStatus(0);
            model.getTransactionalSync().setSyncEndTime(getTodaysDate());
            sharedPref.setData("SyncStatus", gson.toJson(model));
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the main thread after success or failure and sets the shared active flag to "0".
         */
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            SharedPref sharedPref = new SharedPref(context);
            sharedPref.setData("isSyncActive", "0");
        }
    }

    /**
     * Sends locally saved records to the OutboundSync endpoint, one request per record, in the
     * category order ECL, UBLC, NO, NC, LT, CP, FC, CPL, LQT, PAD. A reply Code of 200 deletes the
     * record by its TEMP_REQUEST_CODE. Any other code keeps the record, with Overall_Status 1 and
     * the reply's Data text in MINE_Remarks.
     */
    private class OutboundSync extends AsyncTask<Void, Integer, Integer> {

        /**
         * Marks the outbound section running. checkSyncStatus never reads this section, so it does
         * not gate the pulls.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Gson gson = new Gson();
            SharedPref sp = new SharedPref(context);
            SyncStatusMasterModel model = gson.fromJson(sp.getData("SyncStatus"), SyncStatusMasterModel.class);
            model.getOutboundSync().setSyncProgress(0);
            model.getOutboundSync().setStatus(1);
            model.getOutboundSync().setSyncStartTime(getTodaysDate());
            LogHelper.addSyncLog("\n\n Outbound Sync : Start = " + getTodaysDate());
            sp.setData("SyncStatus", gson.toJson(model));
            SharedPref sharedPref = new SharedPref(context);
            sharedPref.setData("isSyncActive", "1");
        }

        @Override
        protected Integer doInBackground(Void... params) {

            JSONObject object_user;
            JSONObject object;
            String newFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(newFormat);
            String todayDate = sdf.format(new Date());
            SharedPref sharedPref = new SharedPref(context);
            Gson gson = new Gson();
            // Reloads SyncStatus and resets outbound progress to 0. This model is then saved whole
            // at each checkpoint.
            SyncStatusMasterModel model = gson.fromJson(sharedPref.getData("SyncStatus"), SyncStatusMasterModel.class);
            model.getOutboundSync().setSyncProgress(0);
            sharedPref.setData("SyncStatus", gson.toJson(model));
            try {


                // Only the employee code and device UID are added to outbound requests, not the
                // role, password or email used by the pulls.
                object_user = new JSONObject(new SharedPref(context).getData("user_data"));
                String user_code = object_user.getString("Employee_Code");
                String DEVICE_UID = object_user.getString("DEVICE_UID");
                Log.d("==sync==outbound", "Start ");

                JSONArray ecljsonArray = null, ublJsonArray = null, NOjsonArray = null, NCjsonArray = null, LTjsonArray = null, CPjsonArray = null, CPLjsonArray = null, FCjsonArray = null, PADOutBoundjsonArray = null, liqtrackerjsonArray = null;

                // A new OutboundHelper per category, each built with the Overall_Status value
                // current at that moment, supplies the records to send as a JSONArray.
                ecljsonArray = new OutboundHelper(context, Overall_Status).getEclData();
                for (int i = 0; i < ecljsonArray.length(); ++i) {
                    JSONObject rec = ecljsonArray.getJSONObject(i);
                    Log.d("===Sync===outbound ECL", rec.toString());
                    JsonObject object_Final = new JsonObject();
                    JSONParser parser = new JSONParser();
                    Iterator<String> keys_1 = rec.keys();
                    // Copies every record field as a string through getString's conversion. The
                    // request therefore carries the record's own columns, including the
                    // TEMP_REQUEST_CODE used below to find it again.
                    while (keys_1.hasNext()) {
                        String key_1 = keys_1.next();
                        object_Final.addProperty(key_1, rec.getString(key_1));
                    }
                    // Added after the record's fields, so these three values replace any
                    // same-named column from the record. Type tells the request which category the
                    // record belongs to, and each loop sets its own value.
                    object_Final.addProperty("Employee_Code", user_code);
                    object_Final.addProperty("DEVICE_UID", DEVICE_UID);
                    object_Final.addProperty("Type", "ECL");

                    String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/OutboundSync", "POST", object_Final);
                    // A failed request or a response that is not JSON throws out of the whole try.
                    // The remaining rows and categories are skipped, and the outer catch marks the
                    // outbound section failed (status -1).
                    object = new JSONObject(response);
                    // A new DataSource per record, opened and closed around the single delete or
                    // update for that record.
                    DataSource dataSource = new DataSource(context);
                    dataSource.open();
                    try {
                        Log.d("===Sync===outbound ECL", object.getInt("Code") + "");
                        // A reply without an integer Code throws here. The inner catch logs it,
                        // and the local record stays as it was.
                        if (object.getInt("Code") == 200) {
                            // sqlEscapeString wraps the code in single quotes and doubles any
                            // quote inside it, so the WHERE clause compares against one string
                            // literal.
                            dataSource.delete(TableList.ECLMaster.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")));
                        } else {
                            // On any other code, the record is kept and marked with Overall_Status
                            // 1, and the service's Data message is stored in MINE_Remarks. A reply
                            // without Data throws and is logged instead.
                            ContentValues values = new ContentValues();
                            values.put("Overall_Status", 1);
                            values.put("MINE_Remarks", object.getString("Data"));
                            dataSource.update(TableList.ECLMaster.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")), values);
                        }
                    } catch (Exception xe) {
                        // A local database error for one record is logged, and the loop continues
                        // with the next record of the same category.
                        Log.e("ECL Error ", xe.getMessage(), xe);
                    }
                    dataSource.close();
                    Log.d("===Sync===outbound", response);
                }

                // The saved progress moves in steps of 25, 50 and 75 after the first three
                // categories and is set to 100 only at the end. The values passed to
                // publishProgress differ from these.
                model.getOutboundSync().setSyncProgress(25);
                sharedPref.setData("SyncStatus", gson.toJson(model));
                publishProgress(Math.min(20, 100));

                // The same send-then-delete-or-mark pattern applies to UBL records, with results
                // written to UBL_Master.
                ublJsonArray = new OutboundHelper(context, Overall_Status).getUBLData();
                for (int i = 0; i < ublJsonArray.length(); ++i) {
                    JSONObject rec = ublJsonArray.getJSONObject(i);
                    Log.d("===Sync===outbound UBL", rec.toString());
                    JsonObject object_Final = new JsonObject();
                    JSONParser parser = new JSONParser();
                    Iterator<String> keys = rec.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        object_Final.addProperty(key, rec.getString(key));
                    }
                    object_Final.addProperty("Employee_Code", user_code);
                    object_Final.addProperty("DEVICE_UID", DEVICE_UID);
                    object_Final.addProperty("Type", "UBLC");
                    String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/OutboundSync", "POST", object_Final);
                    object = new JSONObject(response);
                    DataSource dataSource = new DataSource(context);
                    dataSource.open();
                    try {
                        Log.d("===Sync===outbound UBL", object.getInt("Code") + "");
                        if (object.getInt("Code") == 200) {
                            dataSource.delete(TableList.UBL_Master.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")));
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("Overall_Status", 1);
                            values.put("MINE_Remarks", object.getString("Data"));
                            dataSource.update(TableList.UBL_Master.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")), values);
                        }
                    } catch (Exception xe) {
                        Log.e("UBLC Error ", xe.getMessage(), xe);
                    }
                    dataSource.close();
                    Log.d("===Sync===outbound", response);
                }

                model.getOutboundSync().setSyncProgress(50);
                sharedPref.setData("SyncStatus", gson.toJson(model));
                publishProgress(Math.min(40, 100));

                // The same pattern applies to NO records, with results written to NO_Master.
                NOjsonArray = new OutboundHelper(context, Overall_Status).getNOData();
                for (int i = 0; i < NOjsonArray.length(); ++i) {
                    JSONObject rec = NOjsonArray.getJSONObject(i);
                    Log.d("===Sync===outbound NO", rec.toString());
                    JsonObject object_Final = new JsonObject();
                    JSONParser parser = new JSONParser();
                    Iterator<String> keys = rec.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        object_Final.addProperty(key, rec.getString(key));
                    }
                    object_Final.addProperty("Employee_Code", user_code);
                    object_Final.addProperty("DEVICE_UID", DEVICE_UID);
                    object_Final.addProperty("Type", "NO");
                    String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/OutboundSync", "POST", object_Final);
                    object = new JSONObject(response);
                    DataSource dataSource = new DataSource(context);
                    dataSource.open();
                    try {
                        Log.d("===Sync===outbound NO", object.getInt("Code") + "");

                        if (object.getInt("Code") == 200) {
                            dataSource.delete(TableList.NO_Master.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")));
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("Overall_Status", 1);
                            values.put("MINE_Remarks", object.getString("Data"));
                            dataSource.update(TableList.NO_Master.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")), values);
                        }
                    } catch (Exception xe) {
                        Log.e("NO Error ", xe.getMessage(), xe);
                    }
                    dataSource.close();
                    Log.d("===Sync===outbound", response);
                }

                model.getOutboundSync().setSyncProgress(75);
                sharedPref.setData("SyncStatus", gson.toJson(model));
                publishProgress(Math.min(60, 100));

                // The same pattern applies to NC records, with results written to NC_Master. The
                // success branch additionally checks for TEMP_REQUEST_CODE.
                NCjsonArray = new OutboundHelper(context, Overall_Status).getNCData();
                for (int i = 0; i < NCjsonArray.length(); ++i) {
                    JSONObject rec = NCjsonArray.getJSONObject(i);
                    Log.d("===Sync===outbound NC", rec.toString());
                    JsonObject object_Final = new JsonObject();
                    JSONParser parser = new JSONParser();
                    Iterator<String> keys = rec.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        object_Final.addProperty(key, rec.getString(key));
                    }
                    object_Final.addProperty("Employee_Code", user_code);
                    object_Final.addProperty("DEVICE_UID", DEVICE_UID);
                    object_Final.addProperty("Type", "NC");
                    String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/OutboundSync", "POST", object_Final);
                    object = new JSONObject(response);
                    DataSource dataSource = new DataSource(context);
                    dataSource.open();
                    try {
                        Log.d("===Sync===outbound NC", object.getInt("Code") + "");

                        if (object.getInt("Code") == 200) {
                            // Only the success path checks for TEMP_REQUEST_CODE. Without it, no
                            // row is deleted and the record stays local.
                            if (rec.has("TEMP_REQUEST_CODE")) {
                                dataSource.delete(TableList.NC_Master.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")));
                            }
                        } else {
                            // On this path, a missing TEMP_REQUEST_CODE makes getString throw. The
                            // inner catch logs it, and nothing is updated.
                            ContentValues values = new ContentValues();
                            values.put("Overall_Status", 1);
                            values.put("Overall_Status", 1);
                            values.put("MINE_Remarks", object.getString("Data"));
                            dataSource.update(TableList.NC_Master.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")), values);
                        }
                    } catch (Exception xe) {
                        Log.e("NC Error ", xe.getMessage(), xe);
                    }
                    dataSource.close();
                    Log.d("===Sync===outbound", response);
                }

                // No progress is saved after NC. The stored value stays at 75 until the success
                // step sets 100.
                publishProgress(Math.min(80, 100));
                // LT records are sent with Type "LT", and their results are deleted from or marked
                // in Liquidity_Tracker_Request.
                LTjsonArray = new OutboundHelper(context, Overall_Status).getLTData();
                for (int i = 0; i < LTjsonArray.length(); ++i) {
                    JSONObject rec = LTjsonArray.getJSONObject(i);
                    Log.d("===Sync===outbound LT", rec.toString());
                    JsonObject object_Final = new JsonObject();
                    JSONParser parser = new JSONParser();
                    Iterator<String> keys = rec.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        object_Final.addProperty(key, rec.getString(key));
                    }
                    object_Final.addProperty("Employee_Code", user_code);
                    object_Final.addProperty("DEVICE_UID", DEVICE_UID);
                    object_Final.addProperty("Type", "LT");
                    String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/OutboundSync", "POST", object_Final);
                    object = new JSONObject(response);
                    DataSource dataSource = new DataSource(context);
                    dataSource.open();
                    try {
                        Log.d("===Sync===outbound LT", object.getInt("Code") + "");
                        if (object.getInt("Code") == 200) {
                            dataSource.delete(TableList.Liquidity_Tracker_Request.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")));
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("Overall_Status", 1);
                            values.put("MINE_Remarks", object.getString("Data"));
                            dataSource.update(TableList.Liquidity_Tracker_Request.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")), values);
                        }
                    } catch (Exception xe) {
                        Log.e("LT Error ", xe.getMessage(), xe);
                    }
                    dataSource.close();
                    Log.d("===Sync===outbound", response);
                }

                publishProgress(Math.min(80, 100));
                // CP records are sent with Type "CP", and their results are deleted from or marked
                // in CustomerProfile.
                CPjsonArray = new OutboundHelper(context, Overall_Status).getCPData();
                for (int i = 0; i < CPjsonArray.length(); ++i) {
                    JSONObject rec = CPjsonArray.getJSONObject(i);
                    Log.d("===Sync===outbound cp", rec.toString());
                    JsonObject object_Final = new JsonObject();
                    JSONParser parser = new JSONParser();
                    Iterator<String> keys = rec.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        object_Final.addProperty(key, rec.getString(key));
                    }
                    object_Final.addProperty("Employee_Code", user_code);
                    object_Final.addProperty("DEVICE_UID", DEVICE_UID);
                    object_Final.addProperty("Type", "CP");

                    // Only CP records get this check. A Data field that is present but empty is
                    // not sent; a toast warns the user, and the record is neither deleted nor
                    // updated.
                    if (object_Final.has("Data") && object_Final.get("Data").getAsString().equals("")) {
                        // doInBackground runs on a worker thread, so the toast is posted to the
                        // main looper instead of being shown directly.
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Data is not saved in offline properly", Toast.LENGTH_LONG).show());
                    } else {
                        String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/OutboundSync", "POST", object_Final);
                        object = new JSONObject(response);
                        DataSource dataSource = new DataSource(context);
                        dataSource.open();
                        try {
                            Log.d("===Sync===outbound CP", object.getInt("Code") + "");
                            if (object.getInt("Code") == 200) {
                                dataSource.delete(TableList.CustomerProfile.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")));
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("Overall_Status", 1);
                                values.put("MINE_Remarks", object.getString("Data"));
                                dataSource.update(TableList.CustomerProfile.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")), values);
                            }
                        } catch (Exception xe) {
                            Log.e("CP Error ", xe.getMessage(), xe);
                        }
                        dataSource.close();
                        Log.d("===Sync===outbound", response);
                    }
                }

                publishProgress(Math.min(100, 100));
                // FC records are sent with Type "FC", and their results are deleted from or marked
                // in ForecastInboundMaster.
                FCjsonArray = new OutboundHelper(context, Overall_Status).getFCData();
                for (int i = 0; i < FCjsonArray.length(); ++i) {
                    JSONObject rec = FCjsonArray.getJSONObject(i);
                    Log.d("===Sync===outbound FC", rec.toString());
                    JsonObject object_Final = new JsonObject();
                    JSONParser parser = new JSONParser();
                    Iterator<String> keys = rec.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        object_Final.addProperty(key, rec.getString(key));
                    }
                    object_Final.addProperty("Employee_Code", user_code);
                    object_Final.addProperty("DEVICE_UID", DEVICE_UID);
                    object_Final.addProperty("Type", "FC");
                    String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/OutboundSync", "POST", object_Final);
                    object = new JSONObject(response);
                    DataSource dataSource = new DataSource(context);
                    dataSource.open();
                    try {
                        Log.d("===Sync===outbound FC", object.getInt("Code") + "");
                        if (object.getInt("Code") == 200) {
                            dataSource.delete(TableList.ForecastInboundMaster.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")));
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("Overall_Status", 1);
                            values.put("MINE_Remarks", object.getString("Data"));
                            dataSource.update(TableList.ForecastInboundMaster.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")), values);
                        }
                    } catch (Exception xe) {
                        Log.e("FC Error ", xe.getMessage(), xe);
                    }
                    dataSource.close();
                    Log.d("===Sync===outbound", response);
                }

                // CPL records are sent with Type "CPL", and their results are deleted from or
                // marked in CollectionMaster.
                CPLjsonArray = new OutboundHelper(context, Overall_Status).getCPLData();
                for (int i = 0; i < CPLjsonArray.length(); ++i) {
                    JSONObject rec = CPLjsonArray.getJSONObject(i);
                    Log.d("===Sync===outbound cpl", rec.toString());
                    JsonObject object_Final = new JsonObject();
                    JSONParser parser = new JSONParser();
                    Iterator<String> keys = rec.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        object_Final.addProperty(key, rec.getString(key));
                    }
                    object_Final.addProperty("Employee_Code", user_code);
                    object_Final.addProperty("DEVICE_UID", DEVICE_UID);
                    object_Final.addProperty("Type", "CPL");
                    String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/OutboundSync", "POST", object_Final);
                    object = new JSONObject(response);
                    DataSource dataSource = new DataSource(context);
                    dataSource.open();
                    try {
                        Log.d("===Sync===outbound cpl", object.getInt("Code") + "");
                        if (object.getInt("Code") == 200) {
                            dataSource.delete(TableList.CollectionMaster.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")));
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("Overall_Status", 1);
                            values.put("MINE_Remarks", object.getString("Data"));
                            dataSource.update(TableList.CollectionMaster.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")), values);
                        }
                    } catch (Exception xe) {
                        Log.e("CPL Error ", xe.getMessage(), xe);
                    }
                    dataSource.close();
                    Log.d("===Sync===outbound", response);
                }

                // Liquidity tracking records are sent with Type "LQT", and their results are
                // deleted from or marked in LiquidityTrackingMaster.
                liqtrackerjsonArray = new OutboundHelper(context, Overall_Status).getLiqTrackingData();
                for (int i = 0; i < liqtrackerjsonArray.length(); ++i) {
                    JSONObject rec = liqtrackerjsonArray.getJSONObject(i);
                    Log.d("Sync out Liq Track", rec.toString());
                    JsonObject object_Final = new JsonObject();
                    JSONParser parser = new JSONParser();
                    Iterator<String> keys = rec.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        object_Final.addProperty(key, rec.getString(key));
                    }
                    object_Final.addProperty("Employee_Code", user_code);
                    object_Final.addProperty("DEVICE_UID", DEVICE_UID);
                    object_Final.addProperty("Type", "LQT");
                    String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/OutboundSync", "POST", object_Final);
                    // The raw reply is logged before parsing, so a reply that fails to parse still
                    // shows up in the log.
                    Log.d("===Sync===out LTracking", response);
                    object = new JSONObject(response);
                    DataSource dataSource = new DataSource(context);
                    dataSource.open();
                    try {
                        Log.d("===Sync===out LTracking", object.getInt("Code") + "");
                        if (object.getInt("Code") == 200) {
                            dataSource.delete(TableList.LiquidityTrackingMaster.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")));
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("Overall_Status", 1);
                            values.put("MINE_Remarks", object.getString("Data"));
                            dataSource.update(TableList.LiquidityTrackingMaster.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")), values);
                        }
                    } catch (Exception xe) {
                        Log.e("LQT Error ", xe.getMessage(), xe);
                    }
                    dataSource.close();
                    Log.d("===Sync===outbound", response);
                }

                // PAD records come last, are sent with Type "PAD", and their results are deleted
                // from or marked in PADOutboundMaster.
                PADOutBoundjsonArray = new OutboundHelper(context, Overall_Status).getPADData();
                for (int i = 0; i < PADOutBoundjsonArray.length(); ++i) {
                    JSONObject rec = PADOutBoundjsonArray.getJSONObject(i);
                    Log.d("===Sync===outbound PAD", rec.toString());
                    JsonObject object_Final = new JsonObject();
                    JSONParser parser = new JSONParser();
                    Iterator<String> keys = rec.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        object_Final.addProperty(key, rec.getString(key));
                    }
                    object_Final.addProperty("Employee_Code", user_code);
                    object_Final.addProperty("DEVICE_UID", DEVICE_UID);
                    object_Final.addProperty("Type", "PAD");
                    String response = parser.makeHttpRequest(context.getResources().getString(R.string.SERVICE_URL) + "Offline/OutboundSync", "POST", object_Final);
                    object = new JSONObject(response);
                    DataSource dataSource = new DataSource(context);
                    dataSource.open();
                    try {
                        Log.d("===Sync===outbound PAD", object.getInt("Code") + "");
                        if (object.getInt("Code") == 200) {
                            dataSource.delete(TableList.PADOutboundMaster.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")));
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("Overall_Status", 1);
                            values.put("MINE_Remarks", object.getString("Data"));
                            dataSource.update(TableList.PADOutboundMaster.TableName, "TEMP_REQUEST_CODE=" + DatabaseUtils.sqlEscapeString(rec.getString("TEMP_REQUEST_CODE")), values);
                        }
                    } catch (Exception xe) {
                        Log.e("PAD Error ", xe.getMessage(), xe);
                    }
                    dataSource.close();
                    Log.d("===Sync===outbound", response);
                }

                publishProgress(Math.min(80, 100));

            } catch (Exception e) {
                // A failed request or an unparseable reply in any category lands here. Status -1
                // is saved with the progress of the last checkpoint, and no later category is
                // sent.
                model.getOutboundSync().setStatus(-1);
                sharedPref.setData("SyncStatus", gson.toJson(model));
                e.printStackTrace();
                return null;
            }

            // Reached only after all ten categories ran. It saves progress 100, status 0 and the
            // end time in one write.
            model.getOutboundSync().setSyncProgress(100);
            model.getOutboundSync().setStatus(0);
            model.getOutboundSync().setSyncEndTime(getTodaysDate());
            sharedPref.setData("SyncStatus", gson.toJson(model));
            LogHelper.addSyncLog(" || End :" + getTodaysDate());
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the main thread after success or failure and sets the shared active flag to "0",
         * even if a pull started meanwhile is still running.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            SharedPref sharedPref = new SharedPref(context);
            sharedPref.setData("isSyncActive", "0");
        }
    }
}
