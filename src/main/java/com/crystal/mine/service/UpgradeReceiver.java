/*
 * Calls clear on the app's SharedPref store when a package broadcast names this app, whose
 * user_data and SyncStatus entries the sync receivers and services read.
 */
package com.crystal.mine.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.crystal.mine.SharedPref;

public class UpgradeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri packageName = intent.getData();
        Log.d("==Sync==", "Upgrade " + packageName.toString() + "  " + context.getPackageName());

        // The intent data is a package URI of the form package:<name>, so it is compared with that
        // prefix plus this app's package name.
        if (packageName.toString().equals("package:" + context.getPackageName())) {
            Log.d("==Sync==", "upgrade activity");
            SharedPref sharedpref=new SharedPref(context);
            sharedpref.clear();
        }
    }
}
