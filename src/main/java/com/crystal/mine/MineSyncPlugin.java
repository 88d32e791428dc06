/*
 * Cordova plugin with a single action, addCalendarEntry. It reads args[0] as a JSON object, opens
 * a DataSource, calls findAll, closes it and answers success with no payload. Any other action
 * gets "Invalid action" and false. An exception, for example when args[0] is not an object, is
 * reported through error.
 */
package com.crystal.mine;

import com.crystal.mine.helpers.DataSource;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineSyncPlugin extends CordovaPlugin {

    public static final String TAG = "CalendarPlugin";
    public static final String ACTION_ADD_CALENDAR_ENTRY = "addCalendarEntry";
    public static final String GET_TIME_ACTION = "getTime";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            if (ACTION_ADD_CALENDAR_ENTRY.equals(action)) {
                JSONObject calendarEntry = args.getJSONObject(0);
                DataSource datasource = new DataSource(cordova.getActivity().getApplicationContext());
                datasource.open();
                datasource.findAll();
                datasource.close();
                callbackContext.success();
                return true;
            }
            callbackContext.error("Invalid action");
            return false;
        } catch (Exception e) {
            System.err.println("Exception: " + e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }
    }
}
