package com.crystal.mine;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
      public static String refreshedToken="";
    /**
     * Called when the InstanceID token is updated; stores the new token.
     */
    @Override
    public void onTokenRefresh() {
         refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.e("Refreshed Token ", "Refreshed token: " + refreshedToken);

    }
}
