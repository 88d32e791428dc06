/*
 * Hosts the Cordova web app and runs the native startup around it. onCreate registers receivers
 * for the in-bound and out-bound schedule actions. On API 23 and above it then goes through the
 * runtime-permission flow, which calls initCreate once every required permission is held; older
 * devices call initCreate directly. initCreate seeds shared preferences, clears notifications,
 * runs the version check and broadcasts both schedule actions to the receivers registered earlier.
 * It then loads App.html or, when no user data is stored, opens SliderActivity for a result. The
 * receivers are unregistered in onDestroy.
 */
package com.crystal.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.crystal.mine.helpers.DataSource;
import com.crystal.mine.helpers.VersionCheckHelper;
import com.crystal.mine.models.SyncStatusMasterModel;
import com.crystal.mine.service.InBoundScheduleReceiver;
import com.crystal.mine.service.InBoundStartServiceReceiver;
import com.crystal.mine.service.OutBoundScheduleReceiver;
import com.crystal.mine.service.OutBoundStartServiceReceiver;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    /**
     * Request code for SliderActivity; only a RESULT_OK reply under this code loads the web start
     * page in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Request code for the permission prompt, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    /**
     * Request code passed when the app's system settings screen is opened from the denial dialog.
     */
    public static final int REQUEST_APP_SETTINGS = 102;
    int id = 1;

    private InBoundScheduleReceiver inBoundScheduleReceiver;
    private InBoundStartServiceReceiver inBoundStartServiceReceiver;
    private OutBoundScheduleReceiver outBoundScheduleReceiver;
    private OutBoundStartServiceReceiver outBoundStartServiceReceiver;
    /**
     * Set while the "grant all permissions" dialog is showing and cleared by its button handler;
     * while set, further dialogs are not stacked and the automatic re-request after the result
     * loop is skipped.
     */
    private boolean isDialogOpen = false;

    /**
     * Permissions required below API 33.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Permissions required on API 33 and above, where READ_MEDIA_IMAGES takes the place of the
     * storage write permission.
     */
    private String[] PERMISSIONS_33 =
            {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };



    /**
     * Both filters also list BOOT_COMPLETED beside their own schedule action. An exception is only
     * logged, so startup goes on even if registration fails.
     */
    private void registerReceivers() {
        try {
            IntentFilter inBoundScheduleFilter = new IntentFilter();
            IntentFilter outBoundScheduleFilter = new IntentFilter();

            inBoundScheduleFilter.addAction("com.crystal.mine.InBoundSchedule");
            inBoundScheduleFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            outBoundScheduleFilter.addAction("com.crystal.mine.OutBoundSchedule");
            outBoundScheduleFilter.addAction(Intent.ACTION_BOOT_COMPLETED);

            // The getters create each receiver once, so the same instances are stored in fields
            // that unRegisterAllReceivers later reads.
            registerReceiver(getInboundReceiver(), inBoundScheduleFilter);
            registerReceiver(getOutboundReceiver(), outBoundScheduleFilter);
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }
    }

    /**
     * Lazily creates a single instance per activity; unregistering needs the exact object that was
     * registered.
     */
    private InBoundScheduleReceiver getInboundReceiver() {
        if (inBoundScheduleReceiver == null) {
            inBoundScheduleReceiver = new InBoundScheduleReceiver();
        }
        return inBoundScheduleReceiver;
    }

    private OutBoundScheduleReceiver getOutboundReceiver() {
        if (outBoundScheduleReceiver == null) {
            outBoundScheduleReceiver = new OutBoundScheduleReceiver();
        }
        return outBoundScheduleReceiver;
    }

    private InBoundStartServiceReceiver getInboundStartServiceReceiver() {
        if (inBoundStartServiceReceiver == null) {
            inBoundStartServiceReceiver = new InBoundStartServiceReceiver();
        }
        return inBoundStartServiceReceiver;
    }

    private OutBoundStartServiceReceiver getOutboundStartServiceReceiver() {
        if (outBoundStartServiceReceiver == null) {
            outBoundStartServiceReceiver = new OutBoundStartServiceReceiver();
        }
        return outBoundStartServiceReceiver;
    }

    /**
     * The null checks skip receivers that were never created. A single try covers all four calls,
     * so if one unregister throws, the ones after it are not attempted.
     */
    private void unRegisterAllReceivers() {
        try {
            if (this.inBoundScheduleReceiver != null) {
                unregisterReceiver(this.inBoundScheduleReceiver);
            }

            if (this.inBoundStartServiceReceiver != null) {
                unregisterReceiver(this.inBoundStartServiceReceiver);
            }

            if (this.outBoundScheduleReceiver != null) {
                unregisterReceiver(this.outBoundScheduleReceiver);
            }

            if (this.outBoundStartServiceReceiver != null) {
                unregisterReceiver(this.outBoundStartServiceReceiver);
            }

        } catch (Exception e) {
            Log.e("Un register error ", e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("Destroy call ", "MainActivity Destroyed");
        // Receivers are released before the Cordova teardown in super.onDestroy.
        unRegisterAllReceivers();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate call ", "MainActivity");
        // Registration comes before the permission flow so the schedule broadcasts sent later from
        // initCreate find their receivers.
        registerReceivers();

        // Runtime permissions apply from API 23; below that they are granted at install, so
        // startup proceeds immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            initCreate();
        }
    }
    /**
     * Reached only after permissions are held. It can run more than once per activity, since
     * requestPermissions calls it whenever the check passes.
     */
    private void initCreate(){
        SharedPref sharedPref = new SharedPref(MainActivity.this);
        try {
            Log.d("==MainActivity==", sharedPref.getData("user_data")+"");
            // A missing AppVersion key is treated as a first run: every stored preference is
            // cleared before the current versionName is saved, so the wipe happens only while that
            // key is absent.
            if (sharedPref.getData("AppVersion") == null){
                try {
                    PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                    String version = pInfo.versionName;
                    sharedPref.clear();
                    sharedPref.setData("AppVersion", version);
                    Log.d("==MainActivity==", version);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            new DataSource(getApplication()).deleteNotification();

            VersionCheckHelper versionCheckHelper = new VersionCheckHelper(getApplicationContext());
            versionCheckHelper.check();

            // Stores the JSON of a freshly constructed SyncStatusMasterModel only if no sync
            // status exists yet, so saved progress is never overwritten.
            if (sharedPref.getData("SyncStatus") == null) {
                SyncStatusMasterModel syncStatusMasterModel = new SyncStatusMasterModel();
                sharedPref.setData("SyncStatus", new Gson().toJson(syncStatusMasterModel));
            }

            // Setting the package limits delivery to this app's own receivers.
            Intent inBoundScheduleBroadcastIntent = new Intent();
            inBoundScheduleBroadcastIntent.setAction("com.crystal.mine.InBoundSchedule");
            inBoundScheduleBroadcastIntent.setPackage(getPackageName());
            sendBroadcast(inBoundScheduleBroadcastIntent);

            Intent outBoundScheduleBroadcastIntent = new Intent();
            outBoundScheduleBroadcastIntent.setAction("com.crystal.mine.OutBoundSchedule");
            outBoundScheduleBroadcastIntent.setPackage(getPackageName());
            sendBroadcast(outBoundScheduleBroadcastIntent);

            // A stored, non-empty user_data means the user has already passed onboarding, so the
            // web app loads directly; null or "" sends them to SliderActivity first.
            if (sharedPref.getData("user_data")!=null && !sharedPref.getData("user_data").isEmpty()) {
                loadUrl("file:///android_asset/www/App.html");
            } else {
                startActivityForResult(new Intent(this, SliderActivity.class), REQUEST_CODE);
            }
        }catch (Exception e){
            Log.e("==MainActivity==", e.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        new DataSource(getApplication()).deleteNotification();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    loadUrl(launchUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // back press is ignored
    }

    /**
     * Walks the tree depth-first and appends every regular file to the caller's list.
     * directoryName must name a readable directory, because the result of list() is iterated
     * without a check.
     */
    public void listf(String directoryName, ArrayList<File> files) {
        File directory = new File(directoryName);

        // get all the files from a directory
        String[] fList = directory.list();
        for (String file : fList) {
            File file_ = new File(directory, file);
            if (file_.isFile()) {
                files.add(file_);
                Log.d("File Name", file_.getPath() + "  " + file_.getName());
            } else if (file_.isDirectory()) {
                // Recurses with the absolute path so nested results land in the same list.
                listf(file_.getAbsolutePath(), files);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cordova hands a plugin's own permission requests back to that plugin.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each branch ends by calling requestPermissions again, which either prompts once more or,
        // if everything is now granted, proceeds to initCreate.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // After a denial, a false value here usually means the user blocked
                        // further prompts, so asking again would not show a system dialog; the
                        // user is sent to settings instead.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            if (!isDialogOpen) {
                                isDialogOpen = true;
                                showDialogOK("You have to grant all permissions to use all the features of the application.",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    // Issues the request again, then opens the app
                                                    // settings page so blocked permissions can be
                                                    // enabled by hand.
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        requestPermissions();
                                                        isDialogOpen = false;
                                                        gotoSettingPage();
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        isDialogOpen = false;
                                                        break;
                                                }
                                            }
                                        });
                            }

                        }
                    }
                }

                // Example: if the user denies location once without blocking it, no dialog is
                // opened, so this re-prompts at once; if all three were granted,
                // requestPermissions finds them held and runs initCreate.
                if(!isDialogOpen){
                    requestPermissions();
                }
                break;
            }
            // Re-checks permissions when this code comes back through this callback.
            case REQUEST_APP_SETTINGS: {
                requestPermissions();
                break;
            }
        }
    }

    /**
     * Picks the permission set for the running API level. If any permission is missing it prompts,
     * with the answer arriving in onRequestPermissionsResult; otherwise it continues with
     * initCreate.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermissions(this, PERMISSIONS_33)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_33, REQUEST_ID_MULTIPLE_PERMISSIONS);
            } else {
                initCreate();
            }
        } else {
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_ID_MULTIPLE_PERMISSIONS);
            } else {
                initCreate();
            }
        }
    }

    private void gotoSettingPage(){
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, REQUEST_APP_SETTINGS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable and has only an OK button, so the user can dismiss it only through
     * okListener.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Returns false at the first permission not granted. It returns true when every one is
     * granted, when the array is empty, and also when context or permissions is null, because the
     * loop is skipped.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        boolean result = true;
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
