package com.crystal.mine.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the repeating alarm that looks for pending outbound rows every 5 minutes. The same
 * PendingIntent replaces the alarm on every schedule broadcast.
 */
public class OutBoundScheduleReceiver extends BroadcastReceiver {

    private static final long INTERVAL = 5 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startIntent = new Intent(context, OutBoundStartServiceReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), INTERVAL, pendingIntent);
    }
}
