/*
 * Wraps one writable SQLite database behind helpers for bulk insert, replace or update,
 * status-based updates and deletes, raw selects, logging table contents, wiping tables, a
 * notification table, and a file copy of the database. The database handle is set only in open(),
 * so callers must call open() before the other instance methods, except deleteNotification. Most
 * methods catch exceptions, log them, and return 0 or null instead of throwing. The caller
 * brackets the data calls with beginTransaction and endTransaction.
 */
package com.crystal.mine.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.crystal.mine.models.TableList;
import com.crystal.mine.models.TableMaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSource {

    // Database fields
    private SQLiteDatabase database;
    private MineSQLiteHelper dbHelper;

    public DataSource(Context context) {
        dbHelper = new MineSQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void beginTransaction() throws SQLException {
        database.beginTransaction();
    }

    public void endTransaction() throws SQLException {
        database.endTransaction();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Applies each ContentValues to Table with the operation chosen by flag and returns the sum of
     * the per-row results. For replace and insert, that result is the row ID SQLite returns, or -1
     * on failure; for update, it is the count of rows matched. For example, three updates that
     * each hit one row return 3. An unknown flag skips every value and returns 0, and the first
     * exception stops the loop and returns the total so far.
     */
    public long insert_OR_Replace_Bulk(String Table, List<ContentValues> contentValues, int flag, String key) {
        Log.d("==DB==", contentValues.size() + " Ready for Inserted");
        long out = 0;
        long row = 0;
        for (ContentValues value : contentValues) {
            try {
                if (flag == TableList.TRANSECTION_REPLACE) {
                    row = database.replace(Table, null, value);
                } else if (flag == TableList.TRANSECTION_INSERT) {
                    row = database.insert(Table, null, value);
                } else if (flag == TableList.TRANSECTION_UPDATE) {
                    // The row is matched by the value that the same ContentValues holds under key,
                    // bound as the only where argument, so each value must carry its own key
                    // column.
                    String where = "" + key + "= ?";
                    row = database.update(Table, value, where, new String[]{String.valueOf(value.getAsString(key))});
                } else {
                    continue;
                }
                out = out + row;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return out;
    }

    public void findAll() {
        List<TableMaster> tables = TableList.getTableList();
        tables.addAll(TableList.getOutboundTableList());
        for (TableMaster table : tables) {
            findAll(table.getTableName());
        }
    }

    public void findAll(String table) {
        // The whole table is gathered into one JSON array and written to the error log; nothing is
        // returned.
        Cursor cursor = database.rawQuery("SELECT * FROM " + table, null);
        try {
            cursor.moveToFirst();

            JSONArray resultSet = new JSONArray();

            while (cursor.isAfterLast() == false) {
                JSONObject rowObject = new JSONObject();
                for (String key : cursor.getColumnNames()) {
                    try {
                        rowObject.put(key, cursor.getString(cursor.getColumnIndex(key)));
                    } catch (Exception e) {
                        // hide this exception in case cursor
                        // hasn't a column
                    }
                }
                resultSet.put(rowObject);
                cursor.moveToNext();
            }
            Log.e("==DB==", resultSet.toString());
        } catch (Exception e) {
            Log.e("Find all error ", e.getMessage(), e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Sets IsActive to newStatus on every row whose IsActive equals oldStatus. Returns how many
     * rows changed, or 0 if the update throws.
     */
    public int changeActiveStatus(String table, int oldStatus, int newStatus) {

        ContentValues value = new ContentValues();
        value.put("IsActive", newStatus);
        try {
            int rows = database.update(table, value, "IsActive=" + oldStatus, null);
            Log.e("==DB==", rows + " " + table + " " + "old:" + oldStatus + " New:" + newStatus + " Update");
            return rows;
        } catch (Exception e) {
            Log.e("==DB==", e.toString());
            return 0;
        }

    }

    /**
     * Deletes the rows whose IsActive equals Status and returns their count, or 0 on failure.
     */
    public int deleteDeActiveData(String table, int Status) {
        try {
            int row = database.delete(table, "IsActive=" + Status, null);
            Log.d("==DB==", row + " " + table + " " + Status + " status deleted");
            return row;
        } catch (Exception e) {
            Log.e("==DB==", e.toString());
            return 0;
        }
    }

    public int delete(String table, String where) {
        try {
            return database.delete(table, where, null);
        } catch (Exception e) {
            Log.d("==DB==", e.toString());
            return 0;
        }
    }

    public int update(String Table, String where, ContentValues values) {
        try {
            return database.update(Table, values, where, null);
        } catch (Exception e) {
            Log.e("==DB==", e.toString());
            return 0;
        }

    }

    /**
     * Returns null when the query throws, so callers must check before use. A returned cursor is
     * owned and closed by the caller.
     */
    public Cursor select(String query) {
        Cursor cursor = null;
        try {
            Log.d("==DB==", query);
            cursor = database.rawQuery(query, null);
        } catch (Exception e) {
            Log.e("==DB==", e.toString());
        }
        return cursor;
    }

    /**
     * Copies the database file byte for byte to mine/mine1.db under external storage and returns
     * the copy's absolute path, or an empty string if any step throws. The mine folder is not
     * created here.
     */
    public static String exportDB() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            FileChannel source = null;
            FileChannel destination = null;
            String currentDBPath = "/data/com.crystal.mine/databases/mine1.db";
            String backupDBPath = "mine/mine1.db";
            File currentDB = new File(data, currentDBPath);
            File backupDB = new File(sd, backupDBPath);
            try {
                source = new FileInputStream(currentDB).getChannel();
                destination = new FileOutputStream(backupDB).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();

                return backupDB.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";

    }

    public static void sendEmail() {

    }

    /**
     * Empties the listed tables, inbound then outbound, with DELETE, so their schemas remain. An
     * SQL error is not caught here and reaches the caller.
     */
    public void resetData() {
        List<TableMaster> tableNameList = TableList.getTableList();
        tableNameList.addAll(TableList.getOutboundTableList());
        int i = 0;
        for (TableMaster table : tableNameList) {
            // the first table is kept
            if (i != 0) {
                database.execSQL("DELETE FROM " + table.getTableName());
            }

            i++;
        }

    }

    public void createOrInsertNotification(String response) {
        try {
            // The table is created on first use, so the insert works even when the schema lacks
            // it; each call adds one row holding the raw response text.
            database.execSQL("CREATE TABLE IF NOT EXISTS notification (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");

            ContentValues values = new ContentValues();
            values.put("data", response);

            database.insert("notification", null, values);

        } catch (Exception e) {
            Log.d("DB", e.toString());
        }
    }


    /**
     * Opens the database itself and always closes the helper afterwards, even on error. This also
     * closes any handle from an earlier open(), which must then be reopened before further use.
     */
    public void deleteNotification() {
        try {
            open();
            database.execSQL("CREATE TABLE IF NOT EXISTS notification (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
            database.execSQL("delete from notification");

        } catch (Exception e) {
            Log.d("DB", e.toString());
        } finally {
            close();
        }
    }


}
