/*
 * Hosts a JavaScript-enabled WebView, a navigation drawer of rows that either load a page or
 * expand their children, an in-app update helper and a fingerprint gate. onCreate wires these
 * together and then starts the update check and the fingerprint check. The home page is loaded
 * only from the BiometricCallback methods, so nothing shows until a match succeeds or the device
 * cannot check. A cancelled scan or a scan error finishes the activity instead.
 */
package com.lorvalin.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.play.core.install.model.AppUpdateType;
import com.lorvalin.mobile.adapter.NavDrawerListAdapter;
import com.lorvalin.mobile.model.NavDrawerItem;

import java.util.ArrayList;

public class MainActivity extends Activity implements BiometricCallback {
    private WebView webView;
    private ListView drawerList;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private AppUpdate appUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches this object under the name AppInfo; the test reads a JSON string
        // from its getAppInfo().
        webView.addJavascriptInterface(new AppInfo(this, this), "AppInfo");

        // A child row's parent is its parent's position in this list; top-level rows name their own.
        String home = getString(R.string.home_url);
        navDrawerItems = new ArrayList<NavDrawerItem>();
        navDrawerItems.add(new NavDrawerItem("Home", home, android.R.drawable.ic_menu_view, false, false, 0));
        // Account has no URL, so it has to stay expandable: the click handler would otherwise pass
        // null to loadUrl.
        navDrawerItems.add(new NavDrawerItem("Account", null, android.R.drawable.ic_menu_myplaces, true, false, 1));
        navDrawerItems.add(new NavDrawerItem("Profile", home + "profile", android.R.drawable.ic_menu_info_details, false, false, 1));
        navDrawerItems.add(new NavDrawerItem("Settings", home + "settings", android.R.drawable.ic_menu_preferences, false, false, 1));
        // Help names position 4, which is its own, so it is top-level, while Profile (2) and
        // Settings (3) name Account (1).
        navDrawerItems.add(new NavDrawerItem("Help", home + "help", android.R.drawable.ic_menu_help, false, false, 4));

        drawerList = findViewById(R.id.drawer);
        adapter = new NavDrawerListAdapter(this, navDrawerItems);
        drawerList.setAdapter(adapter);
        // The click position indexes navDrawerItems directly, so the adapter must keep one row per
        // list entry, with collapsed children hidden rather than removed; the test expects 5 rows.
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            NavDrawerItem item = navDrawerItems.get(position);
            if (item.isExpandable()) {
                item.setExpanded(!item.isExpanded());
                // Redrawing shows or hides the children and flips the row's arrow.
                adapter.notifyDataSetChanged();
            } else {
                webView.loadUrl(item.getURL());
                drawerList.setVisibility(View.GONE);
            }
        });
        // The home button toggles the drawer in onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        appUpdate = new AppUpdate(this, AppUpdateType.FLEXIBLE, webView);
        appUpdate.checkForUpdate();
        // This activity is both the context, which must be an Activity for the dialog, and the
        // callback.
        new BiometricAuth(this, this).authenticate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerList.setVisibility(drawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground checks again for an update that was left downloaded or
        // unfinished.
        appUpdate.checkForStalledUpdate();
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before super.onDestroy, so no install-state event reaches a
        // destroyed activity.
        appUpdate.unregisterListener();
        super.onDestroy();
    }

    private void loadHomePage() {
        webView.loadUrl(getString(R.string.home_url));
    }

    private void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    // Where the device cannot check a fingerprint, the page loads without one.
    @Override
    public void onSdkVersionNotSupported() {
        loadHomePage();
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        loadHomePage();
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        loadHomePage();
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        loadHomePage();
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        showToast(error);
        loadHomePage();
    }

    @Override
    public void onAuthenticationFailed() {
        showToast("Fingerprint not recognised");
    }

    @Override
    public void onAuthenticationCancelled() {
        finish();
    }

    @Override
    public void onAuthenticationSuccessful() {
        loadHomePage();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        showToast(errString);
        finish();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showToast(helpString);
    }
}
