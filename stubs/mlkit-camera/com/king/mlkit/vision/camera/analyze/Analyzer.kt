// Stand-in for jenly1314's MLKit camera-core (com.king.mlkit.vision.camera.analyze.Analyzer): analyses camera frames.
package com.king.mlkit.vision.camera.analyze

import androidx.camera.core.ImageProxy
import com.king.mlkit.vision.camera.AnalyzeResult

interface Analyzer<T> {

    fun analyze(imageProxy: ImageProxy, listener: OnAnalyzeListener<AnalyzeResult<T>>)

    interface OnAnalyzeListener<T> {
        fun onSuccess(result: T)

        fun onFailure(e: Exception?)
    }
}
