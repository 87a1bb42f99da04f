package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Play Store stand-in (stubs/): the store is one per device, so its state is static. It reports
 * no update until a test calls report(), and records each update flow started (type, activity,
 * request code) and each completeUpdate call.
 */
public class AppUpdateManager {
  private static int updateAvailability;
  private static int installStatus;
  private static Set<Integer> allowedTypes;
  private static final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
  public static final List<Object[]> startedFlows = new ArrayList<>();
  public static int completeUpdateCalls;

  static {
    reset();
  }

  public static void reset() {
    report(UpdateAvailability.UPDATE_NOT_AVAILABLE, 0, Set.of());
    listeners.clear();
    startedFlows.clear();
    completeUpdateCalls = 0;
  }

  public static void report(int availability, int status, Set<Integer> allowed) {
    updateAvailability = availability;
    installStatus = status;
    allowedTypes = allowed;
  }

  public static void sendInstallState(int status) {
    for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
      listener.onStateUpdate(new InstallState(status));
    }
  }

  public Task<AppUpdateInfo> getAppUpdateInfo() {
    return new Task<>(new AppUpdateInfo(updateAvailability, installStatus, allowedTypes));
  }

  /**
   * Only records the call and returns true; the Play library would start its update screen for
   * this activity.
   */
  public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity,
      int requestCode) throws IntentSender.SendIntentException {
    startedFlows.add(new Object[] {type, activity, requestCode});
    return true;
  }

  /**
   * Only counts calls and returns nothing; the Play library installs the downloaded update and
   * returns a Task.
   */
  public void completeUpdate() {
    completeUpdateCalls++;
  }

  public void registerListener(InstallStateUpdatedListener listener) {
    listeners.add(listener);
  }

  public void unregisterListener(InstallStateUpdatedListener listener) {
    listeners.remove(listener);
  }
}
