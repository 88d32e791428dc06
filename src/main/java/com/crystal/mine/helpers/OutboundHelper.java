/*
 * Reads rows from local tables and turns them into JSON arrays, with one getter per table. The
 * status passed to the constructor filters every getter: -2 means all rows, and any other value
 * keeps only rows whose Overall_Status equals it. Each getter opens its own DataSource, runs a
 * SELECT, converts the cursor with ConvertorHelper and then closes both. So calls need no setup
 * and share no open connection. isDataExist reports whether any of nine of these tables holds rows
 * with Overall_Status -1.
 */
package com.crystal.mine.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.crystal.mine.models.TableList;

import org.json.JSONArray;

public class OutboundHelper {

    Context context;
    /**
     * Filter value applied by every getter; -2 turns the filter off. It is an int, so it is
     * concatenated into the SQL as a plain number.
     */
    int Overall_Status;

    public OutboundHelper(Context context, int overallStatus) {
        this.context = context;
        this.Overall_Status = overallStatus;
    }

    /**
     * Example: with status 0 the query is "SELECT * FROM <ECL table> WHERE Overall_Status = 0";
     * with -2 it has no WHERE clause at all.
     */
    public JSONArray getEclData() {
        DataSource dataSource=new DataSource(this.context);
        dataSource.open();
        String selectQuery = "SELECT * FROM " + TableList.ECLMaster.TableName;
        if(Overall_Status != -2)
            selectQuery += " WHERE Overall_Status = " +Overall_Status;
        Cursor cursor = dataSource.select(selectQuery);

        JSONArray resultSet = ConvertorHelper.convertCursorToJson(cursor);
        cursor.close();
        dataSource.close();
        return resultSet;
    }

    public JSONArray getUBLData() {
        DataSource dataSource=new DataSource(this.context);
        dataSource.open();
        String selectQuery = "SELECT * FROM " + TableList.UBL_Master.TableName;
        if(Overall_Status != -2)
            selectQuery += " WHERE Overall_Status = " +Overall_Status;
        Cursor cursor = dataSource.select(selectQuery);

        JSONArray resultSet = ConvertorHelper.convertCursorToJson(cursor);
        cursor.close();
        dataSource.close();
        return resultSet;
    }

    /**
     * Also logs the whole cursor before converting it. The dump has its own try, so a logging
     * failure still lets the rows be converted.
     */
    public JSONArray getNCData() {
        DataSource dataSource=new DataSource(this.context);
        dataSource.open();
        String selectQuery = "SELECT * FROM " + TableList.NC_Master.TableName;
        if(Overall_Status != -2)
            selectQuery += " WHERE Overall_Status = " +Overall_Status;
        Cursor cursor = dataSource.select(selectQuery);
        try{
            Log.e("Cursor data ", DatabaseUtils.dumpCursorToString(cursor));
        }catch (Exception e){
            Log.e("Cursor print error ", e.getMessage(), e);
        }


        JSONArray resultSet = ConvertorHelper.convertCursorToJson(cursor);
        cursor.close();
        dataSource.close();
        return resultSet;
    }

    public JSONArray getPADData() {
        DataSource dataSource=new DataSource(this.context);
        dataSource.open();
        String selectQuery = "SELECT * FROM " + TableList.PADOutboundMaster.TableName;
        if(Overall_Status != -2)
            selectQuery += " WHERE Overall_Status = " +Overall_Status;
        Cursor cursor = dataSource.select(selectQuery);

        JSONArray resultSet = ConvertorHelper.convertCursorToJson(cursor);
        cursor.close();
        dataSource.close();
        return resultSet;
    }

    public JSONArray getLTData() {
        DataSource dataSource=new DataSource(this.context);
        dataSource.open();
        String selectQuery = "SELECT * FROM " + TableList.Liquidity_Tracker_Request.TableName;
        if(Overall_Status != -2)
            selectQuery += " WHERE Overall_Status = " +Overall_Status;
        Cursor cursor = dataSource.select(selectQuery);

        JSONArray resultSet = ConvertorHelper.convertCursorToJson(cursor);
        cursor.close();
        dataSource.close();
        return resultSet;
    }

    public JSONArray getNOData() {
        DataSource dataSource=new DataSource(this.context);
        dataSource.open();
        String selectQuery = "SELECT * FROM " + TableList.NO_Master.TableName;
        if(Overall_Status != -2)
            selectQuery += " WHERE Overall_Status = " +Overall_Status;
        Cursor cursor = dataSource.select(selectQuery);

        JSONArray resultSet = ConvertorHelper.convertCursorToJson(cursor);
        cursor.close();
        dataSource.close();
        return resultSet;
    }

