/*
 * Cordova plugin that handles a single action string, addCalendarEntry. For that action it
 * requires a first argument object, opens a DataSource on the application context, calls findAll,
 * closes the data source and reports success. Any other action gets an "Invalid action" error, and
 * any exception becomes an error callback carrying the exception message.
 */
package com.crystal.mine;

import android.content.Context;

import com.crystal.mine.helpers.DataSource;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CalendarPlugin extends CordovaPlugin {
    public static final String TAG = "CalendarPlugin"; //$NON-NLS-1$
    public static final String GET_TIME_ACTION = "getTime"; //$NON-NLS-1$

    public static final String ACTION_ADD_CALENDAR_ENTRY = "addCalendarEntry"; //$NON-NLS-1$

    @Override
    public boolean execute(String action, JSONArray data,
                           CallbackContext callbackContext) throws JSONException {
        try {
            if (ACTION_ADD_CALENDAR_ENTRY.equals(action)) {
                // The result is discarded, but the call throws if the arguments have no object at
                // index 0, which sends control to the catch and reports failure.
                data.getJSONObject(0);

                Context context=cordova.getActivity().getApplicationContext();
                DataSource ds = new DataSource(context);
                ds.open();
                ds.findAll();
                ds.close();
                callbackContext.success();
                return true;
            } else {
                callbackContext.error("Invalid action"); //$NON-NLS-1$
                // Returning false tells Cordova the action was not handled.
                return false;
            }
        } catch (Exception e) {
            System.err
                    .println("Exception: " + e.getMessage()); //$NON-NLS-1$
            callbackContext.error(e.getMessage());
            return false;
        }
    }

}
