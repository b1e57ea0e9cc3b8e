// Stand-in for jenly1314's MLKit camera-core (com.king.mlkit.vision.camera.AnalyzeResult): a frame and what was found in it.
package com.king.mlkit.vision.camera

import android.graphics.Bitmap

class AnalyzeResult<T>(val bitmap: Bitmap, val result: T)
