/*
 * Appends text lines to log files in public storage, with one file for sync logs and one for
 * record counts. Below Android 11 it writes straight to a file under the external storage root.
 * From Android 11 on it goes through MediaStore Downloads: it creates the entry once and keeps its
 * Uri in SharedPref, so later calls append to the same entry. Both entry points use the
 * application context, so any code can call them once MineApplication is set up. Errors are
 * printed and swallowed, so a log line may be lost but the caller never sees an exception.
 */
package com.crystal.mine.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.crystal.mine.SharedPref;
import com.crystal.mine.application.MineApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LogHelper {

    /**
     * Writes to SyncLogs.txt, whose Android 11+ entry is tracked under the SharedPref key
     * URI_Daily.
     */
    public static void addSyncLog(String strLogData) {
        String strFileName = "SyncLogs.txt";
        generateSyncTextFile(MineApplication.getAppContext(), strLogData, strFileName);
    }

    /**
     * Writes to SyncCountLogs.txt. Any file name other than SyncLogs.txt is tracked under
     * URI_Hourly on Android 11+.
     */
    public static void addRecordCountLog(String strLogData) {
        String strFileName = "SyncCountLogs.txt";
        generateSyncTextFile(MineApplication.getAppContext(), strLogData, strFileName);
    }

    /**
     * Appends strDataToDownload as one line to Filename. Only the exact name SyncLogs.txt uses
     * URI_Daily; every other name shares URI_Hourly, so two different other names would write into
     * the same MediaStore entry.
     */
    public static void generateSyncTextFile(Context context, String strDataToDownload, String Filename) {

        // Legacy branch, with the path <external storage>/mine/Download/<Filename>. mkdir creates
        // only one level, which is why the parent folder is made before the child.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            String Parent_Dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "mine";
            File dir = new File(Parent_Dir);
            if (!dir.exists())
                dir.mkdir();

            String Child_Dir = Parent_Dir + File.separator + Environment.DIRECTORY_DOWNLOADS;
            dir = new File(Child_Dir);
            if (!dir.exists()) {
                dir.mkdir();
            }

            FileOutputStream out = null;
            Child_Dir = Child_Dir +File.separator + Filename;

            try {
                // Append mode: opening must not empty the log.
                out = new FileOutputStream(Child_Dir, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                // The append-mode stream above only makes sure the file exists. It is closed
                // before FileWriter reopens the same path in append mode to write the line and a
                // line separator.
                if (out != null)
                    out.close();
                FileWriter fileWriter = new FileWriter(new File(Child_Dir), true);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.append(strDataToDownload);
                bufferedWriter.newLine();
                bufferedWriter.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("TAG", "Downloading -> Android 11 or Above");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, Filename);

            // From Android 11 on, the entry lands in Download/mine relative to the public storage
            // volume.
            final String strDesDirectory = Environment.DIRECTORY_DOWNLOADS +
                    File.separator + "mine";

            File dir = new File(strDesDirectory);
            if (!dir.exists())
                dir.mkdir();

            Log.i("TAG", "Downloading destination directory: $desDirectory");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, strDesDirectory);

            // The MediaStore entry is created once per log file and its Uri is remembered
            Uri insertedUri = null;
            Uri mediaContentUri = null;
            if(Filename.equals("SyncLogs.txt")) {
                if (new SharedPref(context).getData("URI_Daily") == null) {
                    insertedUri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    new SharedPref(context).setData("URI_Daily", insertedUri.toString());
                    mediaContentUri = insertedUri;
                } else {
                    // A stored Uri is reused until opening it throws FileNotFoundException, which
                    // clears it below.
                    mediaContentUri = Uri.parse(new SharedPref(context).getData("URI_Daily"));
                }
            }else {
                if (new SharedPref(context).getData("URI_Hourly") == null) {
                        insertedUri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                        new SharedPref(context).setData("URI_Hourly", insertedUri.toString());

                    mediaContentUri = insertedUri;
                } else {
                    mediaContentUri = Uri.parse(new SharedPref(context).getData("URI_Hourly"));
                }
            }

            if (mediaContentUri != null) {

                OutputStream outputStream = null;
                try {
                    // Example: entry text "a\nb" is read back as "a\nb\n", then "c" is added, so
                    // "a\nb\nc" is written. The next call turns that into "a\nb\nc\nd". Each entry
                    // gets its own line, with no newline after the latest one.
                    StringBuffer stringBuffer = new StringBuffer();
                    // The old text of a remembered entry is read before the entry is opened for
                    // writing, which may empty it; a new entry has none.
                    if (insertedUri == null) {
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(context.getContentResolver().openInputStream(mediaContentUri));
                        BufferedReader reader = new BufferedReader(new InputStreamReader(bufferedInputStream, "UTF-8"));
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            stringBuffer.append(line);
                            stringBuffer.append("\n");
                        }
                        reader.close();
                    }
                    stringBuffer.append(strDataToDownload);
                    // The full text, old plus new, is written back through a fresh output stream,
                    // so the entry ends up holding exactly what was built above.
                    outputStream = context.getContentResolver().openOutputStream(mediaContentUri);
                    if (outputStream != null) {

                        BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                        bos.write(stringBuffer.toString().getBytes(StandardCharsets.UTF_8));
                        bos.close();
                        bos.flush();
                    }

                } catch (FileNotFoundException fileNotFoundException) {
                    fileNotFoundException.printStackTrace();
                    // The entry is gone: forget it, so that the next line makes a new one.
                    new SharedPref(context).setData(Filename.equals("SyncLogs.txt") ? "URI_Daily" : "URI_Hourly", null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
