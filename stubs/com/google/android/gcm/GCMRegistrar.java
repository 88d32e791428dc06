/*
 * Stand-in for the old GCM client library's GCMRegistrar, which no reachable registry serves.
 * Only the members MINE calls: registration is kept on this device, one id per sender, with no
 * Google service behind it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFS = "gcm_registrar_stand_in";
    private static final String KEY_ID = "registration_id";

    private GCMRegistrar() {
    }

    /** A device with this stand-in always supports it. */
    public static void checkDevice(Context context) {
    }

    /** Nothing to check: no GCM receiver or permission is needed by the stand-in. */
    public static void checkManifest(Context context) {
    }

    /** Registers this device for senderId and keeps the id that getRegistrationId answers. */
    public static void register(Context context, String... senderIds) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + ":" + String.join(",", senderIds);
        String id = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
        prefs(context).edit().putString(KEY_ID, id).commit();
    }

    /** The registration id, or "" until register ran. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
