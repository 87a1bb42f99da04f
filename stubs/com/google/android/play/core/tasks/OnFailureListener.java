package com.google.android.play.core.tasks;

/** Play Store stand-in (stubs/): the in-app update service is not served here. */
public interface OnFailureListener {
  void onFailure(Exception e);
}
