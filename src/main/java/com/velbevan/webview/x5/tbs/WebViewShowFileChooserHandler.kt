/*
 * Handles a web page's file input by either opening the camera at once or showing a list offering
 * to take a photo or pick a file. It then hands the chosen URIs, or null, to the page's callback.
 * X5 chooser params are first wrapped as system FileChooserParams, so one code path serves both
 * web view types. The camera and the pickers are started through Cordova's startActivityForResult,
 * and an anonymous plugin receives the result and answers the callback.
 */
@file:JvmName("WebViewShowFileChooserHandler")

package com.velbevan.webview.x5.tbs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.fragment.app.FragmentActivity
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CameraIntentUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.UriCompat
import com.yanzhenjie.permission.AndPermission
import java.io.File
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin

fun com.tencent.smtt.sdk.WebChromeClient.FileChooserParams.transformX5FileChooserParamsToSystem(): WebChromeClient.FileChooserParams {
    // Each getter reads the X5 params at the time it is called, and createIntent delegates to the
    // X5 object as well.
    return object : WebChromeClient.FileChooserParams() {
        override fun getMode(): Int {
            return this@transformX5FileChooserParamsToSystem.mode
        }
        override fun getAcceptTypes(): Array<String>? {
            return this@transformX5FileChooserParamsToSystem.acceptTypes
        }
        override fun isCaptureEnabled(): Boolean {
            return this@transformX5FileChooserParamsToSystem.isCaptureEnabled
        }
        override fun getTitle(): CharSequence? {
            return this@transformX5FileChooserParamsToSystem.title
        }
        override fun getFilenameHint(): String? {
            return this@transformX5FileChooserParamsToSystem.filenameHint
        }
        override fun createIntent(): Intent? {
            return this@transformX5FileChooserParamsToSystem.createIntent()
        }
    }
}

fun handleShowFileChooser(cordova: CordovaInterface, params: com.tencent.smtt.sdk.WebChromeClient.FileChooserParams, filePathCallback: ValueCallback<Array<Uri?>?>) {
    handleShowFileChooser(cordova, params.transformX5FileChooserParamsToSystem(), filePathCallback)
}

fun handleShowFileChooser(cordova: CordovaInterface, params: WebChromeClient.FileChooserParams, filePathCallback: ValueCallback<Array<Uri?>?>) {
    val acceptTypes = params.acceptTypes
    val captureEnabled  = params.isCaptureEnabled

    // The intent is built once up front and shared by both picking items in the list.
    val intent = params.createIntent()
    // capture via camera only when explicitly requested
    if (captureEnabled) {
        checkPermissionAndHandleOnShowFileCaptureIntent(cordova, filePathCallback)
    } else {
        // The dialog needs a FragmentActivity's fragment manager, so any other host returns here
        // without showing a dialog.
        val activity = (cordova.activity as? FragmentActivity) ?: return
        val fragment = SkinW6sSelectDialogFragment()
        val list = ArrayList<String>()
        val itemTakePhoto = cordova.activity.getString(R.string.webview_btn_take_photo)
        val itemSelectPhoto = cordova.activity.getString(R.string.webview_btn_select_pic_photo)
        val itemSelectFile = cordova.activity.getString(R.string.webview_btn_select_file)
        list.add(itemTakePhoto)
        if (acceptTypes.size == 1) {
            if (acceptTypes.first() == "image/*") list.add(itemSelectPhoto)
            else list.add(itemSelectFile)
        }
        else {
            list.add(itemSelectFile)
        }
        // Set on any tap, so the dismiss listener reports null only when the list is closed
        // without a choice; after a tap, the chosen handler answers the callback.
        var clickTrigged = false
        fragment.setData(CommonPopSelectData(list))
            .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                override fun onClick(position: Int, value: String) {
                    clickTrigged = true
                    if (value == itemTakePhoto) {
                        checkPermissionAndHandleOnShowFileCaptureIntent(cordova, filePathCallback)
                        return
                    }
                    // Photo and file items both open the same params intent, with the
                    // generic-picker fallback enabled.
                    if (value == itemSelectPhoto) {
                        handleOnShowFileChooserIntent(cordova, filePathCallback, intent, true)
                        return
                    }
                    if (value == itemSelectFile) {
                        handleOnShowFileChooserIntent(cordova, filePathCallback, intent, true)
                    }
                }

            })
            .setOnDismissListener { if (!clickTrigged) filePathCallback.onReceiveValue(null) }
        fragment.show(activity.supportFragmentManager, "handleShowFileChooser")
    }
}

