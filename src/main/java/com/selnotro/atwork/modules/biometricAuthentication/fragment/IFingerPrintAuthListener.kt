package com.selnotro.atwork.modules.biometricAuthentication.fragment

/** What the fingerprint dialog tells its caller. */
interface IFingerPrintAuthListener {

    /** A fingerprint of the device's owner was read. */
    fun onSucceed()

    /** The dialog has closed, after a success or a cancel. */
    fun onDialogDismiss() {}
}
