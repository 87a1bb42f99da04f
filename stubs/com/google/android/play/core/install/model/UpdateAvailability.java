package com.google.android.play.core.install.model;

/** Play Store stand-in (stubs/): the in-app update service is not served here. */
public class UpdateAvailability {
  public static final int UPDATE_NOT_AVAILABLE = 1;
  public static final int UPDATE_AVAILABLE = 2;
  public static final int DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3;
}
