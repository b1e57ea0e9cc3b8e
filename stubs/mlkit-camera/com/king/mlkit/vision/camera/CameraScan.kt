// Stand-in for jenly1314's MLKit camera-core (com.king.mlkit.vision.camera.CameraScan): the camera of a scan screen. Plain stand-in: no camera is opened.
package com.king.mlkit.vision.camera

import com.king.mlkit.vision.camera.analyze.Analyzer

/**
 * Keeps the scan settings (torch, zoom, whether frames are analysed). With no camera, no frame
 * reaches the analyzer, so no result comes from it.
 */
open class CameraScan<T>(private val analyzer: Analyzer<T>?) {

    /** Whether the torch is on. */
    var isTorchEnabled: Boolean = false
        private set

    private var zoomRatio: Float = 1f

    private var analyzeImage: Boolean = true

    fun enableTorch(torch: Boolean) {
        isTorchEnabled = torch
    }

    fun zoomTo(ratio: Float) {
        zoomRatio = ratio
    }

    /** Whether camera frames are handed to the analyzer. */
    fun setAnalyzeImage(analyze: Boolean) {
        analyzeImage = analyze
    }

    fun release() {
        isTorchEnabled = false
        analyzeImage = false
    }
}
