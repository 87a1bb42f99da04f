package com.google.android.play.core.install;

/** Play Store stand-in (stubs/): the in-app update service is not served here. */
public class InstallState {
  private final int installStatus;

  public InstallState(int installStatus) {
    this.installStatus = installStatus;
  }

  public int installStatus() {
    return installStatus;
  }
}
