/*
 * Robolectric tests that drive MainActivity through its lifecycle. Robolectric shadows of WebView,
 * dialogs, toasts, Build and FingerprintManager stand in for the platform, and the Play update
 * stub's static state is reset before each test. The tests cover the first page load and the
 * AppInfo JSON, the drawer, the update flows, and the fingerprint gate in each of its outcomes.
 */
package com.lorvalin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This must equal R.string.home_url, since the URL assertions compare against it.
     */
    private static final String HOME = "http://localhost:8080/";

    @Before
    public void resetStore() {
        AppUpdateManager.reset();
    }

    private static String loadedUrl(MainActivity activity) {
        // This is null while nothing has been loaded, and the fingerprint tests use that to show
        // the page is still held back.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void startLoadsHomePageAndGivesAppInfoToPageScript() {
        // USE_FINGERPRINT is not granted here, so the gate reports that and the home page loads at
        // once.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.getActionBar());
        // 5 counts every row, including the collapsed children of Account.
        assertEquals(5, ((ListView) activity.findViewById(R.id.drawer)).getAdapter().getCount());
        assertEquals(HOME, loadedUrl(activity));

        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        String json = ((AppInfo) shadowOf(webView).getJavascriptInterface("AppInfo")).getAppInfo();
        // The comparison is on raw text, so key order and spacing are part of what is checked.
        assertTrue(json, json.startsWith("{\"appVersion\" : \"2.4\", \"osVersion\" : \""
                + Build.VERSION.RELEASE + "\", \"osName\" : \"Android\", \"deviceName\" : \""));
        // deviceName depends on the device, so only its closing quote and brace are checked.
        assertTrue(json, json.endsWith("\"}"));
    }

    @Test
    public void deviceNameNamesTheMakerOnce() {
        ShadowBuild.setManufacturer("abc");
        ShadowBuild.setModel("abc X1");
        WebView webView = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.webview);
        AppInfo appInfo = (AppInfo) shadowOf(webView).getJavascriptInterface("AppInfo");
        // Maker "abc" and model "abc X1" give "Abc X1": the maker is capitalised and not repeated,
        // because the model already starts with it.
        assertTrue(appInfo.getAppInfo().endsWith("\"deviceName\" : \"Abc X1\"}"));
        ShadowBuild.setModel("X1");
        // The same object still answers "Abc X1" after the model changes, so the name is not read
        // again from Build on later calls.
        assertTrue(appInfo.getAppInfo().endsWith("\"deviceName\" : \"Abc X1\"}"));
    }

    @Test
    public void drawerExpandsCollapsesAndLoadsLeafRows() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView drawer = activity.findViewById(R.id.drawer);
        // The drawer starts hidden, and the home menu item toggles it.
        assertEquals(View.GONE, drawer.getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, drawer.getVisibility());

        // Account (1) is collapsed: its child Profile (2) is hidden and its arrow points down.
        assertEquals(View.GONE, drawer.getAdapter().getView(2, null, drawer).getVisibility());
        assertArrow(R.drawable.down_arrow, drawer.getAdapter().getView(1, null, drawer));
        // A click on row 1 reaches MainActivity's item listener, which expands Account.
        drawer.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, drawer.getAdapter().getView(2, null, drawer).getVisibility());
        assertArrow(R.drawable.up_arrow, drawer.getAdapter().getView(1, null, drawer));
        drawer.performItemClick(null, 1, 1);
        // A second click collapses Account again, and Settings (3) hides along with Profile.
        assertEquals(View.GONE, drawer.getAdapter().getView(3, null, drawer).getVisibility());

        // Help is a leaf, so clicking it loads its URL and hides the drawer.
        drawer.performItemClick(null, 4, 4);
        assertEquals(HOME + "help", loadedUrl(activity));
        assertEquals(View.GONE, drawer.getVisibility());
    }

    private static void assertArrow(int drawable, View row) {
        ImageView accessory = row.findViewById(R.id.accessory);
        assertEquals(View.VISIBLE, accessory.getVisibility());
        assertEquals(drawable, shadowOf(accessory.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void updateFlowStartsOnlyWhenOfferedAndAllowed() {
        Robolectric.setupActivity(MainActivity.class);
        // The stub reports no update by default, so no flow is started.
        assertTrue(AppUpdateManager.startedFlows.isEmpty());

        AppUpdateManager.report(UpdateAvailability.UPDATE_AVAILABLE, 0, Set.of(AppUpdateType.IMMEDIATE));
        // Only IMMEDIATE is allowed while the app asks for FLEXIBLE, so still no flow starts.
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(AppUpdateManager.startedFlows.isEmpty());

        AppUpdateManager.report(UpdateAvailability.UPDATE_AVAILABLE, 0, Set.of(AppUpdateType.FLEXIBLE));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // startedFlows gathers flows from all three activities, so a size of 1 also proves the
        // first two started none.
        assertEquals(1, AppUpdateManager.startedFlows.size());
        Object[] flow = AppUpdateManager.startedFlows.get(0);
        assertEquals(AppUpdateType.FLEXIBLE, flow[0]);
        assertEquals(activity, flow[1]);
        assertEquals(3, flow[2]);
    }

    @Test
    public void downloadedUpdateAsksOnceThenCompletesOnOk() {
        Robolectric.setupActivity(MainActivity.class);
        AppUpdateManager.sendInstallState(2);
        // Status 2 is not DOWNLOADED (11), so no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppUpdateManager.sendInstallState(InstallStatus.DOWNLOADED);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Downloaded", shadowOf(dialog).getTitle().toString());
        assertEquals(0, AppUpdateManager.completeUpdateCalls);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button listener arrives through the main looper, so it runs only when the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppUpdateManager.completeUpdateCalls);

        ShadowAlertDialog.reset();
        AppUpdateManager.sendInstallState(InstallStatus.DOWNLOADED);
        // After ShadowAlertDialog is cleared, a second DOWNLOADED event raises no new dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void stalledUpdateIsCompletedOrResumedOnResume() {
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, AppUpdateManager.completeUpdateCalls);

        AppUpdateManager.report(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.DOWNLOADED, Set.of());
        // With no update offered but one already downloaded, the new activity's onResume completes
        // it.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, AppUpdateManager.completeUpdateCalls);

        AppUpdateManager.report(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, 2, Set.of());
        Robolectric.setupActivity(MainActivity.class);
        // The counter is shared across activities, so it stays at 1 for status 2, which is not
        // downloaded; instead, one flow is started for the update left in progress.
        assertEquals(1, AppUpdateManager.completeUpdateCalls);
        assertEquals(1, AppUpdateManager.startedFlows.size());
    }

    @Test
    public void listenerIsReleasedWhenActivityEnds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().destroy();
        // The event is sent after destroy, so a missing dialog shows the listener was removed.
        AppUpdateManager.sendInstallState(InstallStatus.DOWNLOADED);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Grants the permission and enrolls one fingerprint, so with hardware every check in
     * BiometricAuth passes; without it the gate stops at the hardware check.
     */
    private static ShadowFingerprintManager fingerprintReady(boolean hardware) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(hardware);
        fingerprints.setDefaultFingerprints(1);
        return fingerprints;
    }

    @Test
    public void fingerprintGuardsTheHomePage() {
        ShadowFingerprintManager fingerprints = fingerprintReady(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog is up and nothing has loaded before any result arrives.
        assertNull(loadedUrl(activity));

        // A failed match only shows a toast and leaves the page unloaded.
        fingerprints.authenticationFails();
        assertNull(loadedUrl(activity));
        assertEquals("Fingerprint not recognised", ShadowToast.getTextOfLatestToast());

        fingerprints.authenticationSucceeds();
        assertEquals(HOME, loadedUrl(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fingerprintCancelClosesAndNoHardwareLoadsAtOnce() {
        fingerprintReady(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The Cancel listener runs through the main looper, so idle() is needed before the
        // activity is seen finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(loadedUrl(activity));

        fingerprintReady(false);
        // With no sensor, the page loads without any dialog.
        assertEquals(HOME, loadedUrl(Robolectric.setupActivity(MainActivity.class)));
    }
}
