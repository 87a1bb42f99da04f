package com.google.android.play.core.tasks;

/**
 * Play Store stand-in (stubs/): a task that already holds its result and hands it to each success
 * listener as it is added. The stand-in never fails, so failure listeners are not called.
 */
public class Task<T> {
  private final T result;

  public Task(T result) {
    this.result = result;
  }

  public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
    listener.onSuccess(result);
    return this;
  }

  public Task<T> addOnFailureListener(OnFailureListener listener) {
    return this;
  }
}
