/*
 * Opens a handwriting panel for Cordova callers on devices whose model name starts with EBEN, and
 * hands the panel itself to EbenInkManager. execute stores the latest CallbackContext in
 * callbackCtx. The panel's result listener reads that field only when a result arrives, so the
 * result string goes to whichever context was stored last.
 */
package com.selnotro.atwork.cordova.plugin

import android.os.Build

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.manager.EbenInkManager
import com.w6s.inter.OnPenalResultCallback

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.fragment
import org.json.JSONArray

class ThirdPartyPlugin : CordovaPlugin() {
    /**
     * Only execute writes this field, on every call, including calls with unknown actions; it is
     * null until the first execute.
     */
    var callbackCtx: CallbackContext? = null
        get() {
            return field
        }
        private set

    /**
     * 唤醒手写板
     */
    private val SHOW_PANEL = "showPanel"
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        callbackCtx = callbackContext
        if (SHOW_PANEL == action) {
            showPanel()
            return true
        }
        return false
    }

    fun showPanel() {
        val model = Build.MODEL
        // Other devices get a toast, and the method returns before EbenInkManager is touched.
        if (!model.startsWith("EBEN")) {
            AtworkToast.showLongToast("设备不支持手写功能")
            return
        }
        // The ink manager is initialised on every showPanel call, before the panel is shown with
        // the activity and the fragment manager.
        EbenInkManager.getInstance().initEbenInk()
        EbenInkManager.getInstance().showPanel(cordova.activity, cordova.fragment.fragmentManager, object : OnPenalResultCallback {
            override fun onResult(resultStr: String) {
                callbackCtx?.success(resultStr)
            }

            override fun onCancel() {

            }
        })
    }
}