/**
 * Camera permission is requested, but the capture runs on grant and on denial alike.
 */
private fun checkPermissionAndHandleOnShowFileCaptureIntent(ci: CordovaInterface, filePathCallback: ValueCallback<Array<Uri?>?>) {
    AndPermission.with(ci.activity)
        .runtime()
        .permission(android.Manifest.permission.CAMERA)
        .onGranted {
            handleOnShowFileCaptureIntent(ci, filePathCallback)
        }
        .onDenied {
            handleOnShowFileCaptureIntent(ci, filePathCallback)
        }
        .start()
}

private fun handleOnShowFileCaptureIntent(cordova: CordovaInterface, filePathsCallback: ValueCallback<Array<Uri?>?>) {

    // The photo is written to a new file in the image directory, named after the current
    // millisecond time with a .jpg extension.
    val imgPath = AtWorkDirUtils.getInstance().getImageDir(cordova.activity) + System.currentTimeMillis() + ".jpg"
    val intent = CameraIntentUtil.getCameraIntent(imgPath)
    doHandleOnShowFileCaptureIntent(cordova, imgPath, filePathsCallback, intent)
}

private fun doHandleOnShowFileCaptureIntent(cordova: CordovaInterface, imgPath : String, filePathsCallback: ValueCallback<Array<Uri?>?>, intent : Intent) {

    try {
        cordova.startActivityForResult(object : CordovaPlugin() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

                // The result code is ignored and success is judged by file size alone: a size of 0
                // counts as no photo, so the file is deleted and null reported.
                if (FileUtil.getSize(imgPath) == 0L) {
                    FileUtil.delete(imgPath)

                    filePathsCallback.onReceiveValue(null)
                    return
                }

                val result = arrayOf<Uri?>(UriCompat.getFileUriCompat(cordova.activity, File(imgPath)))
                filePathsCallback.onReceiveValue(result)

            }
        }, intent, 5173)
    } catch (e: ActivityNotFoundException) {
        // If no camera activity exists, the page gets null.
        e.printStackTrace()
        filePathsCallback.onReceiveValue(null)
    }
}

private fun handleOnShowFileChooserIntent(cordova: CordovaInterface, filePathsCallback: ValueCallback<Array<Uri?>?>, intent : Intent, needCompatible : Boolean) {
    try {
        cordova.startActivityForResult(object : CordovaPlugin() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

                // A missing result intent reports null; otherwise parseResult turns the result
                // code and data into URIs.
                if (intent == null) {
                    filePathsCallback.onReceiveValue(null)
                    return
                }

                val result: Array<Uri?>? = WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
                filePathsCallback.onReceiveValue(result)

            }
        }, intent, 5173)
    } catch (e: ActivityNotFoundException) {
        // After a 300 ms delay it retries once with a generic GET_CONTENT picker. Passing false
        // stops further retries, so a second failure reports null.
        if (needCompatible) {
            // fall back to a generic GET_CONTENT picker
            Handler().postDelayed({
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                // Any MIME type is allowed here, so the page's accept types no longer narrow the
                // picker.
                i.type = "*/*"
                handleOnShowFileChooserIntent(cordova, filePathsCallback, i, false)
            }, 300)
        } else {
            filePathsCallback.onReceiveValue(null)
        }
    }

}
