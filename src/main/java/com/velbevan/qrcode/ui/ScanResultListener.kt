package com.velbevan.qrcode.ui

import com.velbevan.qrcode.util.QrCodeResult

/** Implemented by the activity that hosts a scan fragment: receives the code the user chose. */
interface ScanResultListener {
    fun resultCallback(result: QrCodeResult)
}
