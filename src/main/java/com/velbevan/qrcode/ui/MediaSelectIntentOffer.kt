package com.velbevan.qrcode.ui

import android.content.Intent

/** Implemented by the activity that hosts a scan fragment: the intent that picks an album image. */
interface MediaSelectIntentOffer {
    fun mediaSelectIntent(): Intent?
}
