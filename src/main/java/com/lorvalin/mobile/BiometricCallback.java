package com.lorvalin.mobile;

/**
 * Callback contract for biometric authentication: some methods report why authentication cannot
 * run, others report the outcome of an attempt, including error and help codes with their
 * messages.
 */
public interface  BiometricCallback {
    void onSdkVersionNotSupported();
    void onBiometricAuthenticationNotSupported();
    void onBiometricAuthenticationNotAvailable();
    void onBiometricAuthenticationPermissionNotGranted();
    void onBiometricAuthenticationInternalError(String error);
    void onAuthenticationFailed();
    void onAuthenticationCancelled();
    void onAuthenticationSuccessful();
    void onAuthenticationError(int errMsgId, CharSequence errString);
    void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

}
