/*
 * Runs one outbound sync per start through SyncHelper when a network connection is available, and
 * does nothing otherwise.
 */
package com.crystal.mine.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.crystal.mine.helpers.NetworkConnectionHelper;
import com.crystal.mine.helpers.SyncHelper;

public class OutBoundSyncService extends IntentService {

    private static final String TAG = "Outbound Sync Service";

    public OutBoundSyncService() {
        super("");
    }
    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d(TAG, "Outbound Service Started! 5 min");

        // Any exception from the connectivity check or the sync is swallowed without logging, so a
        // failed run leaves no trace here.
        try {
            if (NetworkConnectionHelper.isConnectingToInternet(getApplicationContext())) {
                new SyncHelper(getApplication()).outboundSyncStart(-1);
            }
        }
        catch (Exception ex)
        {

        }

    }
}
