/*
 * Logs each overridden X5 web view callback and token operation through Logger, then hands the
 * call to X5WebViewClient, returning the superclass result unchanged wherever there is one. Every
 * override follows the same two steps: it calls a protected log helper with its own arguments,
 * then calls super. Logging comes first, so an entry is written even if the superclass call
 * throws, and entries appear in the order the engine invokes the callbacks. Apart from TAG, no
 * state is kept, so subclasses can override further callbacks and reuse the protected helpers.
 */
package org.apache.cordova.x5engine.log

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.webkit.SafeBrowsingResponse

import com.selnotro.atwork.infrastructure.utils.Logger
import com.tencent.smtt.export.external.interfaces.ClientCertRequest
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import org.apache.cordova.AuthenticationToken
import org.apache.cordova.x5engine.X5WebViewClient
import org.apache.cordova.x5engine.X5WebViewEngine

/**
 * Log x5WebViewClient
 */
open class LogX5WebViewClient(parentEngine: X5WebViewEngine) : X5WebViewClient(parentEngine) {

    /**
     * Passed as the tag to every Logger call in this class. Each message body also begins with the
     * same "[webview]" text, so the prefix appears twice in a line. It is protected so subclasses
     * can log under the same tag.
     */
    protected val TAG = "[webview]"

    /**
     * This is the string URL overload. It only observes the call, because super's Boolean is
     * returned as is, so which navigations are overridden is still decided by X5WebViewClient.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        logShouldOverrideUrlLoading(view, url)
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * The view argument is never read. The fixed word "x5webview" is written in its place, and a
     * null url prints as "null".
     */
    protected fun logShouldOverrideUrlLoading(view: WebView?, url: String?) {
        Logger.i(TAG, "[webview] watch callback shouldOverrideUrlLoading view: x5webview url: $url")
    }

