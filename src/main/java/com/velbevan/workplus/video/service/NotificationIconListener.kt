package com.velbevan.workplus.video.service

/** Receives the notification cover loaded from a url; null when it could not be loaded. */
interface NotificationIconListener {
    fun onLoad(bitmap: android.graphics.Bitmap?)
}
