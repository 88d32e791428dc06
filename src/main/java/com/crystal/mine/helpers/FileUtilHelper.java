/*
 * Reads and writes plain text files, either on external storage or in the app's private file area,
 * and deletes private files. Lines read back are joined with no separator.
 */
package com.crystal.mine.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtilHelper {

    /**
     * Overwrites samplefile.txt at the external storage root with response and returns true.
     * Returns false when the root is not writable or writing throws an IOException.
     */
    public Boolean writeToSD(String response) {
        Boolean sdwritable = false;
        try {
            // To write on SDCard (Make sure you have the granted access first.
            // e.g. WRITE_EXTERNAL_STORAGE in manifest
            File root = android.os.Environment.getExternalStorageDirectory();

            if (root.canWrite()) { //Make sure if you can write in this dir, if not, quit.

                File dir = new File(root.getAbsolutePath());

                dir.mkdirs();
                File file = new File(dir, "samplefile.txt");
                FileWriter filewriter = new FileWriter(file);
                BufferedWriter out = new BufferedWriter(filewriter);
                out.write(response);
                out.close();

                sdwritable = true;
            }
        } catch (IOException e) {
            Log.e("ERROR:---", "Could not write file to SDCard" + e.getMessage());
        }
        return sdwritable;
    }

    /**
     * Reads the named file under external storage and returns its lines joined without line
     * breaks. A missing or unreadable file gives whatever was read before the error, which is
     * empty if the file could not be opened.
     */
    public String readFromSD(String sFileName) {
        File root = android.os.Environment.getExternalStorageDirectory();

        File myFile = new File(root, sFileName);

        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(myFile));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();

        } catch (IOException e) {

        }
        return text.toString();
    }

    public static void writeToSandBox(String result, String file_name, Activity activity) throws Exception {
        // MODE_PRIVATE replaces any existing file of that name with result.
        FileOutputStream outputStream = activity.openFileOutput(file_name, Context.MODE_PRIVATE);
        OutputStreamWriter outputWriter = new OutputStreamWriter(outputStream);
        outputWriter.write(result);
        outputWriter.flush();
        outputWriter.close();
    }

    /**
     * Unlike readFromSD, a missing file throws to the caller. Each line is appended to the result,
     * which is printed to standard output after every line.
     */
    public static String readFromSandBox(String file_name, Activity activity) throws Exception {
        FileInputStream inputStream = activity.openFileInput(file_name);

        InputStreamReader inputReader = new InputStreamReader(inputStream);
        BufferedReader inputBuffer = new BufferedReader(inputReader);
        String line = "";
        String result = "";
        while ((line = inputBuffer.readLine()) != null) {
            result = result + (line);
            System.out.println(result);
        }
        inputBuffer.close();
        return result;
    }

    public static void deleteFileFromSandBox(String file_name, Activity activity) throws Exception {
        // The boolean that deleteFile returns, false when nothing was deleted, is dropped.
        activity.deleteFile(file_name);
    }

}
