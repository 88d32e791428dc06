/*
 * Decides whether the app must be updated and records the outcome in SharedPref. When online,
 * check runs a background task that posts the installed version to the service, stores the raw
 * reply under NewVersionData and then evaluates it. When offline, it evaluates whatever reply was
 * stored last. setVersionStatus is the one place that turns that reply into the isAppUpdated and
 * remindVisible flags.
 */
package com.crystal.mine.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.crystal.mine.JSONParser;
import com.crystal.mine.R;
import com.crystal.mine.SharedPref;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class VersionCheckHelper {
    private Context context;

    public VersionCheckHelper(Context context) {
        this.context = context;
    }

    public void check() {
        boolean isConnected = NetworkConnectionHelper.isConnectingToInternet(context);

        if (isConnected) {
            VersionCheckTask versionCheckTask = new VersionCheckTask();
            versionCheckTask.execute();
        } else {
            setVersionStatus();
        }
    }

    /**
     * isAppUpdated is set to "true" first, so it stays true when no reply is stored, when parsing
     * fails, or when Force_Update_Flag is anything other than 1 or 2. Flag 1 sets remindVisible to
     * "true" and flag 2 sets it to "false"; both set isAppUpdated to "false".
     */
    public void setVersionStatus() {
        try {
            Double app_version_stored;
            Integer force_update_flag;
            SharedPref sharedPref = new SharedPref(context);
            sharedPref.setData("isAppUpdated", "true");
            String strNewVersionData = sharedPref.getData("NewVersionData");
            if (strNewVersionData != null && !strNewVersionData.isEmpty()) {
                JSONObject json = new JSONObject(strNewVersionData);
                JSONObject Data = json.getJSONObject("Data");
                // getDouble throws when App_Version_Stored is missing or not a number. That skips
                // the flag check and leaves isAppUpdated at "true".
                app_version_stored = Data.getDouble("App_Version_Stored");
                force_update_flag = Data.getInt("Force_Update_Flag");

                if (force_update_flag == 1) {
                    sharedPref.setData("remindVisible", "true");
                    sharedPref.setData("isAppUpdated", "false");
                } else if (force_update_flag == 2) {
                    sharedPref.setData("remindVisible", "false");
                    sharedPref.setData("isAppUpdated", "false");
                }

            }
        } catch (Exception e) {
            Log.e("Error setVersionStatus ", e.getMessage());
            e.printStackTrace();
        }
    }

    private class VersionCheckTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                String versionName = "";
                try {
                    versionName = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String url = context.getResources().getString(R.string.SERVICE_URL) + "Login/GetAppVersionMineII";
                String method = "POST";
                JSONParser jsonParser = new JSONParser();

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("App_Version", versionName);
                jsonObject.addProperty("App_Name", "MINE1.0");
                jsonObject.addProperty("App_Type", "Android");

                String newVersionData = jsonParser.makeHttpRequest(url, method, jsonObject);
                System.out.println("New newVersionData_new Data");
                System.out.println("------------------------------------");
                System.out.println(newVersionData);

                SharedPref sharedPref = new SharedPref(context);
                // The raw reply is stored before it is evaluated, so a later offline check reuses
                // it.
                sharedPref.setData("NewVersionData", newVersionData);
                setVersionStatus();
            } catch (Exception e) {
                Log.e("Error version async ", e.getMessage());
                e.printStackTrace();
            }
            // The result is always null and onPostExecute does nothing, so callers learn the
            // outcome only through SharedPref.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progressUpdate) {
        }

        @Override
        protected void onPostExecute(Integer result) {
        }
    }

}
