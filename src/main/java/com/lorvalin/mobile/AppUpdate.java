/*
 * Drives Play Core in-app updates in the update mode given at construction. checkForUpdate asks
 * for update info and starts the update flow when an update is available and the mode is allowed.
 * checkForStalledUpdate completes an update that is already downloaded, or restarts a flow this
 * app started. In flexible mode a listener registered at construction waits for the DOWNLOADED
 * state, shows a dialog whose button calls completeUpdate, then unregisters itself. mContext must
 * be an Activity, because both flow starts cast it.
 */
package com.lorvalin.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.util.Log;
import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdate {
  /**
   * Request code sent with each startUpdateFlowForResult call, so the activity's result callback
   * can tell this flow's result apart.
   */
  private final static int REQUEST_APP_UPDATE = 3;
  
  private AppUpdateManager appUpdateManager;
  final Context mContext;
  /**
   * An AppUpdateType value; it selects the flow that is started and decides whether the install
   * listener is registered.
   */
  final int mMode;
  private InstallStateUpdatedListener listener;
  private View parentView = null;
  
  private boolean debugLog = false;

  AppUpdate(Context c, int mode, View pView) {
    mContext = c;
    mMode = mode;
    parentView = pView;
    appUpdateManager = AppUpdateManagerFactory.create(c);
    
    // Assigned to a field so the lambda can unregister itself after the first DOWNLOADED state;
    // other states only reach the debug log.
    listener = state -> {
      if (state.installStatus() == InstallStatus.DOWNLOADED) {
        if (debugLog) {
          Log.w("onStateUpdate", "Downloaded with State" + state.toString());
        }
        popupDialogForCompleteUpdate();
        appUpdateManager.unregisterListener(listener);
      }
      
      if (debugLog) {
        Log.w("onStateUpdate", "State" + state.toString());
      }
    };
    
    // Only flexible updates download in the background while the app keeps running, so immediate
    // mode needs no state listener.
    if (mode == AppUpdateType.FLEXIBLE) {
    	appUpdateManager.registerListener(listener);
    }
  }

  public void completeUpdate() {
	appUpdateManager.completeUpdate();
  }

  /**
   * Removes the listener registered at construction; otherwise it stays registered until a
   * download finishes.
   */
  public void unregisterListener() {
    appUpdateManager.unregisterListener(listener);
  }
  
  /**
   * Failures of the info request are only logged; on success the flow starts only when Play
   * reports UPDATE_AVAILABLE and the configured mode is allowed, otherwise nothing happens.
   */
  public void checkForUpdate() {
    Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();

    appUpdateInfo.addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(Exception e){
          Log.e("checkForUpdate.onFail", e.getLocalizedMessage());
      }
    });

    appUpdateInfo.addOnSuccessListener(info -> {
      if (debugLog) {
        Log.w("AutoUpdate", "appUpdateInfo.updateAvailability:"+info.updateAvailability());
        Log.w("AutoUpdate", "UpdateAvailability.UPDATE_AVAILABLE:"+UpdateAvailability.UPDATE_AVAILABLE);
        Log.w("AutoUpdate", "appUpdateInfo.isUpdateTypeAllowed:"+info.isUpdateTypeAllowed(mMode));
      }
      if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
          && info.isUpdateTypeAllowed(mMode)) {
          try {
            if (debugLog) {
              Log.w("Update.SuccessListener", "Update Available Starting Flow");
            }
            // Throws ClassCastException if the context is not an Activity; a SendIntentException
            // is printed and the update is not started.
            appUpdateManager.startUpdateFlowForResult(info, mMode, (Activity) mContext, REQUEST_APP_UPDATE);
          } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
          }
      } else {
        if (debugLog) {
          Log.w("Update.SuccessListener", "Update Not Available or Not Allowed");
        }
      }
    });
  }

  public void checkForStalledUpdate() {
    Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();

    appUpdateInfo.addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(Exception e){
          Log.e("StalledUpdate.onFail", e.getLocalizedMessage());
      }
    });

    appUpdateInfo.addOnSuccessListener(info -> {
      if (debugLog) {
        Log.w("AutoUpdate", "appUpdateInfo.updateAvailability:"+info.updateAvailability());
        Log.w("AutoUpdate", "UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:"+UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS);
      }
      // A download that finished while the app was away is installed at once, without the
      // confirmation dialog the flexible listener shows.
      if (info.installStatus() == InstallStatus.DOWNLOADED) {
        if (debugLog) {
          Log.w("Update.SuccessListener", "Complete The Update");
        }
        appUpdateManager.completeUpdate();
      } else {
        // An update started by this app but not yet downloaded resumes its flow.
        if (info.updateAvailability()
            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
          if (debugLog) {
            Log.w("Update.SuccessListener", "Resuming The Update");
          }
          try {
            appUpdateManager.startUpdateFlowForResult(info, mMode, (Activity) mContext, REQUEST_APP_UPDATE);
          } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
          }
        } else {
          if (debugLog) {
            Log.w("Update.SuccessListener", "No Update is In Progress");
          }
        }
      }
    });
  }
  
  private void popupDialogForCompleteUpdate() {
	  
    // AlertDialog.Builder needs an activity context to show; the single button finishes the
    // install, which restarts the app as the message says.
    new AlertDialog.Builder(mContext)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("Update Downloaded")
        .setMessage("The App will now restart.")
        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            appUpdateManager.completeUpdate();
          }
        })
        .show();
  }
}
