/*
 * Creates and rebuilds the local SQLite database from the table definitions in TableList. Creation
 * drops and recreates every inbound and outbound table. An upgrade drops them all, resets the
 * stored sync status and then runs creation again, so all local data is lost.
 */
package com.crystal.mine.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.crystal.mine.SharedPref;
import com.crystal.mine.models.SyncStatusMasterModel;
import com.crystal.mine.models.TableList;
import com.crystal.mine.models.TableMaster;
import com.google.gson.Gson;

import java.util.List;

public class MineSQLiteHelper extends SQLiteOpenHelper{
    private static final String DATABASE_NAME = "mine1.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open; lowering it is
     * rejected by the default onDowngrade.
     */
    private static final int DATABASE_VERSION = 11;

    private Context context;
    public MineSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        List<TableMaster> tableMasters = TableList.getTableList();
        tableMasters.addAll(TableList.getOutboundTableList());

        for (TableMaster tableMaster : tableMasters) {
            db.execSQL("DROP TABLE IF EXISTS " + tableMaster.getTableName());
            // Each create query is a format string whose placeholder receives the table name.
            db.execSQL(String.format(tableMaster.getCreateQuery(),tableMaster.getTableName()));
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MineSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        List<TableMaster> tableMasters = TableList.getTableList();
        tableMasters.addAll(TableList.getOutboundTableList());

        for (TableMaster tableMaster : tableMasters) {
            db.execSQL("DROP TABLE IF EXISTS " + tableMaster.getTableName());
        }

        // The stored sync status is replaced with a fresh default model serialized to JSON, since
        // the tables it described have just been dropped.
        SharedPref sharedPref=new SharedPref(this.context);
        SyncStatusMasterModel syncStatusMasterModel = new SyncStatusMasterModel();
        Gson gson = new Gson();
        sharedPref.setData("SyncStatus", gson.toJson(syncStatusMasterModel));
        onCreate(db);
    }
}
