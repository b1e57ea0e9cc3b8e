/*
 * Wraps Cordova's system WebChromeClient so that each WebView chrome event leaves a log line with
 * its arguments. Each override hands its arguments to a matching helper. The helper builds one
 * message by string concatenation and writes it through Logger.i, or through LogUtil.i for console
 * output, under one shared tag. The override then passes the same arguments to the parent and
 * returns the parent's result unchanged. The class keeps no state of its own besides the tag;
 * parentEngine, used by the permission and file-chooser paths, comes from the parent class.
 */
package org.apache.cordova.engine.log

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView

import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger

import com.velbevan.webview.x5.tbs.handlePermissionRequest
import com.velbevan.webview.x5.tbs.handleShowFileChooser
import org.apache.cordova.engine.SystemEngineAccess
import org.apache.cordova.engine.SystemWebChromeClient
import org.apache.cordova.engine.SystemWebViewEngine

/**
 * Every override here logs its arguments first and then delegates to SystemWebChromeClient with
 * the same arguments, except the file chooser and the page's permission requests, which the app
 * handles itself (handleShowFileChooser, handlePermissionRequest). Logging before the super call
 * means the entry is written even if the parent's handling throws.
 */
class LogSystemWebChromeClient(parentEngine: SystemWebViewEngine?) : SystemWebChromeClient(parentEngine) {

    /**
     * Shared tag for every entry; each message body also starts with the same text, so it appears
     * twice in each printed line.
     */
    private val TAG = "[webview]"


