/*
 * A Cordova plugin that maps action names sent from the JavaScript side to native work. It covers
 * local database reads, writes and deletes through DataSource, key/value storage through
 * SharedPref, and sync runs through SyncHelper. It also reports device and app identifiers, checks
 * GPS, and launches camera, browser, location-settings and mail intents. execute picks the branch
 * by comparing the action against the constants and answers through the callback it is given; the
 * three query branches hand their work to Cordova's thread pool. Database export may need a
 * runtime permission first, and onRequestPermissionResult resumes it when the request with code 2
 * comes back granted.
 */
package com.crystal.mine;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.crystal.mine.helpers.ConvertorHelper;
import com.crystal.mine.helpers.DataSource;
import com.crystal.mine.helpers.SyncHelper;
import com.crystal.mine.models.SyncStatusMasterModel;
import com.crystal.mine.models.TableList;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hello extends CordovaPlugin {

	/**
	 * Overwritten on every execute call; sendMailWithAttachment and the error paths of execute
	 * answer through it, so a later call changes where a still-pending export reports its error.
	 */
	public CallbackContext callbackContext;

	public static final String ACTION_TEST_GREET = "greet";
	public static final String ACTION_OPEN_CAMERA = "openCamera";
	public static final String ACTION_GET_VERSION = "getAppVersion";
	public static final String ACTION_RESET_DATA = "resetData";
	public static final String ACTION_GET_DEVICE_DATA = "getDeviceData";
	public static final String ACTION_DB_CALL_SELECT = "dbCallSelect";
	public static final String ACTION_DB_CALL_SELECT_BULK = "dbCallSelectBulk";
	public static final String ACTION_DB_CALL_INSERT = "dbCallInsert";
	public static final String ACTION_DB_CALL_DELETE = "dbCallDelete";
	public static final String ACTION_EXPORT_DB = "exportDB";
	public static final String ACTION_SYNC_CALL = "syncCall";
	public static final String HOURLY_DAILY_SYNC_CALL = "hourlySyncCall";
	public static final String ACTION_OUTBOUND_SYNC_CALL = "outboundSyncCall";

	public static final String ACTION_SET_SHARED_PREF_CALL = "setSharedPrefCall";
	public static final String ACTION_GET_SHARED_PREF_CALL = "getSharedPrefCall";

	public static final String ACTION_START_GPS_SETTINGS = "startGPSSettings";
	public static final String ACTION_CHECK_GPS = "checkGPS";

	public static final String ACTION_DOWNLOAD_FILE = "downloadFile";

	public static final int ALL_PERMISSION_REQUEST = 101;

	/**
	 * Requested together under ALL_PERMISSION_REQUEST by the greet action;
	 * onRequestPermissionResult takes no further step for that request code.
	 */
	protected static final String[] permissions = new String[] {
			Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
			Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Returns true for every recognised action once its work is done or started, and false for an
	 * unknown action, a failed view intent, or any exception that escapes a branch, whose message
	 * then goes to the callback as an error.
	 */
	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		try {
			this.callbackContext = callbackContext;
			// Reset the VM policy so file:// URIs can be shared with other apps
			try {
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ACTION_TEST_GREET.equals(action)) {
				// Permissions are only requested here; the greeting is sent at once without
				// waiting for the user's answer.
				requestAllPermissions();
				String name = args.getString(0);
				this.callbackContext.success("Hello, " + name);
				return true;
			} else if (ACTION_GET_VERSION.equals(action)) {
				try {
					String versionName = cordova.getActivity().getPackageManager()
							.getPackageInfo(cordova.getActivity().getPackageName(), 0).versionName;
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("app_version", versionName);
					this.callbackContext.success(jsonObject.toString());
				} catch (Exception e) {
				}
				return true;
			} else if (ACTION_GET_DEVICE_DATA.equals(action)) {
				try {
					// When the Firebase token is null or empty, the token held in
					// MyInstanceIDListenerService.refreshedToken is used instead.
					String regId = FirebaseInstanceId.getInstance().getToken();
					if (regId == null || regId.isEmpty())
						regId = MyInstanceIDListenerService.refreshedToken;
					Log.e("Reg ID ", regId + "");
					// ANDROID_ID is reported under the key meid, and both values go back as one
					// JSON string such as {"reg_id":"...","meid":"..."}.
					String meId = Settings.Secure.getString(cordova.getActivity().getApplicationContext()
							.getContentResolver(), Settings.Secure.ANDROID_ID);
					Log.e("Me ID ", meId);
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("reg_id", regId);
					jsonObject.addProperty("meid", meId);
					this.callbackContext.success(jsonObject.toString());
					Log.e("GCM Mine", meId + "      " + regId);
				} catch (Exception e) {
					Log.d("GCM Mine", e.toString());
					this.callbackContext.error(e.toString());
				}
				return true;
			} else if (ACTION_RESET_DATA.equals(action)) {
				// Clears stored data, then overwrites the "SyncStatus" preference with a newly
				// constructed SyncStatusMasterModel serialized by Gson, so sync status starts
				// again from that model's initial values.
				DataSource datasource = new DataSource(cordova.getActivity().getApplicationContext());
				datasource.open();
				datasource.resetData();
				datasource.close();
				SharedPref sharedPref = new SharedPref(cordova.getActivity().getApplicationContext());
				SyncStatusMasterModel syncStatusMasterModel = new SyncStatusMasterModel();
				sharedPref.setData("SyncStatus", new Gson().toJson(syncStatusMasterModel));
				Toast.makeText(cordova.getActivity().getApplicationContext(), "Data reset successfully",
						Toast.LENGTH_LONG).show();
				this.callbackContext.success("true");
				return true;
			} else if (ACTION_EXPORT_DB.equals(action)) {
				// From Android 6.0 storage access is a runtime permission; when it is missing the
				// request is made with code 2 and the export continues in
				// onRequestPermissionResult instead of here.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						PermissionHelper.requestPermission(this, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					} else {
						sendMailWithAttachment();
					}
				} else {
					sendMailWithAttachment();
				}
				return true;
			} else if (ACTION_SYNC_CALL.equals(action)) {
				// The three sync branches hand off to SyncHelper and return without sending
				// anything through the callback.
				SyncHelper syncHelper = new SyncHelper(cordova.getActivity().getApplicationContext());
				syncHelper.dailySyncStart();
				return true;
			} else if(ACTION_OUTBOUND_SYNC_CALL.equals(action)){
				SyncHelper syncHelper = new SyncHelper(cordova.getActivity().getApplicationContext());
				syncHelper.outboundSyncStart(-2);
				return true;
			} else if (HOURLY_DAILY_SYNC_CALL.equals(action)) {
				SyncHelper syncHelper = new SyncHelper(cordova.getActivity().getApplicationContext());
				syncHelper.hourlySyncStart();
				return true;
			} else if (ACTION_DB_CALL_INSERT.equals(action)) {
				// Each args element is one row of the form {"tableName":..., "data":{...},
				// "wantReplace":...}, and each is written by its own bulk call with a one-item
				// list.
				DataSource datasource = new DataSource(cordova.getActivity().getApplicationContext());
				datasource.open();
				for (int i = 0; i < args.length(); i++) {
					List<ContentValues> bulkInsertValues = new ArrayList<>();
					JSONObject object = args.getJSONObject(i);
					String tableName = object.getString("tableName");
					// wantReplace is optional and compared case-insensitively, so "TRUE" also
					// selects replace mode; any other value, or no value, inserts.
					String wantReplace = "false";
					if (object.has("wantReplace")) {
						wantReplace = object.getString("wantReplace");
					}
					JSONObject dataObject = object.getJSONObject("data");
					ContentValues cValue = new ContentValues();
					Iterator<String> iterator = dataObject.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						// Every value is read as a string, so numbers are stored as their text,
						// and a JSON null (which getString renders as "null") becomes empty;
						// {"qty":5,"note":null} is stored as qty="5", note="".
						String value = dataObject.getString(key);
						if (value.equals("null"))
							value = "";
						cValue.put(key, value);
					}
					bulkInsertValues.add(cValue);
					if (wantReplace.equalsIgnoreCase("true")) {
						datasource.insert_OR_Replace_Bulk(tableName, bulkInsertValues, TableList.TRANSECTION_REPLACE, null);
					} else {
						datasource.insert_OR_Replace_Bulk(tableName, bulkInsertValues, TableList.TRANSECTION_INSERT, null);
					}
				}
				datasource.close();
				this.callbackContext.success("true");
				return true;
			} else if (ACTION_DB_CALL_SELECT.equals(action)) {
				final Context context = cordova.getActivity().getApplicationContext();
				// Runs on Cordova's thread pool so the query does not block the caller; the final
				// callbackContext parameter is captured rather than the field, so a later execute
				// call cannot redirect this answer.
				this.cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							// Only the first args element is used, and its query text goes to
							// DataSource.select as written.
							JSONObject object = args.getJSONObject(0);
							String query = object.getString("query");
							DataSource datasource = new DataSource(context);
							datasource.open();
							Cursor cursor = datasource.select(query);
							JSONArray jsonArray = ConvertorHelper.convertCursorToJson(cursor);
							String out = jsonArray.toString();
							cursor.close();
							datasource.close();
							callbackContext.success(out);
						} catch (Exception e) {
							System.err.println("Exception: " + e.getMessage());
							Log.d("Exception", String.valueOf(e.getMessage()));
							callbackContext.error(e.getMessage());
						}
					}
				});
				return true;
			} else if (ACTION_DB_CALL_DELETE.equals(action)) {
				final Context context = cordova.getActivity().getApplicationContext();
				this.cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject object = args.getJSONObject(0);
							String tableName = object.getString("table_name");
							String where = object.getString("where");
							DataSource datasource = new DataSource(context);
							datasource.open();

							// The where text is passed through as given; a count above zero is
							// reported as {"Code":200} and zero as {"Code":500}, both through
							// success, so callers must inspect Code.
							int success = datasource.delete(tableName, where);
							JSONObject result = new JSONObject();
							if (success > 0) {
								result.put("Code", 200);
							} else {
								result.put("Code", 500);
							}
							String out = result.toString();
							datasource.close();
							callbackContext.success(out);
						} catch (Exception e) {
							System.err.println("Exception: " + e.getMessage());
							Log.d("Exception", String.valueOf(e.getMessage()));
							callbackContext.error(e.getMessage());
						}
					}
				});
				return true;
			} else if (ACTION_DB_CALL_SELECT_BULK.equals(action)) {
				final Context context = cordova.getActivity().getApplicationContext();
				this.cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							DataSource datasource = new DataSource(context);
							datasource.open();
							JSONObject response = new JSONObject();
							// All queries share one open DataSource, and each result array is
							// stored under its query's returnKey. For example,
							// [{"query":q1,"returnKey":"a"},{"query":q2,"returnKey":"b"}] answers
							// {"a":[...],"b":[...]}, and a repeated returnKey keeps only the last
							// result. One failing query sends an error instead of partial results.
							for (int i = 0; i < args.length(); i++) {
								JSONObject object = args.getJSONObject(i);
								String query = object.getString("query");
								String returnKey = object.getString("returnKey");
								Cursor cursor = datasource.select(query);
								JSONArray jsonArray = ConvertorHelper.convertCursorToJson(cursor);
								response.put(returnKey, jsonArray);
								cursor.close();
							}
							datasource.close();
							callbackContext.success(response.toString());
						} catch (Exception e) {
							System.err.println("Exception: " + e.getMessage());
							Log.d("Exception", String.valueOf(e.getMessage()));
							callbackContext.error(e.getMessage());
						}
					}
				});
				return true;
			} else if (ACTION_SET_SHARED_PREF_CALL.equals(action)) {
				// Both key and value must be present in the first args element; a missing one
				// makes getString throw, which reaches the outer catch.
				JSONObject object = args.getJSONObject(0);
				String key = object.getString("key");
				String value = object.getString("value");
				SharedPref sharedPref = new SharedPref(cordova.getActivity().getApplicationContext());
				sharedPref.setData(key, value);
				this.callbackContext.success();
				return true;
			} else if (ACTION_GET_SHARED_PREF_CALL.equals(action)) {
				JSONObject object = args.getJSONObject(0);
				String key = object.getString("key");
				SharedPref sharedPref = new SharedPref(cordova.getActivity().getApplicationContext());
				// The stored value is returned as the success message.
				this.callbackContext.success(sharedPref.getData(key));
				return true;
			} else if (ACTION_OPEN_CAMERA.equals(action)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Passing null as the plugin means no plugin receives the activity result, and no
				// answer goes through the callback.
				this.cordova.startActivityForResult(null, intent, 0);
				return true;
			}
			else if (ACTION_DOWNLOAD_FILE.equals(action)) {
				try {
					Log.d("Downloader Plugin Call", args.getString(0));
					Log.d("Downloader Plugin Call", Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS).getPath());


					// Nothing is downloaded here; the URL is handed to whichever app handles
					// ACTION_VIEW.
					String url = args.getString(0);
					Intent objIntent = new Intent(Intent.ACTION_VIEW);
					objIntent.setData(Uri.parse(url));
					this.cordova.startActivityForResult(null, objIntent, 0);
					return true;
				}

				catch (Exception e) {
					// Returns false without sending anything through the callback.
					return false;
				}
			} else if (ACTION_CHECK_GPS.equals(action)) {
				LocationManager locManager = (LocationManager) cordova.getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
				// The answer is the string "true" or "false", not a JSON boolean, and only the GPS
				// provider is checked.
				if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					this.callbackContext.success("true");
				} else {
					this.callbackContext.success("false");
				}
				return true;
			} else if (ACTION_START_GPS_SETTINGS.equals(action)) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				this.cordova.startActivityForResult(null, intent, 0);
				// Success is sent as soon as the settings screen is launched, not after the user
				// changes anything.
				this.callbackContext.success("true");
				return true;
			}
			// Reached only when no action constant matched.
			this.callbackContext.error("Invalid action");
			return false;
		} catch (Exception e) {
			System.err.println("Exception: " + e.getMessage());
			Log.d("Exception", String.valueOf(e.getMessage()));
			this.callbackContext.error(e.getMessage());
			return false;
		}
	}

	private void requestAllPermissions() {
		PermissionHelper.requestPermissions(this, ALL_PERMISSION_REQUEST, permissions);
	}

	/**
	 * Exports the database with DataSource.exportDB, builds a send intent addressed to the support
	 * mailbox with the exported file attached, and opens a chooser. The "user_data" preference
	 * must hold JSON with Employee_Code, Employee_Email and Employee_Mobile; if it does not, the
	 * exception is sent through the callbackContext field as an error.
	 */
	private void sendMailWithAttachment() {
		try {
			String backupPath = DataSource.exportDB();
			SharedPref sharedPref = new SharedPref(cordova.getActivity().getApplicationContext());
			String userData = sharedPref.getData("user_data");
			JSONObject jsonObject = new JSONObject(userData);
			String employee_code=jsonObject.getString("Employee_Code");
			// Produces a subject of the form "MINE Technical issue from <email> || <code> ||
			// <mobile>".
			String email_subject = "MINE Technical issue from " + jsonObject.getString("Employee_Email") + " || "+employee_code+" || " + jsonObject.getString("Employee_Mobile");
			String email_body = "";
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL,new String[]{"helpdesk@support.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT,email_subject);
			intent.putExtra(Intent.EXTRA_TEXT,email_body);
			File file = new File(backupPath);
			// A missing or unreadable file is only logged; the intent still goes out with its URI.
			if (!file.exists() || !file.canRead()) {
				Log.d("EXPORT==", backupPath);
			}
			Uri uri = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			cordova.getActivity().startActivity(Intent.createChooser(intent, "Select an Email Client:"));


		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.toString());
		}
	}


	/**
	 * Fetches fileUrl with GET and writes the body to directory/fileName. If overwrite is exactly
	 * "false" and the file exists, it returns OK with "exist" without connecting. An IOException
	 * returns ERROR with the exception text; otherwise the result is OK with fileName.
	 */
	private PluginResult downloadUrl(String fileUrl, String directory, String fileName, String overwrite) {

		try {
			URL url;

			Log.d("DownloaderPlugin", "DIRECTORY CALLED " + directory + " created");

			File dir = new File("/sdcard/" + directory);
			if (!dir.exists()) {

				Log.d("DownloaderPlugin", "directory " + directory + " created");

				dir.mkdirs();
			}

			File file = new File(directory + "/" + fileName);

			if (overwrite.equals("false") && file.exists()) {

				Log.d("DownloaderPlugin", "File already exist");

				return new PluginResult(PluginResult.Status.OK, "exist");
			} else {
				url = new URL(fileUrl);
			}

			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(true);
			c.connect();

			Log.d("DownloaderPlugin", "download begining");
			Log.d("DownloaderPlugin", "download url:" + url);

			InputStream is = c.getInputStream();

			byte[] buffer = new byte[1024];

			int len1 = 0;

			FileOutputStream fos = new FileOutputStream(file);

			// Copies up to 1024 bytes per pass; read returns -1 at the end of the stream, which
			// ends the loop.
			while ((len1 = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len1);
			}
			fos.close();

			Log.d("DownloaderPlugin", "Download complete in" + fileName);

		} catch (IOException e) {

			Log.d("DownloaderPlugin", "Error: " + e);

			return new PluginResult(PluginResult.Status.ERROR, "Error: " + e);
		}

		return new PluginResult(PluginResult.Status.OK, fileName);
	}

	/**
	 * Any denied permission in the batch stops all further work. Only request code 2, from the
	 * export branch, goes on to send the mail, and an empty grantResults array counts as no
	 * denial.
	 */
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		boolean hasError=false;
		for(int r:grantResults){
			if (r == PackageManager.PERMISSION_DENIED) {
				hasError=true;
			}
		}
		if(hasError)
			return;
		switch (requestCode) {
			case 2:
				sendMailWithAttachment();
				break;
		}
	}
}
