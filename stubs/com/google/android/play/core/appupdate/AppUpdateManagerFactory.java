package com.google.android.play.core.appupdate;

import android.content.Context;

/** Play Store stand-in (stubs/): the in-app update service is not served here. */
public class AppUpdateManagerFactory {
  public static AppUpdateManager create(Context context) {
    return new AppUpdateManager();
  }
}
