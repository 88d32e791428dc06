/*
 * Starts InBoundSyncService with ACTION_SYNC on any received broadcast, but only when a non-empty
 * user_data entry is stored in SharedPref.
 */
package com.crystal.mine.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crystal.mine.SharedPref;

public class InBoundStartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPref sharedPref = new SharedPref(context);
        String user_data = sharedPref.getData("user_data");
        if (user_data != null && !user_data.isEmpty()) {
            Intent ii = new Intent(android.content.Intent.ACTION_SYNC,null, context, InBoundSyncService.class);
            // Any exception from startService is printed and dropped, so onReceive returns
            // normally and no sync runs this time.
            try
            {
                context.startService(ii);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
