/*
 * Robolectric tests of MainActivity's start-up. A first run clears preferences, stores the app
 * version and a fresh sync status, and starts SliderActivity for a result. A stored user loads
 * App.html at once, and refused permissions loop through a dialog and the settings screen.
 * MineTestSupport launches the activity and reads preferences and the loaded URL, while local
 * helpers answer permission requests and pick out started intents. The @After method finishes the
 * background version check so its writes cannot land in the next test.
 */
package com.crystal.mine;

import static com.crystal.mine.MineTestSupport.context;
import static com.crystal.mine.MineTestSupport.launch;
import static com.crystal.mine.MineTestSupport.loadedUrl;
import static com.crystal.mine.MineTestSupport.pref;
import static com.crystal.mine.MineTestSupport.queryOne;
import static com.crystal.mine.MineTestSupport.setPref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.crystal.mine.adapter.ImagePagerAdapterHome;
import com.crystal.mine.helpers.DataSource;
import com.crystal.mine.models.SyncStatusMasterModel;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Launch, permission refusal and the onboarding slider. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    private static final String APP_PAGE = "file:///android_asset/www/App.html";

    /** The launch's version check writes preferences in the background; it ends before the next test. */
    @After
    public void finishVersionCheck() throws InterruptedException {
        // Drains the serial AsyncTask executor and then idles the main looper, so the version
        // check's onPostExecute runs here.
        MineTestSupport.finishAsyncTasks();
    }

    @Test
    public void freshInstallRunsTheSliderThenLoadsTheApp() {
        // Seeds a key that nothing else writes, so its absence afterwards can only come from the
        // first run clearing stored data.
        setPref("left_over", "x");
        // launch(null) grants permissions but stores neither AppVersion nor a user, which makes
        // this launch a first run.
        MainActivity main = launch(null).get();

        assertEquals("4.9", pref("AppVersion"));
        assertNull("a first run clears what was stored", pref("left_over"));
        SyncStatusMasterModel status = MineTestSupport.syncStatus();
        assertEquals(0, status.getDailySync().getStatus());
        assertNull(status.getDailySync().getSyncEndTime());
        // The slider was started for a result, so it is taken from the for-result queue, and its
        // intent is reused later to deliver the answer.
        Intent sliderIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SliderActivity.class.getName(), sliderIntent.getComponent().getClassName());
        // Until the slider answers, the web view has been asked to load nothing.
        assertNull(loadedUrl(main));

        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class, sliderIntent).setup().get();
        ViewPager pager = slider.findViewById(R.id.activity_home_view_pager);
        ImagePagerAdapterHome adapter = (ImagePagerAdapterHome) pager.getAdapter();
        // Integer.MAX_VALUE items make the pager appear endless. The start item is a multiple of
        // 3, so item mod 3 is 0 and the first real slide shows.
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        int first = pager.getCurrentItem();
        assertEquals(0, first % 3);
        // These are the expected layouts for four pages from the start item: three slides, then
        // the first one again, which proves the adapter wraps every 3 items. Pages are compared by
        // background colour.
        int[] slides = {R.layout.slider_2, R.layout.slider_3, R.layout.slider_4, R.layout.slider_2};
        for (int i = 0; i < slides.length; i++) {
            View page = adapter.getView(first + i, null, pager);
            assertEquals(colour(LayoutInflater.from(slider).inflate(slides[i], null)), colour(page));
        }
        // Advancing the main looper's clock by 5000 ms runs the pending auto-scroll, which moves
        // the pager exactly one item on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("the pager scrolls on by itself", first + 1, pager.getCurrentItem());

        slider.findViewById(R.id.activity_main_button).performClick();
        assertTrue(slider.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(slider).getResultCode());
        // Hands the slider's own result intent back to MainActivity, which must then load
        // App.html.
        shadowOf(main).receiveResult(sliderIntent, Activity.RESULT_OK, shadowOf(slider).getResultIntent());
        assertEquals(APP_PAGE, loadedUrl(main));
    }

    @Test
    public void sliderClosedWithoutTheButtonLoadsNothing() {
        // A cancelled slider result must leave the web view with nothing loaded.
        MainActivity main = launch(null).get();
        Intent sliderIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(sliderIntent, Activity.RESULT_CANCELED, null);
        assertNull(loadedUrl(main));
    }

    @Test
    public void storedUserGoesStraightToTheAppAndKeepsItsData() {
        setPref("kept", "yes");
        // Empties the notification table and adds one row. The count of 0 checked later then shows
        // that launching with a stored user removes notifications, while preferences stay.
        new DataSource(context()).deleteNotification();
        MineTestSupport.execSql("INSERT INTO notification (data) VALUES ('old message')");

        ActivityController<MainActivity> controller = launch(MineTestSupport.USER_TI);
        MainActivity main = controller.get();

        assertEquals(APP_PAGE, loadedUrl(main));
        // No activity is started, so the slider is skipped for a stored user.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("4.9", pref("AppVersion"));
        assertEquals("yes", pref("kept"));
        assertEquals("0", queryOne("SELECT count(*) FROM notification"));

        // On the main page, back leaves the activity running instead of finishing it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void refusedPermissionShowsOneDialogAndIsAnsweredOnceBackFromSettings() {
        // Built without allowPermissions, so start-up requests permissions and stops there. That
        // is why no AppVersion is stored yet.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull("nothing starts before the permissions", pref("AppVersion"));

        // Denying every permission named in the request brings up exactly one explanatory dialog.
        answerPermissions(main, nextStarted(main, PackageManager.ACTION_REQUEST_PERMISSIONS), PackageManager.PERMISSION_DENIED);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have to grant all permissions to use all the features of the application.",
                shadowOf(dialog).getMessage().toString());

        // OK asks again and opens settings; back without allowing, the request is answered refused.
        pressOk(dialog);
        // nextStarted drops every non-matching intent it passes. The settings intent is therefore
        // taken before the permission request that follows it.
        Intent settings = nextStarted(main, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Intent request = nextStarted(main, PackageManager.ACTION_REQUEST_PERMISSIONS);
        assertEquals("package:com.crystal.mine", settings.getDataString());
        // The settings result arrives first, as when the user comes back, and only then is the
        // outstanding permission request answered.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        answerPermissions(main, request, PackageManager.PERMISSION_DENIED);
        assertEquals("the dialog shows again", 2, ShadowDialog.getShownDialogs().size());
        assertNull(pref("AppVersion"));

        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        settings = nextStarted(main, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        request = nextStarted(main, PackageManager.ACTION_REQUEST_PERMISSIONS);
        // Granting before the answer lets the permission checks pass, so start-up proceeds and
        // stores AppVersion.
        MineTestSupport.allowPermissions();
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        answerPermissions(main, request, PackageManager.PERMISSION_GRANTED);
        assertEquals("4.9", pref("AppVersion"));
        // With a null action, nextStarted looks for SliderActivity, which start-up launches for a
        // first run once permissions are granted.
        assertNotNull(nextStarted(main, null));
    }

    /**
     * Idling runs whatever the click queued on the main looper before the test inspects started
     * intents.
     */
    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android's answer to an open permission request: it ends the request, then hands in the results. */
    private static void answerPermissions(MainActivity main, Intent request, int result) {
        // The results array matches the asked names one to one, with every entry set to the same
        // result. This mirrors how a permission request's result intent carries them.
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The next activity started with the given action (null: a component of this app). */
    private static Intent nextStarted(Activity activity, String action) {
        Intent intent;
        // Each call removes an intent from the shadow's queue, so non-matching intents are lost to
        // later searches. The loop returns null once the queue is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // With no action the match is on SliderActivity's class name; otherwise it is on the
            // intent's action.
            if (action == null ? intent.getComponent() != null && intent.getComponent().getClassName()
                    .equals(SliderActivity.class.getName()) : action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static int colour(View view) {
        // Slides are told apart by their background colour, and the cast requires that background
        // to be a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
