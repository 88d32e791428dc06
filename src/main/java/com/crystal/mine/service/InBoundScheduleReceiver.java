package com.crystal.mine.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crystal.mine.R;

/**
 * Sets the repeating alarm that starts the inbound sync decision every transaction_sync_time
 * minutes, the shortest interval InBoundSyncService decides on. The same PendingIntent replaces
 * the alarm on every schedule broadcast.
 */
public class InBoundScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long minutes = Integer.parseInt(context.getResources().getString(R.string.transaction_sync_time));
        Intent startIntent = new Intent(context, InBoundStartServiceReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), minutes * 60 * 1000, pendingIntent);
    }
}
