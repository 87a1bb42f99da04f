package com.google.android.play.core.install.model;

/** Play Store stand-in (stubs/): the in-app update service is not served here. */
public class AppUpdateType {
  public static final int FLEXIBLE = 0;
  public static final int IMMEDIATE = 1;
}
