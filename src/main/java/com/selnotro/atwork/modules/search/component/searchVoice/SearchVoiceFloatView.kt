/*
 * Provides a press-and-hold voice search button. ACTION_DOWN checks the network and the
 * RECORD_AUDIO permission, then starts V2tRecognize and switches to talking mode, which sets the
 * guide text, starts the wave animation and notifies the listener. ACTION_UP stops recognition and
 * clears that UI. The recognizer is set up and released only through handleInit and handleDestroy,
 * which the host calls around the view's use. The listener is optional, and its callbacks are
 * skipped while it is null.
 */
package com.selnotro.atwork.modules.search.component.searchVoice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.skin.R as sR
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.v2t.api.V2TRecognizeListenerAdapter
import com.velbevan.workplus.v2t.api.V2tRecognize
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ComponentSearchVoiceFloatActionBinding
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp

class SearchVoiceFloatView : FrameLayout {

    private var onSearchVoiceViewListener: OnSearchVoiceViewHandleListener? = null

    private val binding: ComponentSearchVoiceFloatActionBinding = inflate(ComponentSearchVoiceFloatActionBinding::inflate)

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        initWaveView()
    }

    // press starts voice recognition, release stops it
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down that isFastTrigger flags is consumed without starting recognition. Down
                // and up are throttled under separate keys.
                if (CommonUtil.isFastTrigger("ACTION_DOWN", 1000)) {
                    return true
                }
                startRecognize()

            }
            MotionEvent.ACTION_UP -> {

                if (CommonUtil.isFastTrigger("ACTION_UP", 1000)) {
                    return true
                }

                stopRecognize()

            }
            else -> {
            }
        }

        // Returning true for every action, including ACTION_DOWN, keeps this view receiving the
        // rest of the gesture, so the ACTION_UP that stops recognition arrives here.
        return true
    }


    private fun stopRecognize() {
        V2tRecognize.stopRecognize()
        // Clearing the guide text undoes the text that talkingMode set.
        binding.tvVoiceStateGuide.text = ""
        binding.waveView.stop()
    }

    private fun startRecognize() {


        // Without a network, only a toast is shown: no permission check, listener call or
        // recognition.
        if (!NetworkStatusUtil.isNetworkAvailable(ctxApp)) {
            AtworkToast.showResToast(R.string.network_error)
            return;
        }

        if (PermissionsManager.getInstance().hasPermission(ctxApp, "android.permission.RECORD_AUDIO")) {
            doStartRecognize()

        } else {
            // The listener hears noPermission before the request is shown. onGranted is empty, so
            // granting starts nothing and the user must press again.
            noPermissionCallback()
            // The cast requires the view's context to be an Activity; any other context throws
            // ClassCastException.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context as Activity, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionsResultAction() {

                override fun onGranted() {
                }

                override fun onDenied(permission: String) {
                    // On denial, the user is pointed to the settings for that permission.
                    AtworkUtil.popAuthSettingAlert(context, permission)
                }

            })
        }
    }

    private fun doStartRecognize() {
        V2tRecognize.startRecognize(context, hashMapOf(), object : V2TRecognizeListenerAdapter() {
        })
        // This runs right after startRecognize returns, not from a recognizer callback, so the UI
        // enters talking mode whether or not the recognizer reports success.
        handleStartAction()
    }

    public fun handleStartAction() {
        talkingMode()

        onSearchVoiceViewListener?.onStart()

    }

    public fun handleInit() {
        V2tRecognize.initRecognizer(context)
    }

    public fun handleDestroy() {
        V2tRecognize.release()
    }

    private fun initWaveView() {
        // The sizes are given in dp and converted to pixels, so the wave grows from a 30dp radius
        // to an 80dp radius on any screen density.
        binding.waveView.setMaxRadius(DensityUtil.dip2px(80f))
        binding.waveView.setInitialRadius(DensityUtil.dip2px(30f))
        binding.waveView.setColor(ContextCompat.getColor(ctxApp, sR.color.skin_primary))
        binding.waveView.setAlpha(100)
        binding.waveView.setSpeed(1000)
    }

    fun talkingMode() {
        binding.tvVoiceStateGuide.setText(R.string.release_searching)
        binding.waveView.start()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    fun noPermissionCallback() {
        onSearchVoiceViewListener?.noPermission()
    }

    fun setOnSearchVoiceViewHandleListener(listener: OnSearchVoiceViewHandleListener) {
        this.onSearchVoiceViewListener = listener
    }

    fun getOnSearchVoiceViewHandleListener():OnSearchVoiceViewHandleListener? {
        return onSearchVoiceViewListener
    }
}
