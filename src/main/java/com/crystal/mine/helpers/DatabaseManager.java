package com.crystal.mine.helpers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/** DatabaseManager responsible to handle how many database varaiable for {@link SQLiteOpenHelper} is open all in one time, because you are
 * suppose to have one only, and this class make sure of that **/
public class DatabaseManager {

    private static String dbPath;

    /**
     * Keep track of whether the database is open
     **/
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Reference to Singleton
     **/
    private static DatabaseManager instance;

    /**
     * Reference to the SQLiteOpenHelper used to access the database
     **/
    private static SQLiteOpenHelper mDatabaseHelper;

    /**
     * Reference to the database used by the application
     **/
    private SQLiteDatabase mDatabase;

    /**
     * Initialize Singleton
     **/
    public static synchronized void initializeInstance(SQLiteOpenHelper helper, String path) {

        // Only the first call has any effect; a later helper or path is ignored.
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
            dbPath = path;
        }
    }

    /**
     * Get Singleton
     **/
    public static synchronized DatabaseManager getInstance() {

        if (instance == null) {
            throw new IllegalStateException("DatabaseManager" + " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * To Open Database or open a new one only if no one is open, or return the
     * one you open before
     *
     * @param caller the caller who is using this method
     * @return reference to database
     **/
    public synchronized SQLiteDatabase openDatabase(String caller) {

        // The counter counts the holders. Repeated opens share one connection, and only the
        // last holder's closeDatabase closes it.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            Log.e("Path Of DataBase", dbPath);
            // Opens straight from the stored path, creating the file if it is absent.
            mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);

            Log.e("Open Data Base", " New Connection created" + caller);

        } else {

            Log.e("Open Data Base", " Old Connection given " + caller);
        }
        return mDatabase;
    }

    /**
     * Closes the database opened by {@link #openDatabase(String)}
     **/
    public synchronized void closeDatabase() {

        Log.e("Close db connection", "" + mOpenCounter.get());
        // When the counter is 0 this does nothing, so an extra close is harmless.
        if (mOpenCounter.get() > 0 && mOpenCounter.decrementAndGet() == 0) {

            // Closing database
            mDatabase.close();
            Log.e("DB CLOSED", "DONE");

        }
    }
}
