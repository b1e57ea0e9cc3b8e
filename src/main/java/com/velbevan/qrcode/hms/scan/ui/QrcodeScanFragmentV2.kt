/*
 * A scan fragment that hands camera frames to an HMS bitmap analyzer. It turns each decoded code
 * with a non-empty value into a QrCodeResult holding its text, border rectangle and zoom value. It
 * then passes that list, with the frame bitmap, to the base class's list callback. newInstance
 * stores the scan parameters in the fragment arguments under DATA_SCAN_PARAMS.
 */
package com.velbevan.qrcode.hms.scan.ui

import android.os.Bundle
import android.view.View

import com.velbevan.qrcode.api.QrCodeParams
import com.velbevan.qrcode.hms.scan.analyze.BitmapAnalyzer
import com.velbevan.qrcode.ui.impl.BaseQrcodeScanFragment
import com.velbevan.qrcode.util.QrCodeResult
import com.huawei.hms.ml.scan.HmsScanResult
import com.king.mlkit.vision.camera.AnalyzeResult
import com.king.mlkit.vision.camera.analyze.Analyzer

class QrcodeScanFragmentV2 : BaseQrcodeScanFragment<HmsScanResult>() {

    override fun createAnalyzer(): Analyzer<HmsScanResult> {
        return BitmapAnalyzer(mActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 播放音频
        setPlayBeep(true)
        // 是否需要震动
        setVibrate(true)
    }

    /**
     * Returns without calling back when the result or its scan array is null, or when the array is
     * empty. Scans whose originalValue is null or empty are dropped: three scans with one blank
     * value give two results. If every value is blank, the list callback still gets an empty list.
     */
    override fun onScanResultCallback(result: AnalyzeResult<HmsScanResult>) {
        result.result?.hmsScans?.let {
            if (it.isEmpty()) return

            it.asSequence()
                .filterNot { hmsScan ->
                    hmsScan?.originalValue.isNullOrEmpty()
                }
                .map { hmsScan ->
                    QrCodeResult().apply {
                        resultRect = hmsScan.borderRect
                        resultText = hmsScan.originalValue
                        zoomValue = hmsScan.zoomValue
                    }
                }.toMutableList().let { qrCodeResults ->
                    onScanResultCallback(qrCodeResults, result.bitmap)
                }
        }
    }


    companion object {
        fun newInstance(qrCodeParams: QrCodeParams) : QrcodeScanFragmentV2 {
            val bundle = Bundle()
            val qrcodeScanFragment = QrcodeScanFragmentV2()
            bundle.putParcelable(
                "DATA_SCAN_PARAMS",
                qrCodeParams
            )
            qrcodeScanFragment.arguments = bundle
            return qrcodeScanFragment
        }
    }
}