    /**
     * WebView reports progress many times per load, so one load writes several entries, e.g.
     * reports of 10, 50 and 100 give three lines.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        logOnProgressChanged(newProgress)
        super.onProgressChanged(view, newProgress)
    }

    private fun logOnProgressChanged(newProgress: Int) {
        Logger.i(TAG, "[webview] watch callback onProgressChanged view: systemWebview " + "newProgress: " + newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        logOnReceivedTitle(title)
        super.onReceivedTitle(view, title)
    }

    /**
     * Kotlin string concatenation prints a null title as the text "null" rather than throwing.
     */
    private fun logOnReceivedTitle(title: String?) {
        Logger.i(TAG, "[webview] watch callback onReceivedTitle view: systemWebview " + "title: " + title)
    }


    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        logOnReceivedIcon(icon)
        super.onReceivedIcon(view, icon)
    }

    /**
     * Only the Bitmap's toString() is logged, not its pixels or size.
     */
    private fun logOnReceivedIcon(icon: Bitmap?) {
        Logger.i(TAG, "[webview] watch callback onReceivedIcon view: systemWebview " + "icon: " + icon)
    }

    override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
        logOnReceivedTouchIconUrl(url, precomposed)
        super.onReceivedTouchIconUrl(view, url, precomposed)
    }

    private fun logOnReceivedTouchIconUrl(url: String?, precomposed: Boolean) {
        // The trailing space is only padding; the two fields are separated by two spaces.
        Logger.i(TAG, "[webview] watch callback onReceivedTouchIconUrl view: systemWebview " + "url: " + url + "  precomposed: " + precomposed+" ")

    }


    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        logOnShowCustomView(callback)
        super.onShowCustomView(view, callback)
    }

    private fun logOnShowCustomView(callback: WebChromeClient.CustomViewCallback?) {
        Logger.i(TAG, "[webview] watch callback onShowCustomView view: systemWebview " + "callback: " + callback)
    }

    /**
     * Overload that also carries the requested screen orientation; it has its own helper overload
     * of the same name, chosen by parameter types.
     */
    override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: WebChromeClient.CustomViewCallback?) {
        logOnShowCustomView(requestedOrientation, callback)
        super.onShowCustomView(view, requestedOrientation, callback)
    }

    private fun logOnShowCustomView(requestedOrientation: Int, callback: WebChromeClient.CustomViewCallback?) {
        Logger.i(TAG, "[webview] watch callback onShowCustomView view: systemWebview " + "requestedOrientation: " + requestedOrientation + "   callback: "+ callback+" ")

    }

    override fun onHideCustomView() {
        logOnHideCustomView()
        super.onHideCustomView()
    }

    private fun logOnHideCustomView() {
        Logger.i(TAG, "[webview] watch callback onHideCustomView")
    }


    /**
     * The parent's Boolean is returned as is, so whether a new window is opened is decided
     * entirely by SystemWebChromeClient.
     */
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        logOnCreateWindow(isDialog, isUserGesture, resultMsg)
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    /**
     * resultMsg is logged by its toString() only; the Message is not read or sent here.
     */
    protected fun logOnCreateWindow(isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?) {
        Logger.i(TAG, "[webview] watch callback onCreateWindow " + "isDialog: " + isDialog + "  isUserGesture: " + isUserGesture+"     resultMsg: "+resultMsg)
    }


    override fun onRequestFocus(view: WebView?) {
        logOnRequestFocus()
        super.onRequestFocus(view)
    }

    private fun logOnRequestFocus() {
        Logger.i(TAG, "[webview] watch callback onRequestFocus")
    }

    /**
     * Logs the WebView being closed before the parent handles it.
     */
    override fun onCloseWindow(window: WebView) {
        logOnCloseWindow(window)
        super.onCloseWindow(window)
    }

    protected fun logOnCloseWindow(window: WebView) {
        Logger.i(TAG, "[webview] watch callback onCloseWindow " + "window: " + window)
    }


    /**
     * Logging only reads the JsResult's toString(), so it neither confirms nor cancels the dialog;
     * that stays with the parent.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        logOnJsAlert(url, message, result)
        return super.onJsAlert(view, url, message, result)
    }

    private fun logOnJsAlert(url: String?, message: String?, result: JsResult?) {
        Logger.i(TAG, "[webview] watch callback onJsAlert " + "url: " + url + "  message: " + message + "   result: "+result+"  ")
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        logOnJsConfirm(url, message, result)
        return super.onJsConfirm(view, url, message, result)
    }

    private fun logOnJsConfirm(url: String?, message: String?, result: JsResult?) {
        Logger.i(TAG, "[webview] watch callback onJsConfirm " + "url: " + url + "  message: " + message + "   result: "+result+"  ")

    }


    /**
     * The prompt's message and default value are logged in full, whatever their length, before the
     * parent decides the answer.
     */
    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        logOnJsPrompt(url, message, defaultValue, result)
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    private fun logOnJsPrompt(url: String?, message: String?, defaultValue: String?, result: JsPromptResult?) {
        Logger.i(TAG, "[webview] watch callback onJsPrompt " + "url: " + url + "  message: " + message + "   defaultValue: "+defaultValue+"  result: "+result+"  ")

    }

    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        logOnJsBeforeUnload(url, message, result)
        return super.onJsBeforeUnload(view, url, message, result)
    }

    private fun logOnJsBeforeUnload(url: String?, message: String?, result: JsResult?) {
        Logger.i(TAG, "[webview] watch callback onJsBeforeUnload " + "url: " + url + "  message: " + message + "   result: "+result+"  ")

    }


    /**
     * The three Long sizes are printed exactly as passed, with no unit conversion. The
     * QuotaUpdater is left for the parent to call.
     */
    override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long, totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
        logOnExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
    }

    private fun logOnExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long, totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
        Logger.i(
                TAG, "[webview] watch callback onExceededDatabaseQuota " + "url: " + url + "  databaseIdentifier: " + databaseIdentifier + "   quota: " + quota + "   estimatedDatabaseSize: " + estimatedDatabaseSize + "  totalQuota: "
                + totalQuota + "    quotaUpdater: "+quotaUpdater+" "
        )

    }

    /**
     * Only the origin and the callback's toString() are logged; granting or refusing is left to
     * the parent.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        logOnGeolocationPermissionsShowPrompt(origin, callback)
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    private fun logOnGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        Logger.i(TAG, "[webview] watch callback onGeolocationPermissionsShowPrompt " + "origin: " + origin + "   callback: " + callback)
    }

    override fun onGeolocationPermissionsHidePrompt() {
        logOnGeolocationPermissionsHidePrompt()
        super.onGeolocationPermissionsHidePrompt()
    }

    private fun logOnGeolocationPermissionsHidePrompt() {
        Logger.i(TAG, "[webview] watch callback onGeolocationPermissionsHidePrompt")
    }

    /**
     * Unlike most overrides here, a non-null request never reaches the parent.
     */
    override fun onPermissionRequest(request: PermissionRequest?) {
        logOnPermissionRequest(request)
        // A null request goes to the parent: the elvis operator returns the Unit result of
        // super.onPermissionRequest(null).
        request ?: return super.onPermissionRequest(request)
        // The context of the engine's view is passed to handlePermissionRequest together with the
        // request.
        handlePermissionRequest(parentEngine.view.context, request)
    }

    private fun logOnPermissionRequest(request: PermissionRequest?) {
        Logger.i(TAG, "[webview] watch callback onPermissionRequest request: $request")
    }

    /**
     * Cancellation is logged and passed to the parent only; nothing in this method reaches the
     * handlePermissionRequest path.
     */
    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        logOnPermissionRequestCanceled(request)
        super.onPermissionRequestCanceled(request)
    }

    private fun logOnPermissionRequestCanceled(request: PermissionRequest?) {
        Logger.i(TAG, "[webview] watch callback onPermissionRequestCanceled request: $request")
    }

    override fun onJsTimeout(): Boolean {
        logOnJsTimeout()
        return super.onJsTimeout()
    }

    private fun logOnJsTimeout() {
        Logger.i(TAG, "[webview] watch callback onJsTimeout")
    }


    /**
     * Older three-argument console overload; the helper takes the same values in a different order
     * (source, line, message).
     */
    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        logOnConsoleMessage(sourceID, lineNumber, message)
        super.onConsoleMessage(message, lineNumber, sourceID)
    }

    /**
     * Each field goes on its own line. The first break is a literal "\n", and the rest use the
     * platform line separator, which is also "\n" on Android.
     */
    private fun logOnConsoleMessage(sourceID: String?, lineNumber: Int, message: String?) {
        LogUtil.i(
                TAG, "[webview] watch callback onConsoleMessage " + "\nsourceId -> " + sourceID
                + System.getProperty("line.separator") + "lineNumber -> " + lineNumber
                + System.getProperty("line.separator") + "message -> " + message
                + System.getProperty("line.separator")

        )

    }

    /**
     * The parent's Boolean is returned unchanged, so whether the message counts as handled depends
     * only on SystemWebChromeClient.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        logOnConsoleMessage(consoleMessage)
        return super.onConsoleMessage(consoleMessage)
    }

    /**
     * Because of the safe calls, a null ConsoleMessage still logs, with "null" printed for every
     * field instead of throwing.
     */
    private fun logOnConsoleMessage(consoleMessage: ConsoleMessage?) {
        LogUtil.i(
                TAG, "[webview] watch callback onConsoleMessage " + "\n" +
                "sourceId -> " + consoleMessage?.sourceId()
                + System.getProperty("line.separator") + "level -> " + consoleMessage?.messageLevel()
                + System.getProperty("line.separator") + "lineNumber -> " + consoleMessage?.lineNumber()
                + System.getProperty("line.separator") + "message -> " + consoleMessage?.message()
                + System.getProperty("line.separator")
        )
    }


    /**
     * Returns whatever the parent gives, which may be null.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        logGetDefaultVideoPoster()
        return super.getDefaultVideoPoster()
    }

    private fun logGetDefaultVideoPoster() {
        Logger.i(TAG, "[webview] watch callback getDefaultVideoPoster")
    }

    /**
     * Returns the parent's view, which may be null.
     */
    override fun getVideoLoadingProgressView(): View? {
        logGetVideoLoadingProgressView()
        return super.getVideoLoadingProgressView()
    }

    private fun logGetVideoLoadingProgressView() {
        Logger.i(TAG, "[webview] watch callback getVideoLoadingProgressView")
    }

    /**
     * The callback is logged by toString() only; the parent decides whether and how to answer it.
     */
    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        logGetVisitedHistory(callback)
        super.getVisitedHistory(callback)
    }

    private fun logGetVisitedHistory(callback: ValueCallback<Array<String>>?) {
        Logger.i(TAG, "[webview] watch callback getVisitedHistory " + "callback: " + callback)
    }

    /**
     * The app's own chooser (take a photo, pick a picture or a file) answers the page; the parent
     * only when there is nothing to answer. The callback and params are logged by their toString()
     * only.
     */
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        // Logging comes before the null checks, so fallback calls to the parent are logged too.
        logOnShowFileChooser(filePathCallback, fileChooserParams)
        // The Cordova interface is fetched from the engine through SystemEngineAccess and may be
        // null, for example before the engine is fully set up.
        val cordova = SystemEngineAccess.cordova(parentEngine)
        // If the callback, the params or the Cordova interface is missing, the app's chooser
        // cannot run, so the parent handles the request.
        if (filePathCallback == null || fileChooserParams == null || cordova == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
        // Generics are erased at runtime, so this cast changes only the compile-time type the
        // helper accepts; it is the same callback object.
        @Suppress("UNCHECKED_CAST")
        handleShowFileChooser(cordova, fileChooserParams, filePathCallback as ValueCallback<Array<Uri?>?>)
        // Returning true tells WebView that the callback has been taken and will be answered, here
        // by handleShowFileChooser.
        return true
    }

    /**
     * Unlike the other log helpers this one is public, so other code can write the same entry.
     */
    fun logOnShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) {
        Logger.i(TAG, "[webview] watch callback onShowFileChooser " + "filePathCallback: " + filePathCallback + "   fileChooserParams: " + fileChooserParams)
    }


}
