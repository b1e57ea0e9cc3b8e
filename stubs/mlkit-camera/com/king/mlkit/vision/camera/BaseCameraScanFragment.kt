// Stand-in for jenly1314's MLKit camera-core (com.king.mlkit.vision.camera.BaseCameraScanFragment): a scan fragment. Plain stand-in: no camera preview.
package com.king.mlkit.vision.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.king.mlkit.vision.camera.analyze.Analyzer

/** Inflates [getLayoutId], then [initUI] sets up [cameraScan] with the analyzer of [createAnalyzer]. */
abstract class BaseCameraScanFragment<T> : Fragment() {

    lateinit var rootView: View
        private set

    lateinit var cameraScan: CameraScan<T>
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = getLayoutId()
        rootView = if (layoutId != 0) inflater.inflate(layoutId, container, false) else FrameLayout(inflater.context)
        initUI()
        return rootView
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
