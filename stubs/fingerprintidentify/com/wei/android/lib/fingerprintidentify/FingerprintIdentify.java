// Stand-in for FingerprintIdentify 1.2.x (com.wei.android.lib.fingerprintidentify.FingerprintIdentify): asks the platform FingerprintManager.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

/** Tells whether the device has a fingerprint sensor and whether a fingerprint is enrolled. */
@SuppressWarnings("deprecation")
public class FingerprintIdentify {

    private final Context context;
    private boolean hardwareEnable;
    private boolean registeredFingerprint;

    public FingerprintIdentify(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Reads the device state; call before the is* getters. */
    public void init() {
        hardwareEnable = false;
        registeredFingerprint = false;
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null) {
            return;
        }
        try {
            hardwareEnable = manager.isHardwareDetected();
            registeredFingerprint = hardwareEnable && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            hardwareEnable = false;
            registeredFingerprint = false;
        }
    }

    public boolean isHardwareEnable() {
        return hardwareEnable;
    }

    public boolean isRegisteredFingerprint() {
        return registeredFingerprint;
    }

    /** True when the sensor is there and a fingerprint is enrolled. */
    public boolean isFingerprintEnable() {
        return hardwareEnable && registeredFingerprint;
    }
}
