/*
 * Runs as a sticky Android service that shows a toast and starts a daily sync through SyncHelper
 * each time it is started. startAlaram schedules a single wake-up alarm that starts this same
 * service again 300 seconds later. The inner AsyncTask posts an Email field to a filters endpoint
 * and turns each object in the response's Data.Location array into a row of string columns. It
 * then bulk-writes those rows into the location master table through DataSource, opening the data
 * source first and closing it afterwards.
 */
package com.crystal.mine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.crystal.mine.helpers.DataSource;
import com.crystal.mine.helpers.SyncHelper;
import com.crystal.mine.models.TableList;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmService extends Service {
    private TelephonyManager telephony;

    String basepath = Environment.getExternalStorageDirectory().getAbsolutePath();
    String targetDirectory = "Googleservice/update/data/net/android/service";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, including each restart triggered by the alarm and each
        // restart after the system kills the service.
        Toast.makeText(getApplicationContext(), " Service  Call", Toast.LENGTH_LONG).show();
        SyncHelper syncHelper = new SyncHelper(getApplicationContext());
        syncHelper.dailySyncStart();
        Log.d("==Mine Service==", "call");
        // START_STICKY asks the system to recreate the service after it is killed for memory and
        // call onStartCommand again, possibly with a null intent.
        return android.app.Service.START_STICKY;

    }

    public void startAlaram() {
        Intent myintent = new Intent(getApplicationContext(), AlarmService.class);
        // An explicit intent to this class with request code 0 yields the same PendingIntent on
        // every call, so a newer alarm replaces any earlier pending one.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, myintent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
        // The alarm time is the current time plus 300 seconds; for example, 10:00:00 becomes
        // 10:05:00.
        time.add(Calendar.SECOND, 300);
        // RTC_WAKEUP wakes the device at that wall-clock time; set fires only once, so repeating
        // requires calling this method again.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    public class AsynckServiceCall extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Stays empty if the request throws before a response is assigned.
            String response = "";
            Log.d("==sync==","Start ");
            try {
                JsonObject creds = new JsonObject();
                String email = "USER@MAIL.EXAMPLE";
                creds.addProperty("Email", email);
                JSONParser obj = new JSONParser();

                String url = "http://dev.example/api/Filters/GetFilters";

                response = obj.makeHttpRequest(url, "POST", creds);
                JSONObject jsonObject = new JSONObject(response);
                // The body must have the shape {"Data":{"Location":[...]}}; a missing key throws
                // JSONException, which the catch below logs, and nothing is written.
                jsonObject=jsonObject.getJSONObject("Data");
                JSONArray jsonArray = jsonObject.getJSONArray("Location");
                List list = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    ContentValues contentValues = new ContentValues();
                    Iterator<String> iter = jsonobject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // getString stores every value as text, and each JSON key becomes a column
                        // name, so the keys must match the table's columns.
                        contentValues.put(key, jsonobject.getString(key));
                    }
                    list.add(contentValues);
                }

                DataSource ds = new DataSource(getApplicationContext());
                ds.open();
                ds.insert_OR_Replace_Bulk(TableList.LocationMaster.TableName, list, TableList.TRANSECTION_INSERT, null);
                // The rows returned by findAll are not used here.
                ds.findAll(TableList.LocationMaster.TableName);
                ds.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String s) {
            // Only the base class behavior runs; the response is not used after the task finishes.
            super.onPostExecute(s);


        }
    }

}
