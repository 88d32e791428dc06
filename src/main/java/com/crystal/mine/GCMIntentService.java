/*
 * Handles Firebase data messages. When a payload arrives and shared preferences hold a non-empty
 * user_data entry, the message title is stored in the notification table. Every stored
 * notification text is then read back newest first and joined into one body. createNotification
 * shows that body as a single system notification whose tap opens MainActivity, and on Android 8
 * and later it creates the channel before notifying.
 */
package com.crystal.mine;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.crystal.mine.helpers.DataSource;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class GCMIntentService extends FirebaseMessagingService {

    public static int notificationId;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        String message = "";
        // getData returns only the data payload; a message that carries no data leaves the map
        // empty, and nothing happens.
        Map<String, String> data = remoteMessage.getData();
        if (data != null && !data.isEmpty()) {

            Log.e("Map Value ", data.toString());
            String mapTitle = data.get("title");
            String mapBody = data.get("body");
            Log.e("Map mapTitle ", mapTitle + "");
            Log.e("Map mapBody ", mapBody + "");

            try {
                SharedPref sharedPref = new SharedPref(getApplicationContext());

                // Nothing is stored or shown unless a non-empty user_data entry exists in shared
                // preferences.
                if (sharedPref.getData("user_data") != null && !sharedPref.getData("user_data").isEmpty()) {
                    // If the payload has no "title" key, mapTitle is null and this call throws;
                    // the catch logs the error and the message is dropped.
                    String title = mapTitle.toString();
                    Log.d("===message==", title + "");
                    DataSource dataSource = new DataSource(getApplicationContext());
                    dataSource.open();
                    dataSource.createOrInsertNotification(title);
                    // Ordering by id descending puts the newest notification first in the combined
                    // body.
                    Cursor cursor = dataSource.select("SELECT * FROM notification order by id desc");

                    int count = 0;
                    if (cursor != null) {
                        // On an empty cursor, isAfterLast is already true, so the loop is skipped
                        // and count stays 0.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // With three stored rows "a", "b" and "c", count becomes 3 and message
                            // becomes " a\n b\n c\n".
                            count = cursor.getCount();
                            message +=" "+cursor.getString(cursor.getColumnIndex("data"))+"\n";
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }

                    dataSource.close();

                    createNotification(getApplicationContext(), message, count);
                }
            } catch (Exception e) {
                Log.e("Notification error ", e.getMessage(), e);
            }
        }
    }

    private void sendGCMIntent(Context context, String data) {
        Intent intent = new Intent();
        intent.setAction("GCM_RECEIVED_ACTION");
        intent.putExtra("gcm", data);

        context.sendBroadcast(intent);

    }

    public static void createNotification(Context mContext, String title, int noti_Count) {
        Intent intent = new Intent(mContext, MainActivity.class);

        // CLEAR_TOP closes any activities above an existing MainActivity in its task instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the intent fire only once; Android 12 and later require an explicit
        // mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                0,
                intent, PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_IMMUTABLE);
        // The cast requires ic_launcher to resolve to a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        Bitmap icon = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();

        String NOTIFICATION_CHANNEL_ID = mContext.getResources().getString(R.string.default_notification_channel_id);
        // Only one style applies, so the later BigTextStyle replaces the BigPictureStyle and the
        // expanded view shows the full text.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(icon)

                .setStyle(new NotificationCompat.BigPictureStyle().
                        bigPicture(icon))
                .setContentTitle("MINE Notifications ")
                .setContentText(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setPriority(NotificationCompat.PRIORITY_HIGH).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // == Starting Version - 8.0.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_Name = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_Name, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 0 makes each new notification replace the previous one, so the body carries
        // all stored messages rather than just the latest.
        mNotificationManager.notify(0, mBuilder.build());
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Registers a channel with id "Mine", named and described by the app name.
            NotificationChannel channel = new NotificationChannel("Mine", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
