/*
 * Decodes codes from camera frames with the HMS scan kit. analyze checks that the frame holds a
 * YUV_420_888 image and converts its three planes to an NV21 buffer. It builds a rotated bitmap
 * from that buffer and wraps the same bytes as a YuvImage frame for ScanUtil.decode. The listener
 * gets onSuccess with the bitmap and result, or onFailure for a missing image, a wrong format, a
 * null result or a thrown exception.
 */
package com.velbevan.qrcode.hms.scan.analyze

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.YuvImage
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanFrame
import com.huawei.hms.ml.scan.HmsScanFrameOptions
import com.huawei.hms.ml.scan.HmsScanResult
import com.king.mlkit.vision.camera.AnalyzeResult
import com.king.mlkit.vision.camera.analyze.Analyzer
import com.king.mlkit.vision.camera.util.BitmapUtils
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy

class BitmapAnalyzer(private val context: Context) : Analyzer<HmsScanResult> {

  @ExperimentalGetImage
  override fun analyze(imageProxy: ImageProxy, listener: Analyzer.OnAnalyzeListener<AnalyzeResult<HmsScanResult>>) {
    try {
      val image = imageProxy.image
      if (image == null) {
        listener.onFailure(NullPointerException("image is null"))
        return
      }
      val format = image.format
      if (ImageFormat.YUV_420_888 != format) {
        listener.onFailure(IllegalArgumentException("format is illegal"))
        return
      }
      val planes = image.planes
      val width: Int = imageProxy.width
      val height: Int = imageProxy.height
      // The bitmap is rotated by this angle, but the scan frame is built from the unrotated NV21
      // bytes at the original width and height.
      val rotationDegrees: Int = imageProxy.imageInfo.rotationDegrees

      //NOTE:convert YUV_420_888 to YUV_420_NV21
      val buffer = BitmapUtils.yuv420ThreePlanesToNV21(planes, width, height)
      val bitmap = BitmapUtils.getBitmap(buffer, width, height, rotationDegrees)

      // array() throws if the buffer has no accessible backing array; the catch below turns that
      // into onFailure.
      val bytes = buffer.array()
      val yuvImage = YuvImage(bytes, ImageFormat.NV21, width, height, null)
      // Create frame for scan and recognize.
      val frame = HmsScanFrame(yuvImage)
      val options = HmsScanFrameOptions.Creator().setHmsScanTypes(8191).setMultiMode(true).create()

      val result = ScanUtil.decode(context, frame, options)
      if (result != null) {
        listener.onSuccess(AnalyzeResult(bitmap, result))
      } else {
        listener.onFailure(NullPointerException("result is null"))
      }
    } catch (e: Exception) {
      e.printStackTrace()
      listener.onFailure(e)
    }
  }
}
