/*
 * Holds whatever report() last set; no Play Store is queried.
 */
package com.google.android.play.core.appupdate;

import java.util.Set;

/** Play Store stand-in (stubs/): the in-app update service is not served here. */
public class AppUpdateInfo {
  private final int updateAvailability;
  private final int installStatus;
  private final Set<Integer> allowedTypes;

  AppUpdateInfo(int updateAvailability, int installStatus, Set<Integer> allowedTypes) {
    this.updateAvailability = updateAvailability;
    this.installStatus = installStatus;
    this.allowedTypes = allowedTypes;
  }

  public int updateAvailability() {
    return updateAvailability;
  }

  public int installStatus() {
    return installStatus;
  }

  public boolean isUpdateTypeAllowed(int type) {
    return allowedTypes.contains(type);
  }
}
