/*
 * Fragment counterpart of the capture activity: finds the viewfinder and flashlight views inside
 * rootView before the parent initUI runs. An id of 0 or View.NO_ID is skipped. The flashlight is
 * wired to a torch toggle. Subclasses can read viewfinderView, but only this class assigns it.
 */
package com.velbevan.qrcode.ui

import android.view.View

import com.velbevan.qrcode.api.R
import com.velbevan.qrcode.viewfinderview.ViewfinderView
import com.king.mlkit.vision.camera.BaseCameraScanFragment

abstract class BaseCaptureFragment<T> : BaseCameraScanFragment<T>() {

    private var ivFlashlight: View? = null
    protected var viewfinderView: ViewfinderView? = null
        private set

    override fun initUI() {
        val viewfinderViewId = getViewfinderViewId()
        if (viewfinderViewId != 0 && viewfinderViewId != View.NO_ID) {
            viewfinderView = rootView.findViewById(viewfinderViewId)
        }

        val flashlightId = getFlashlightId()
        if (flashlightId != 0 && flashlightId != View.NO_ID) {
            ivFlashlight = rootView.findViewById(flashlightId)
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
        // Skipped while cameraScan is null. The button's selected flag follows the requested torch
        // state, so a torch that was off turns on and its button becomes selected.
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
