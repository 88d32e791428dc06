/*
 * Cordova plugin that reads a JSON file named by the JavaScript caller from the app's sandbox
 * through FileUtilHelper and returns it as an object. execute handles every action the same way,
 * because the action string is never checked. Before reading, the name must pass
 * isRelativeWithinBase, which rejects empty, absolute and parent-directory paths.
 */
package com.crystal.mine;

import com.crystal.mine.helpers.FileUtilHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FileAccessPlugin extends CordovaPlugin {
    public static final String TAG = "FileAccessPlugin"; //$NON-NLS-1$
    public static final String GET_TIME_ACTION = "getTime"; //$NON-NLS-1$

    public static final String ACTION_ADD_CALENDAR_ENTRY = "addCalendarEntry"; //$NON-NLS-1$

    @Override
    public boolean execute(String action, JSONArray data,
                           CallbackContext callbackContext) throws JSONException {
        try {
                // Expects arguments shaped like [{"fileName":"x.json"}]; a missing object or key
                // throws and is reported through the catch below.
                JSONObject jsonObj = data.getJSONObject(0);
            String fileName = jsonObj.getString("fileName");
            if (!isRelativeWithinBase(fileName)) {
                callbackContext.error("Invalid file name"); //$NON-NLS-1$
                return false;
            }

            String uplDataStr = FileUtilHelper.readFromSandBox(fileName, cordova.getActivity());
            // The file contents must parse as a JSON object; an array or invalid text throws here.
            JSONObject jsonFileData = new JSONObject(uplDataStr);

                callbackContext.success(jsonFileData);
            return true;
        } catch (Exception e) {
            System.err
                    .println("Exception: " + e.getMessage()); //$NON-NLS-1$
            callbackContext.error(e.getMessage());
            return false;
        }
    }

    /**
     * Accepts only non-empty relative names with no ".." segment. For example, "data/a.json"
     * passes, while "/sdcard/a.json" and "a/../b" fail; "a..b" passes because only whole segments
     * are compared.
     */
    private static boolean isRelativeWithinBase(String name) {
        if (name == null || name.isEmpty() || new File(name).isAbsolute()) {
            return false;
        }
        // The regex splits on both forward slashes and backslashes, so "..\\x" is rejected just
        // like "../x".
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

}