    public JSONArray getCPData() {
        DataSource dataSource=new DataSource(this.context);
        dataSource.open();
        String selectQuery = "SELECT * FROM " + TableList.CustomerProfile.TableName;
        if(Overall_Status != -2)
            selectQuery += " WHERE Overall_Status = " +Overall_Status;
        Cursor cursor = dataSource.select(selectQuery);

        JSONArray resultSet = ConvertorHelper.convertCursorToJson(cursor);
        cursor.close();
        dataSource.close();
        return resultSet;
    }

    /**
     * Returns only rows whose Submit_Type is 'SUBMIT', oldest Created_Date first, and the status
     * filter is joined with AND. Example with status -1: "... WHERE Submit_Type='SUBMIT' AND
     * Overall_Status = -1 ORDER BY Created_Date ASC".
     */
    public JSONArray getFCData() {
        DataSource dataSource=new DataSource(this.context);
        dataSource.open();
        String selectQuery = "SELECT * FROM " + TableList.ForecastInboundMaster.TableName +
                " WHERE Submit_Type='SUBMIT'";
        if(Overall_Status != -2)
            selectQuery += " AND Overall_Status = " +Overall_Status;
        selectQuery += " ORDER BY Created_Date ASC" ;
        Cursor cursor = dataSource.select(selectQuery);

        JSONArray resultSet = ConvertorHelper.convertCursorToJson(cursor);
        cursor.close();
        dataSource.close();
        return resultSet;
    }

    /**
     * Same shape as getFCData, on the collection table: SUBMIT rows only, the optional status
     * filter, oldest first.
     */
    public JSONArray getCPLData() {
        DataSource dataSource=new DataSource(this.context);
        dataSource.open();
        String selectQuery = "SELECT * FROM " + TableList.CollectionMaster.TableName +
                " WHERE Submit_Type='SUBMIT' ";

        if(Overall_Status != -2)
            selectQuery += " AND Overall_Status = " +Overall_Status;
        selectQuery += " ORDER BY Created_Date ASC" ;
        Cursor cursor = dataSource.select(selectQuery);

        JSONArray resultSet = ConvertorHelper.convertCursorToJson(cursor);
        cursor.close();
        dataSource.close();
        return resultSet;
    }

    /**
     * Same shape as getFCData, on the liquidity tracking table.
     */
    public JSONArray getLiqTrackingData() {
        DataSource dataSource=new DataSource(this.context);
        dataSource.open();
        String selectQuery = "SELECT * FROM " + TableList.LiquidityTrackingMaster.TableName +
                " WHERE Submit_Type='SUBMIT' ";

        if(Overall_Status != -2)
            selectQuery += " AND Overall_Status = " +Overall_Status;
        selectQuery += " ORDER BY Created_Date ASC" ;
        Cursor cursor = dataSource.select(selectQuery);

        JSONArray resultSet = ConvertorHelper.convertCursorToJson(cursor);
        cursor.close();
        dataSource.close();
        return resultSet;
    }

    //==========check for data exist================================================================
    public boolean isDataExist() {
        // Adds up the per-table counts of rows with Overall_Status -1 in one query and returns
        // true when the sum is above zero. The three tables that have Submit_Type count only
        // SUBMIT rows. Any exception, or a missing result row, gives false.
        DataSource dataSource = null;
        boolean flag = false;
        try{
            dataSource = new DataSource(this.context);
            dataSource.open();
            String selectQuery = "SELECT SUM(CNT) AS CNT FROM (select COUNT(1) CNT from ECLMaster WHERE Overall_Status = -1 UNION ALL select COUNT(1) CNT FROM NC_Master WHERE Overall_Status = -1 UNION ALL select COUNT(1) CNT FROM NO_Master WHERE Overall_Status = -1 UNION ALL select COUNT(1) CNT FROM UBLMaster WHERE Overall_Status = -1 UNION ALL select COUNT(1) CNT FROM CustomerProfile WHERE Overall_Status = -1 " +
                    " UNION ALL SELECT COUNT(1) CNT FROM PADOutboundMaster WHERE Overall_Status = - 1" +
                    " UNION ALL SELECT COUNT(1) CNT FROM ForecastInboundMaster WHERE Overall_Status = -1 AND Submit_Type='SUBMIT'" +
                    " UNION select COUNT(1) CNT from CollectionMaster WHERE Overall_Status = -1 AND Submit_Type='SUBMIT'" +
                    " UNION select COUNT(1) CNT from LiquidityTrackingMaster WHERE Overall_Status = -1 AND Submit_Type='SUBMIT'" +
                    ")";

            Cursor cursor = dataSource.select(selectQuery);
            if(cursor!=null){
                if (cursor.moveToNext()) {

                    int count = cursor.getInt(0);
                    Log.d("==OutBound Count ==", Integer.toBinaryString(count));
                    // Example: counts of 2 and 1 with zeros in every other table sum to 3, so the
                    // method returns true.
                    flag = count > 0;
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            dataSource.close();
        }
        return flag;
    }
}
