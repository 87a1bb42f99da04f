/*
 * Puts a fingerprint match in front of a screen. authenticate() checks, in order, the API level,
 * the USE_FINGERPRINT permission, the sensor hardware and whether any fingerprint is enrolled; the
 * first check that fails is reported and ends the call. When every check passes, the
 * FingerprintManager scan and the dialog's Cancel button share one CancellationSignal. Success and
 * error close the dialog, while a non-matching finger or a help message leaves it open for another
 * try.
 */
package com.lorvalin.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Runs the fingerprint check with the platform's FingerprintManager and reports every outcome to
 * the BiometricCallback. mContext must be an Activity, since the check shows a dialog.
 */
public class BiometricAuth {
    final Context mContext;
    final BiometricCallback mCallback;

    BiometricAuth(Context c, BiometricCallback callback) {
        mContext = c;
        mCallback = callback;
    }

    public void authenticate() {
        // Context.checkSelfPermission and FingerprintManager exist only from API 23 (M), so this
        // check has to come first or the calls below would fail on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCallback.onSdkVersionNotSupported();
            return;
        }
        if (mContext.checkSelfPermission(Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            mCallback.onBiometricAuthenticationPermissionNotGranted();
            return;
        }
        // getSystemService gives null where the device has no fingerprint service, and that case
        // is reported the same way as missing hardware.
        FingerprintManager manager = mContext.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            mCallback.onBiometricAuthenticationNotSupported();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            mCallback.onBiometricAuthenticationNotAvailable();
            return;
        }

        CancellationSignal signal = new CancellationSignal();
        // The dialog is not cancelable, so Back and outside touches leave it open; only Cancel, a
        // success or an error closes it.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("Fingerprint")
                .setMessage("Touch the fingerprint sensor to continue.")
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    signal.cancel();
                    mCallback.onAuthenticationCancelled();
                })
                .create();
        try {
            // No crypto object is passed, so the match is not tied to a key, and the null handler
            // sends results to the main looper, where the dialog is touched.
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    dialog.dismiss();
                    mCallback.onAuthenticationSuccessful();
                }

                @Override
                public void onAuthenticationFailed() {
                    mCallback.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    dialog.dismiss();
                    mCallback.onAuthenticationError(errMsgId, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    mCallback.onAuthenticationHelp(helpMsgId, helpString);
                }
            }, null);
        } catch (RuntimeException e) {
            mCallback.onBiometricAuthenticationInternalError(e.getMessage());
            return;
        }
        dialog.show();
    }
}
