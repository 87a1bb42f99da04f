package com.google.android.play.core.install;

/** Play Store stand-in (stubs/): the in-app update service is not served here. */
public interface InstallStateUpdatedListener {
  void onStateUpdate(InstallState state);
}
