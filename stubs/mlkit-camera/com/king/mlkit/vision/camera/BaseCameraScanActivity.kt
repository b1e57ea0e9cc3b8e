// Stand-in for jenly1314's MLKit camera-core (com.king.mlkit.vision.camera.BaseCameraScanActivity): a scan screen. Plain stand-in: no camera preview.
package com.king.mlkit.vision.camera

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.king.mlkit.vision.camera.analyze.Analyzer

/** Sets [getLayoutId] as content, then [initUI] sets up [cameraScan] with the analyzer of [createAnalyzer]. */
abstract class BaseCameraScanActivity<T> : AppCompatActivity() {

    lateinit var cameraScan: CameraScan<T>
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        if (layoutId != 0) setContentView(layoutId)
        initUI()
    }

    open fun getLayoutId(): Int = 0

    open fun initUI() {
        cameraScan = CameraScan(createAnalyzer())
    }

    abstract fun createAnalyzer(): Analyzer<T>?

    abstract fun onScanResultCallback(result: AnalyzeResult<T>)

    override fun onDestroy() {
        if (this::cameraScan.isInitialized) cameraScan.release()
        super.onDestroy()
    }
}
