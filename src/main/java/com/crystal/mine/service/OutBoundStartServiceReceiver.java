/*
 * Starts OutBoundSyncService on a received broadcast, but only when a non-empty user_data entry is
 * stored and OutboundHelper reports that outbound data exists.
 */
package com.crystal.mine.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crystal.mine.SharedPref;
import com.crystal.mine.helpers.OutboundHelper;

public class OutBoundStartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("==OutBound MyStartServie receiver==", "OutBound MyStartServie receiver");

        SharedPref sharedPref = new SharedPref(context);
        String user_data= sharedPref.getData("user_data");
        if (user_data != null && !user_data.isEmpty()) {
            OutboundHelper outboundHelper = new OutboundHelper(context, 0);
            // isDataExist is called once here for the log and again for the check, so the logged
            // value and the decision come from separate calls.
            Log.d("==OutBound MyStartServie boolean==", Boolean.toString(outboundHelper.isDataExist()));
            if (outboundHelper.isDataExist()) {
                Intent ii = new Intent(android.content.Intent.ACTION_SYNC, null, context, OutBoundSyncService.class);
                context.startService(ii);
            }
        }
    }
}
