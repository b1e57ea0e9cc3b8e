package com.velbevan.qrcode.ui

/** A scan screen's fragment that handles the back key first: true when it used the press. */
interface BackPressHandler {
    fun onBackPressed(): Boolean
}
