/*
 * Wraps the X5 chrome client so that each callback it overrides first writes one info-level log
 * line describing its arguments and then hands the call to X5WebChromeClient with the same
 * arguments. Return values come straight from the superclass, so the engine behaves as the parent
 * class does, and logging only adds a side effect before the call. Most overrides delegate the
 * formatting to a matching helper, while the file chooser, the webkit permission override and
 * destroyLastDialog log inline. Most lines go through Logger.i; console messages use LogUtil.i and
 * are split over several lines. The only state held is the log tag.
 */
package org.apache.cordova.x5engine.log

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView
import org.apache.cordova.x5engine.X5WebChromeClient
import org.apache.cordova.x5engine.X5WebViewEngine

/**
 * Adds no state beyond the tag, and the engine is passed straight to the parent constructor, so
 * any setup the engine needs happens there.
 */
class LogX5WebChromeClient(parentEngine: X5WebViewEngine): X5WebChromeClient(parentEngine) {

    /**
     * Passed as the tag argument to every logging call, and each message text also starts with the
     * same bracketed prefix.
     */
    private val TAG = "[webview]"


    /**
     * The log call comes before super, so the line is written before the parent class acts on the
     * progress value.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        logOnProgressChanged(newProgress)
        super.onProgressChanged(view, newProgress)
    }

    private fun logOnProgressChanged(newProgress: Int) {
        Logger.i(TAG, "[webview] watch callback onProgressChanged view: x5Webview newProgress: $newProgress")
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        logOnReceivedTitle(title)
        super.onReceivedTitle(view, title)
    }

    private fun logOnReceivedTitle(title: String?) {
        Logger.i(TAG, "[webview] watch callback onReceivedTitle view: x5Webview title: $title")
    }

    /**
     * The bitmap is logged through its string form, so only an object description appears, not
     * image data.
     */
    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        logOnReceivedIcon(icon)
        super.onReceivedIcon(view, icon)
    }

    private fun logOnReceivedIcon(icon: Bitmap?) {
        Logger.i(TAG, "[webview] watch callback onReceivedIcon view: x5Webview icon: $icon")
    }

    override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
        logOnReceivedTouchIconUrl(url, precomposed)
        super.onReceivedTouchIconUrl(view, url, precomposed)
    }

    private fun logOnReceivedTouchIconUrl(url: String?, precomposed: Boolean) {
        Logger.i(TAG, "[webview] watch callback onReceivedTouchIconUrl view: x5Webview url: $url" +
                "  precomposed: $precomposed ")
    }

    /**
     * There are two onShowCustomView overloads, and each has a log helper of the same name that
     * differs only in its parameter list.
     */
    override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        logOnShowCustomView(callback)
        super.onShowCustomView(view, callback)
    }

    private fun logOnShowCustomView(callback: IX5WebChromeClient.CustomViewCallback?) {
        Logger.i(TAG, "[webview] watch callback onShowCustomView view: x5Webview callback: $callback")
    }

    /**
     * This overload also logs the requested orientation as a raw integer before handing off to
     * super.
     */
    override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: IX5WebChromeClient.CustomViewCallback?) {
        logOnShowCustomView(requestedOrientation, callback);
        super.onShowCustomView(view, requestedOrientation, callback)
    }

    private fun logOnShowCustomView(requestedOrientation: Int, callback: IX5WebChromeClient.CustomViewCallback?) {
        Logger.i(TAG, "[webview] watch callback onShowCustomView view: x5Webview requestedOrientation: $requestedOrientation" +
                "   callback: $callback ")
    }

    override fun onHideCustomView() {
        logOnHideCustomView()
        super.onHideCustomView()
    }

    private fun logOnHideCustomView() {
        Logger.i(TAG, "[webview] watch callback onHideCustomView")
    }

    /**
     * The Boolean from super is returned unchanged, so the logging never affects whether a window
     * is created; resultMsg is logged through its string form.
     */
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        logOnCreateWindow(isDialog, isUserGesture, resultMsg)
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    /**
     * Declared protected rather than private, unlike most helpers here, so a subclass could call
     * it.
     */
    protected fun logOnCreateWindow(isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?) {
        Logger.i(TAG, "[webview] watch callback onCreateWindow isDialog: $isDialog" +
                "  isUserGesture: $isUserGesture" +
                "     resultMsg: $resultMsg")
    }

    override fun onRequestFocus(view: WebView?) {
        logOnRequestFocus()
        super.onRequestFocus(view)
    }

    private fun logOnRequestFocus() {
        Logger.i(TAG, "[webview] watch callback onRequestFocus")
    }

    /**
     * The override receives a non-null WebView, but the helper takes a nullable one and logs it
     * through its string form.
     */
    override fun onCloseWindow(window: WebView) {
        logOnCloseWindow(window)
        super.onCloseWindow(window)
    }

    protected fun logOnCloseWindow(window: WebView?) {
        Logger.i(TAG, "[webview] watch callback onCloseWindow window: $window")
    }

    /**
     * The alert text is logged first, then super decides how the alert is handled and its Boolean
     * is passed back as is.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        logOnJsAlert(url, message, result)
        return super.onJsAlert(view, url, message, result)
    }

    private fun logOnJsAlert(url: String?, message: String?, result: JsResult?) {
        Logger.i(TAG, "[webview] watch callback onJsAlert url: $url  message: $message" +
                "   result: $result  ")
    }

    /**
     * Same pattern as onJsAlert: log first, then return whatever super returns for the confirm
     * dialog.
     */
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        logOnJsConfirm(url, message, result)
        return super.onJsConfirm(view, url, message, result)
    }

    private fun logOnJsConfirm(url: String?, message: String?, result: JsResult?) {
        Logger.i(TAG, "[webview] watch callback onJsConfirm url: $url  message: $message" +
                "   result: $result  ")
    }

    /**
     * The prompt's default value is logged together with the url and message before super handles
     * the prompt.
     */
    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        logOnJsPrompt(url, message, defaultValue, result)
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    private fun logOnJsPrompt(url: String?, message: String?, defaultValue: String?, result: JsPromptResult?) {
        Logger.i(TAG, "[webview] watch callback onJsPrompt url: $url  message: $message" +
                "   defaultValue: $defaultValue  result: $result  ")
    }

    /**
     * Logs the before-unload request and returns super's result untouched.
     */
    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        logOnJsBeforeUnload(url, message, result)
        return super.onJsBeforeUnload(view, url, message, result)
    }

    private fun logOnJsBeforeUnload(url: String?, message: String?, result: JsResult?) {
        Logger.i(TAG, "[webview] watch callback onJsBeforeUnload url: $url  message: $message" +
                "   result: $result  ")
    }

    /**
     * All three size values are logged as raw Long numbers, and the quota updater is only logged,
     * never called, before super takes over.
     */
    override fun onExceededDatabaseQuota(
        url: String?,
        databaseIdentifier: String?,
        quota: Long,
        estimatedDatabaseSize: Long,
        totalQuota: Long,
        quotaUpdater: WebStorage.QuotaUpdater?
    ) {
        logOnExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
    }

    private fun logOnExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long,
                                           totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
        Logger.i(TAG, "[webview] watch callback onExceededDatabaseQuota url: $url  databaseIdentifier: $databaseIdentifier" +
                "   quota: $quota   estimatedDatabaseSize: $estimatedDatabaseSize  totalQuota: $totalQuota" +
                "    quotaUpdater: $quotaUpdater ")
    }

    /**
     * The required storage and current quota are logged as given, and any quota decision is left
     * to the superclass.
     */
    override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
        logOnReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
    }

    private fun logOnReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
        Logger.i(TAG, "[webview] watch callback onReachedMaxAppCacheSize requiredStorage: $requiredStorage" +
                "   quota: $quota   quotaUpdater: $quotaUpdater")
    }

    /**
     * The geolocation callback is only printed; granting or denying is left entirely to super.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback?) {
        logOnGeolocationPermissionsShowPrompt(origin, callback)
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    private fun logOnGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback?) {
        Logger.i(TAG, "[webview] watch callback onGeolocationPermissionsShowPrompt origin: $origin" +
                "   callback: $callback")
    }

    override fun onGeolocationPermissionsHidePrompt() {
        logOnGeolocationPermissionsHidePrompt()
        super.onGeolocationPermissionsHidePrompt()
    }

    private fun logOnGeolocationPermissionsHidePrompt() {
        Logger.i(TAG, "[webview] watch callback onGeolocationPermissionsHidePrompt")
    }

    /**
     * Handles the X5 PermissionRequest type; the override taking the webkit type further down
     * writes an identical message, so the log line alone does not show which one fired.
     */
    override fun onPermissionRequest(request: PermissionRequest?) {
        logOnPermissionRequest(request)
        super.onPermissionRequest(request)
    }

    private fun logOnPermissionRequest(request: PermissionRequest?) {
        Logger.i(TAG, "[webview] watch callback onPermissionRequest request: $request")
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        logOnPermissionRequestCanceled(request)
        super.onPermissionRequestCanceled(request)
    }

    private fun logOnPermissionRequestCanceled(request: PermissionRequest?) {
        Logger.i(TAG, "[webview] watch callback onPermissionRequestCanceled request: $request")
    }

    /**
     * Has no arguments to report, so only the event name is logged before returning super's
     * result.
     */
    override fun onJsTimeout(): Boolean {
        logOnJsTimeout()
        return super.onJsTimeout()
    }

    private fun logOnJsTimeout() {
        Logger.i(TAG, "[webview] watch callback onJsTimeout")
    }

    /**
     * Builds a header ending in a newline, then one "key -> value" line per field, each followed
     * by the system line separator, and writes it through LogUtil instead of Logger.
     */
    private fun logOnConsoleMessage(sourceID: String?, lineNumber: Int, message: String?) {
        LogUtil.i(TAG, "[webview] watch callback onConsoleMessage \n" +
                "sourceId -> $sourceID" +
                System.getProperty("line.separator") +
                "lineNumber -> $lineNumber" +
                System.getProperty("line.separator") +
                "message -> $message" +
                System.getProperty("line.separator")
        );
    }

    /**
     * Logs the whole console message and then returns super's Boolean unchanged.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        logOnConsoleMessage(consoleMessage)
        return super.onConsoleMessage(consoleMessage)
    }

    /**
     * Safe calls mean a null message does not throw: each of the four fields prints as null,
     * giving for example "sourceId -> null" followed by "level -> null".
     */
    private fun logOnConsoleMessage(consoleMessage: ConsoleMessage?) {
        LogUtil.i(TAG, "[webview] watch callback onConsoleMessage \n" +
                "sourceId -> ${consoleMessage?.sourceId()}" +
                System.getProperty("line.separator") +
                "level -> ${consoleMessage?.messageLevel()}" +
                System.getProperty("line.separator") +
                "lineNumber -> ${consoleMessage?.lineNumber()}" +
                System.getProperty("line.separator") +
                "message -> ${consoleMessage?.message()}" +
                System.getProperty("line.separator")
        );
    }

    /**
     * Logs each time the engine asks for a poster and returns whatever the superclass supplies,
     * which may be null.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        logGetDefaultVideoPoster()
        return super.getDefaultVideoPoster()
    }

    private fun logGetDefaultVideoPoster() {
        Logger.i(TAG, "[webview] watch callback getDefaultVideoPoster")
    }

    /**
     * Same pattern as the poster getter: log the request, then return the parent's view, possibly
     * null.
     */
    override fun getVideoLoadingProgressView(): View? {
        logGetVideoLoadingProgressView()
        return super.getVideoLoadingProgressView()
    }

    private fun logGetVideoLoadingProgressView() {
        Logger.i(TAG, "[webview] watch callback getVideoLoadingProgressView")
    }

    /**
     * The callback is logged and then passed to super, which decides whether and how it is
     * invoked.
     */
    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        logGetVisitedHistory(callback)
        super.getVisitedHistory(callback)
    }

    private fun logGetVisitedHistory(callback: ValueCallback<Array<String>>?) {
        Logger.i(TAG, "[webview] watch callback getVisitedHistory callback: $callback")
    }

    /**
     * The callback and params are logged through their string forms, and super's Boolean is
     * returned unchanged.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        logOnShowFileChooser(filePathCallback, fileChooserParams)
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    /**
     * Unlike most helpers here, this one has public visibility.
     */
    fun logOnShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        Logger.i(TAG, "[webview] watch callback onShowFileChooser filePathCallback: $filePathCallback" +
                "   fileChooserParams: $fileChooserParams")
    }

    /**
     * The three openFileChooser overloads log inline instead of through a helper, and each
     * forwards exactly the arguments it received.
     */
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
        Logger.i(TAG, "[webview] watch callback openFileChooser uploadMsg: $uploadMsg")
        super.openFileChooser(uploadMsg)
    }

    /**
     * acceptType is logged as given, including null.
     */
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
        Logger.i(TAG, "[webview] watch callback openFileChooser uploadMsg: $uploadMsg" +
                "   acceptType:  $acceptType")
        super.openFileChooser(uploadMsg, acceptType)
    }

    /**
     * capture is added to the line, and all three values are forwarded to the matching super
     * overload.
     */
    override fun openFileChooser(
        uploadMsg: ValueCallback<Uri>?,
        acceptType: String?,
        capture: String?
    ) {
        Logger.i(TAG, "[webview] watch callback openFileChooser uploadMsg: $uploadMsg" +
                "   acceptType:  $acceptType   capture: $capture")
        super.openFileChooser(uploadMsg, acceptType, capture)
    }

    /**
     * This overload takes android.webkit.PermissionRequest and logs the same text as the X5-typed
     * override above.
     */
    override fun onPermissionRequest(request: android.webkit.PermissionRequest?) {
        Logger.i(TAG, "[webview] watch callback onPermissionRequest request: $request")
        super.onPermissionRequest(request)
    }

    /**
     * Logs the event name only and then lets the superclass run its dialog cleanup.
     */
    override fun destroyLastDialog() {
        Logger.i(TAG, "[webview] watch callback destroyLastDialog")
        super.destroyLastDialog()
    }

}