    /**
     * Unlike the other overload, the parameters here are non-null. Kotlin checks them on entry, so
     * a null from the caller throws before anything is logged or delegated.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        logShouldOverrideUrlLoading(view, request)
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * The safe calls turn a null request into "null" for the url, the method and the headers, with
     * no exception. The header map is printed through its toString, for example
     * {Accept=text/html}.
     */
    protected fun logShouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) {
        Logger.i(TAG, "[webview] watch callback shouldOverrideUrlLoading view: x5webview requestUrl: ${request?.url}  method: ${request?.method} header: ${request?.requestHeaders}")
    }

    /**
     * Logs each resource URL the engine reports before delegating, so these entries interleave
     * with the page start and finish lines in call order.
     */
    override fun onLoadResource(view: WebView?, url: String?) {
        logOnLoadResource(view, url)
        super.onLoadResource(view, url)
    }

    protected fun logOnLoadResource(view: WebView?, url: String?) {
        Logger.i(TAG, "[webview] watch callback onLoadResource view: x5webview url: $url")
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        logOnPageCommitVisible(view, url)
        super.onPageCommitVisible(view, url)
    }

    protected fun logOnPageCommitVisible(view: WebView?, url: String?) {
        Logger.i(TAG, "[webview] watch callback onPageCommitVisible view: x5webview url: $url")
    }

    /**
     * The handler is only printed through its string form. Proceeding or cancelling the
     * authentication is left entirely to the superclass call that follows.
     */
    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        logOnReceivedHttpAuthRequest(view, handler, host, realm)
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    protected fun logOnReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        Logger.i(TAG, "[webview] watch callback onReceivedHttpAuthRequest view: x5webview handler: $handler   host: $host   realm: $realm")
    }

    /**
     * The request object is printed as a whole, through its toString. Answering the certificate
     * request is left to super.
     */
    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        logOnReceivedClientCertRequest(view, request)
        super.onReceivedClientCertRequest(view, request)
    }

    protected fun logOnReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        Logger.i(TAG, "[webview] watch callback onReceivedClientCertRequest view: x5webview request: $request")
    }

    /**
     * The favicon is printed through the Bitmap object's string form, not its pixel data, and
     * shows "null" when no icon was passed.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        logOnPageStarted(view, url, favicon)
        super.onPageStarted(view, url, favicon)
    }

    protected fun logOnPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Logger.i(TAG, "[webview] watch callback onPageStarted view: x5webview url: $url   favicon: $favicon")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        logOnPageFinished(view, url)
        super.onPageFinished(view, url)
    }

    protected fun logOnPageFinished(view: WebView?, url: String?) {
        Logger.i(TAG, "[webview] watch callback onPageFinished view: x5webview url: $url")
    }

    /**
     * This is the integer error code overload. It is logged at error level, and its message
     * carries the raw errorCode, description and failingUrl.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        logOnReceivedError(view, errorCode, description, failingUrl)
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    /**
     * This uses Logger.e, like the other error-reporting callbacks here, so load failures stand
     * apart from the info-level entries.
     */
    protected fun logOnReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        Logger.e(TAG, "[webview] watch callback onReceivedError view: x5webview errorCode: $errorCode  description: $description   failingUrl: $failingUrl ")
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        logOnReceivedError(view, request, error)
        super.onReceivedError(view, request, error)
    }

    /**
     * This is built by string concatenation. For a null error, error?.description gives null, and
     * Kotlin's nullable toString turns that into "null", so the log line is still written with no
     * exception.
     */
    protected fun logOnReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        Logger.e(TAG, "[webview] watch callback onReceivedError view: x5webview request url: " + request?.url + " method: " +  request?.method + "  errorCode: " + error?.errorCode + " description: " + error?.description.toString() + " ")
    }

    protected fun logOnReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Logger.i(TAG, "[webview] watch callback onPageFinished view: x5webview handler: $handler error: $error ")
    }

    /**
     * Logs the token, host and realm, then stores the token through super. The token appears
     * through its toString, whatever that returns.
     */
    override fun setAuthenticationToken(authenticationToken: AuthenticationToken?, host: String?, realm: String?) {
        logSetAuthenticationToken(authenticationToken, host, realm)
        super.setAuthenticationToken(authenticationToken, host, realm)
    }

    protected fun logSetAuthenticationToken(authenticationToken: AuthenticationToken?, host: String?, realm: String?) {
        Logger.i(TAG, "[webview] watch callback setAuthenticationToken authenticationToken: $authenticationToken host: $host realm: $realm ")
    }

    /**
     * Super's result is returned unchanged, so a null from super reaches the caller as null. The
     * log line records only the lookup keys, not the removed token.
     */
    override fun removeAuthenticationToken(host: String?, realm: String?): AuthenticationToken? {
        logRemoveAuthenticationToken(host, realm)
        return super.removeAuthenticationToken(host, realm)
    }

    protected fun logRemoveAuthenticationToken(host: String?, realm: String?) {
        Logger.i(TAG, "[webview] watch callback removeAuthenticationToken host: $host realm: $realm ")
    }

    /**
     * This works like removal: it logs host and realm first, then returns super's token or null
     * untouched.
     */
    override fun getAuthenticationToken(host: String?, realm: String?): AuthenticationToken? {
        logGetAuthenticationToken(host, realm)
        return super.getAuthenticationToken(host, realm)
    }

    protected fun logGetAuthenticationToken(host: String?, realm: String?) {
        Logger.i(TAG, "[webview] watch callback getAuthenticationToken host: $host realm: $realm ")
    }

    /**
     * The call is logged before super clears the store, so the entry exists even when nothing was
     * stored.
     */
    override fun clearAuthenticationTokens() {
        logClearAuthenticationTokens()
        super.clearAuthenticationTokens()
    }

    protected fun logClearAuthenticationTokens() {
        Logger.i(TAG, "[webview] watch callback clearAuthenticationTokens")
    }

    /**
     * Super's response is passed through unchanged. By the WebView contract, null lets the engine
     * load the URL itself, and logging does not change that.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        logShouldInterceptRequest(view, url)
        return super.shouldInterceptRequest(view, url)
    }

    protected fun logShouldInterceptRequest(view: WebView?, url: String?) {
        Logger.i(TAG, "[webview] watch callback shouldInterceptRequest view: x5webview url: $url ")
    }

    /**
     * Only the request's url and method are logged here, unlike the shouldOverrideUrlLoading
     * helper, which also prints the headers.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        logShouldInterceptRequest(view, request)
        return super.shouldInterceptRequest(view, request)
    }

    protected fun logShouldInterceptRequest(view: WebView?, request: WebResourceRequest?) {
        Logger.i(TAG, "[webview] watch callback shouldInterceptRequest view: x5webview request url : ${request?.url}  method: ${request?.method}")
    }

    /**
     * Both messages are only printed. Which one gets sent, and whether loading continues, is left
     * to super.
     */
    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        logOnTooManyRedirects(view, cancelMsg, continueMsg)
        super.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    protected fun logOnTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        Logger.i(TAG, "[webview] watch callback onTooManyRedirects view: x5webview cancelMsg: $cancelMsg continueMsg: $continueMsg")
    }

    /**
     * Logged at error level. The status code and reason phrase are read from the response, so a
     * 404 prints as "errorCode: 404 description: Not Found", and a null response prints "null" for
     * both.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        logOnReceivedHttpError(view, request, errorResponse)
        super.onReceivedHttpError(view, request, errorResponse)
    }

    protected fun logOnReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        Logger.e(TAG, "[webview] watch callback onReceivedHttpError view: x5webview request url: " + request?.url + " method: " +  request?.method + "  errorCode: " + errorResponse?.statusCode + " description: " + errorResponse?.reasonPhrase + " ")
    }

    /**
     * The dontResend and resend messages are only printed. Choosing between them stays with super.
     */
    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        logOnFormResubmission(view, dontResend, resend)
        super.onFormResubmission(view, dontResend, resend)
    }

    protected fun logOnFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        Logger.i(TAG, "[webview] watch callback onFormResubmission view: x5webview dontResend: $dontResend resend: $resend")
    }

    /**
     * isReload is a non-null Boolean, so it always prints as true or false.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        logDoUpdateVisitedHistory(view, url, isReload)
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    protected fun logDoUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        Logger.i(TAG, "[webview] watch callback doUpdateVisitedHistory view: x5webview url: $url isReload: $isReload")
    }

    /**
     * Returns super's Boolean unchanged. By the WebView contract, true means the app takes the key
     * event, so logging alone never consumes keys.
     */
    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        logShouldOverrideKeyEvent(view, event)
        return super.shouldOverrideKeyEvent(view, event)
    }

    protected fun logShouldOverrideKeyEvent(view: WebView?, event: KeyEvent?) {
        Logger.i(TAG, "[webview] watch callback shouldOverrideKeyEvent view: x5webview event: $event")
    }

    /**
     * The KeyEvent is printed through its toString before super handles the unhandled key.
     */
    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        logOnUnhandledKeyEvent(view, event)
        super.onUnhandledKeyEvent(view, event)
    }

    protected fun logOnUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        Logger.i(TAG, "[webview] watch callback onUnhandledKeyEvent view: x5webview event: $event")
    }

    /**
     * Both scales are printed as Kotlin floats, so a zoom from 1.0 to 1.5 logs "oldScale: 1.0
     * newScale: 1.5".
     */
    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        logOnScaleChanged(view, oldScale, newScale)
        super.onScaleChanged(view, oldScale, newScale)
    }

    protected fun logOnScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        Logger.i(TAG, "[webview] watch callback onScaleChanged view: x5webview oldScale: $oldScale   newScale: $newScale ")
    }

    /**
     * The realm, account and args are logged exactly as received before super handles the login
     * request.
     */
    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        logOnReceivedLoginRequest(view, realm, account, args)
        super.onReceivedLoginRequest(view, realm, account, args)
    }

    protected fun logOnReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        Logger.i(TAG, "[webview] watch callback onReceivedLoginRequest view: x5webview realm: $realm   account: $account   args: $args  ")
    }

    /**
     * Returns super's Boolean unchanged, so this override never changes how the loss of the render
     * process is handled. The detail object is only printed.
     */
    override fun onRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {
        logOnRenderProcessGone(view, detail)
        return super.onRenderProcessGone(view, detail)
    }

    protected fun logOnRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?) {
        Logger.i(TAG, "[webview] watch callback onRenderProcessGone view: x5webview detail: $detail")
    }

    protected fun logOnSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?) {
        Logger.i(TAG, "[webview] watch callback onSafeBrowsingHit view: x5webview request: $request  threatType: $threatType   callback: $callback ")
    }

    /**
     * This overload adds a Bundle. Its helper takes only the request and the bundle, so the view
     * is neither passed to nor printed by the log call.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?, bundle: Bundle?): WebResourceResponse {
        logShouldInterceptRequest(request, bundle)
        return super.shouldInterceptRequest(view, request, bundle)
    }

    /**
     * The request is printed as a whole object, through its toString, rather than as url and
     * method fields like the two-argument helper above.
     */
    protected fun logShouldInterceptRequest(request: WebResourceRequest?, bundle: Bundle?) {
        Logger.i(TAG, "[webview] watch callback shouldInterceptRequest view: x5webview request: $request  bundle: $bundle")
    }

    /**
     * Calls the two-argument helper, which prints the handler and the error. Proceeding or
     * cancelling the SSL connection is left to super.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        logOnReceivedSslError(handler, error)
        super.onReceivedSslError(view, handler, error)
    }

    protected fun logOnReceivedSslError(handler: SslErrorHandler?, error: SslError?) {
        Logger.i(TAG, "[webview] watch callback onReceivedSslError view: x5webview handler: $handler  error: $error")
    }

    /**
     * Both values are logged raw before delegating. The status integer is printed as it arrives,
     * without interpretation.
     */
    override fun onDetectedBlankScreen(url: String?, status: Int) {
        logOnDetectedBlankScreen(url, status)
        super.onDetectedBlankScreen(url, status)
    }

    protected fun logOnDetectedBlankScreen(url: String?, status: Int) {
        Logger.i(TAG, "[webview] watch callback onDetectedBlankScreen view: x5webview url: $url  status: $status")
    }

}
