/*
 * Makes one inbound sync decision per start. It reads the saved SyncStatus JSON, compares the last
 * daily, hourly and transactional sync times with the current time in whole seconds, and hands at
 * most one of daily, hourly or transactional sync to SyncHelper. A daily sync comes first when the
 * daily record is missing, its end is not after its start, or it ended before today's 04:00.
 * Otherwise HourlySync applies interval rules read from string resources. Nothing runs without a
 * network connection, and failures end the run with a log line.
 */
package com.crystal.mine.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.crystal.mine.R;
import com.crystal.mine.SharedPref;
import com.crystal.mine.helpers.LogHelper;
import com.crystal.mine.helpers.NetworkConnectionHelper;
import com.crystal.mine.helpers.SyncHelper;
import com.crystal.mine.models.SyncStatusMasterModel;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InBoundSyncService extends IntentService {

    private static final String TAG = "InBound Sync Service";
    Date nowdate = new Date();
    /**
     * now is fixed in Unix seconds when the service object is built, so every comparison in one
     * run uses that single instant.
     */
    long now = nowdate.getTime() / 1000;
    SimpleDateFormat sdf =new SimpleDateFormat("dd-M-yyyy HH:mm:ss");

    public InBoundSyncService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        System.gc();
        if (NetworkConnectionHelper.isConnectingToInternet(getApplicationContext())) {
            Log.d(TAG, "===============================================");
            Log.d(TAG, "In Bound service start with internet connection");
            try {
                Gson gson = new Gson();
                SharedPref sharedPreferences = new SharedPref(getApplicationContext());
                String SyncStatus = sharedPreferences.getData("SyncStatus");
                // A missing or malformed SyncStatus makes this call or the getters below throw,
                // and the outer catch turns that into one log line.
                SyncStatusMasterModel model = gson.fromJson(SyncStatus, SyncStatusMasterModel.class);

                Date thisDate = new Date();
                // Today's 04:00:00 in local time as Unix seconds, built from the deprecated Date
                // fields; getMonth is zero-based and getYear counts from 1900, hence +1 and +1900,
                // so day 5 of month 3 yields the text 5-3-yyyy 04:00:00.
                long idealSyncTime=sdf.parse(thisDate.getDate()+"-"+(thisDate.getMonth()+1)+"-"+(thisDate.getYear()+1900)+" 04:00:00").getTime() / 1000;

                String dailyStart = model.getDailySync().getSyncStartTime();
                String dailyEnd = model.getDailySync().getSyncEndTime();

                String hourlyStart = model.getHourlySync().getSyncStartTime();
                String hourlyEnd = model.getHourlySync().getSyncEndTime();
                String transactionalStart = model.getTransactionalSync().getSyncStartTime();
                String transactionalEnd = model.getTransactionalSync().getSyncEndTime();

                // Diagnostic logging only; a null or unparseable time throws here and is merely
                // logged, so the decision below still runs.
                try{
                    Log.d(TAG,"Dailystart:"+sdf.parse(dailyStart));
                    Log.d(TAG,"Dailyend:"+sdf.parse(dailyEnd));
                    Log.d(TAG,"Hourlystart:"+sdf.parse(hourlyStart));
                    Log.d(TAG,"Hourlyend:"+sdf.parse(hourlyEnd));
                    Log.d(TAG,"Transactionalstart:"+sdf.parse(transactionalStart));
                    Log.d(TAG,"Transactionalend:"+sdf.parse(transactionalEnd));
                    Log.d(TAG,"idealSyncTime:"+idealSyncTime);
                    Log.d(TAG,"Now:"+now);
                    Log.d(TAG,"isSyncActive:"+

                            new SharedPref(this.getApplicationContext()).getData("isSyncActive").toString());;



                }catch (Exception e){
                    Log.d(TAG,"Error:"+dailyEnd+"  "+e.toString());
                }

                if (dailyStart == null || dailyEnd == null) {
                    DailySync();
                } else {
                    long dailyStartSecound = sdf.parse(dailyStart).getTime() / 1000;
                    long dailyEndSecound = sdf.parse(dailyEnd).getTime() / 1000;

                    // A positive span means the last daily sync recorded an end after its start;
                    // an end at or before the start falls to the else branch, which reruns the
                    // daily sync.
                    if((dailyEndSecound - dailyStartSecound > 0)){
                        // After today's 04:00, a daily sync that ended before that mark is stale:
                        // one ending yesterday at 23:00 with now at 05:00 starts a new daily sync,
                        // while one ending at 04:30 today leads to HourlySync. Before 04:00 only
                        // HourlySync is considered.
                        if(now>=idealSyncTime){
                            if(dailyEndSecound<idealSyncTime){
                                Log.d(TAG,"daily Sync");
                                DailySync();
                            }else{
                                HourlySync(hourlyStart,hourlyEnd,transactionalStart,transactionalEnd);
                            }
                        }else{
                            HourlySync(hourlyStart,hourlyEnd,transactionalStart,transactionalEnd);
                        }

                    }else{
                        Log.d(TAG,"daily Sync");
                        DailySync();
                    }




                }
            }catch (Exception e){
                Log.d(TAG,"skiped Error "+e);
            }
        } else {
            Log.d(TAG, "Network Error can not connect to internet");
        }
    }

    /**
     * Delegates the whole daily sync to a SyncHelper built on the Application; this service never
     * writes SyncStatus itself.
     */
    public void DailySync() {
        new SyncHelper(getApplication()).dailySyncStart();
    }

    public void HourlySync(String hourlyStart, String hourlyEnd, String transactionalStart, String transactionalEnd) {
        String transactioninterval = getApplicationContext().getResources().getString(R.string.transaction_sync_time);
        int transactionInt = Integer.parseInt(transactioninterval);
        // Both resource values are read as minutes and turned into seconds; a non-numeric value
        // throws NumberFormatException, which escapes to the catch in onHandleIntent.
        int transactionSyncTime = transactionInt * 60;

        String interval = getApplicationContext().getResources().getString(R.string.hourly_sync_time);
        int halfHourinterval = Integer.parseInt(interval);
        try {
            int halfHourSyncTime = halfHourinterval * 60;

            // Without both hourly times the hourly sync starts at once, whatever the transactional
            // times are.
            if (hourlyStart == null || hourlyEnd == null) {
                new SyncHelper(getApplication()).hourlySyncStart();
            } else {
                long hourlyStartSecound = sdf.parse(hourlyStart).getTime() / 1000;
                long hourlyEndSecound = sdf.parse(hourlyEnd).getTime() / 1000;

                // Hourly sync runs when more than the configured interval has passed since the
                // last hourly end; with a 30-minute setting the limit is 1800 seconds, so an end
                // 2000 seconds ago triggers it.
                if (now - hourlyEndSecound > halfHourSyncTime) {
                    Log.d(TAG, "Hourly Sync 2");
                    new SyncHelper(getApplication()).hourlySyncStart();
                } else if (transactionalStart != null && transactionalEnd != null
                        && now - sdf.parse(transactionalEnd).getTime() / 1000 <= transactionSyncTime) {
                    Log.d(TAG, "skiped Sync ");
                    LogHelper.addSyncLog("Skiped Sync " + transactionalEnd + "   " + (now - sdf.parse(transactionalEnd).getTime() / 1000));
                } else {
                    // Transactional sync is only run for these roles
                    try {
                        // user_data must be JSON with a Role string; a missing key or bad JSON
                        // throws JSONException, which is printed, and no sync runs.
                        JSONObject jsonObject = new JSONObject(new SharedPref(getApplicationContext()).getData("user_data"));
                        String role = jsonObject.getString("Role");
                        if(role.equals("TI") || role.equals("RSM")){
                            Log.d(TAG, "Transactional Sync ");
                            new SyncHelper(getApplication()).trasactionalSyncStart();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
