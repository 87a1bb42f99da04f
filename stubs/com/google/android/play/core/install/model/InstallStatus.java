package com.google.android.play.core.install.model;

/** Play Store stand-in (stubs/): the in-app update service is not served here. */
public class InstallStatus {
  public static final int DOWNLOADED = 11;
}
