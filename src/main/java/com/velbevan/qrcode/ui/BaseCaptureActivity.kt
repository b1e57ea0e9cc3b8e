/*
 * Base camera-scan activity that finds an optional viewfinder and flashlight view before the
 * parent initUI runs. Subclasses may return other ids, or 0 or View.NO_ID to skip a view. A
 * flashlight click flips the torch and mirrors the new state in the view's selected flag.
 */
package com.velbevan.qrcode.ui

import android.view.View

import com.velbevan.qrcode.api.R
import com.velbevan.qrcode.viewfinderview.ViewfinderView
import com.king.mlkit.vision.camera.BaseCameraScanActivity

abstract class BaseCaptureActivity<T> : BaseCameraScanActivity<T>() {

    private var ivFlashlight: View? = null
    private var viewfinderView: ViewfinderView? = null

    override fun initUI() {
        val viewfinderViewId = getViewfinderViewId()
        if (viewfinderViewId != 0 && viewfinderViewId != View.NO_ID) {
            viewfinderView = findViewById(viewfinderViewId)
        }

        val flashlightId = getFlashlightId()
        if (flashlightId != 0 && flashlightId != View.NO_ID) {
            ivFlashlight = findViewById(flashlightId)
            ivFlashlight?.setOnClickListener { onClickFlashlight() }
        }

        super.initUI()
    }

    /**
     * 切换闪光灯状态（开启/关闭）
     */
    protected open fun onClickFlashlight() {
        toggleTorchState()
    }

    /**
     * 切换手电筒
     */
    protected open fun toggleTorchState() {
        // Does nothing while cameraScan is null. The torch state is read once and its negation is
        // written to both the torch and the button: off becomes on, and the button becomes
        // selected.
        cameraScan?.let {
            val isTorch = it.isTorchEnabled
            it.enableTorch(!isTorch)
            ivFlashlight?.isSelected = !isTorch
        }
    }

    /**
     * 返回扫码视图 ViewfinderView 的resId
     */
    open fun getViewfinderViewId(): Int {
        return R.id.viewfinderView
    }

    /**
     * 返回手电筒控件的resId
     */
    open fun getFlashlightId(): Int {
        return R.id.ivFlashlight
    }
}
