package com.velbevan.meet.component

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/**
 * The camera preview of the meeting start screen. No camera engine is part of this build: the view
 * stays blank and only keeps whether the preview was set up and is running.
 */
class CameraPreviewSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs) {

    var isInitialized = false
        private set

    var isPreviewing = false
        private set

    /** Sets the preview up once camera and microphone are allowed; it starts at once. */
    fun init(activity: Activity) {
        isInitialized = true
        startPreview()
    }

    fun startPreview() {
        if (isInitialized) isPreviewing = true
    }

    fun stopPreview() {
        isPreviewing = false
    }

    /** Lets the camera go; a later preview needs init again. */
    fun freeCameraResource() {
        stopPreview()
        isInitialized = false
    }
}
