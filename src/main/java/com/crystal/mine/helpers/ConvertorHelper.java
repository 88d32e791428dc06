/*
 * Turns every row of a database cursor into a JSON object keyed by column name, with each value
 * read as a string, and collects the rows in order into one JSON array.
 */
package com.crystal.mine.helpers;

import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvertorHelper {

    /**
     * A null cursor, or one with no rows, gives an empty array. The cursor is walked from its
     * first row and left after its last. It is not closed here, so the caller still owns it.
     */
    public static JSONArray convertCursorToJson(Cursor resultSet) {
        JSONArray resultSetJson = new JSONArray();
        if (resultSet != null) {
            resultSet.moveToFirst();
            while (!resultSet.isAfterLast()) {
                JSONObject rowObject = new JSONObject();
                for (String key : resultSet.getColumnNames()) {
                    try {
                        resultSet.getColumnIndex(key);
                        try {
                            String pair = resultSet.getString(resultSet.getColumnIndex(key));
                            // replace missing or "null" values with an empty string
                            if (pair == null || pair.equalsIgnoreCase("null")) {
                                pair = "";
                            }
                            rowObject.put(key, pair);

                        } catch (Exception e) {
                            // in case cursor hasn't a column
                            Log.e("==DB internal==", e.getMessage(), e);
                        }
                    } catch (Exception e) {
                        Log.e("==DB==", e.toString());
                    }
                }
                resultSetJson.put(rowObject);
                resultSet.moveToNext();
            }
        }
        return resultSetJson;
    }
}
