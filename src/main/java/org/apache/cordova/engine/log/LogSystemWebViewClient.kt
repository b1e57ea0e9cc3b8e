/*
 * Wraps the Cordova system WebView client so that each WebView callback and authentication-token
 * call it overrides is written to the log before the inherited behaviour runs. Every override
 * keeps one order: a matching log helper builds a message from the arguments, then super is called
 * with the same arguments and its result is returned unchanged. Navigation, interception and error
 * handling therefore stay exactly as in the parent class. The only state is the log tag shared by
 * all helpers. Most messages go out at info level, while the two onReceivedError callbacks and
 * onReceivedHttpError use error level.
 */
package org.apache.cordova.engine.log

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.selnotro.atwork.infrastructure.utils.Logger

import org.apache.cordova.AuthenticationToken
import org.apache.cordova.engine.SystemWebViewClient
import org.apache.cordova.engine.SystemWebViewEngine

/**
 * The class is open so subclasses can add behaviour, and the protected log helpers let a subclass
 * that overrides a callback still emit the same message before its own logic. The engine is passed
 * straight to the parent constructor and is not kept here.
 */
open class LogSystemWebViewClient(parentEngine: SystemWebViewEngine?) : SystemWebViewClient(parentEngine) {

    /**
     * Tag for every log call in this class; each message body also begins with the same bracketed
     * marker, so the marker appears both as the tag and in the text.
     */
    private val TAG = "[webview]"

    /**
     * Older String-based overload. The Boolean from super decides the outcome, where true tells
     * the WebView not to load the URL itself. Because logging comes first, the line appears even
     * if super throws.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        logShouldOverrideUrlLoading(view, url)

        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * A null url is printed as the text null rather than failing, since string templates accept
     * nullable values.
     */
    protected fun logShouldOverrideUrlLoading(view: WebView?, url: String?) {
        Logger.i(TAG, "[webview] watch callback shouldOverrideUrlLoading view: systemWebview url: $url")
    }

    /**
     * Request-based overload with non-null parameters; it feeds the nullable helper, so the ?.
     * accesses in that helper never meet null from this path.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        logShouldOverrideUrlLoading(view, request)
        return super.shouldOverrideUrlLoading(view, request)
    }

    protected fun logShouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) {
        // Each field is read with ?., so a null request logs requestUrl: null method: null header:
        // null. The headers map is rendered with its toString, so every request header appears in
        // the message.
        Logger.i(TAG, "[webview] watch callback shouldOverrideUrlLoading view: systemWebview requestUrl: ${request?.url}  method: ${request?.method} header: ${request?.requestHeaders}")
    }

    /**
     * The WebView calls this for each resource a page loads, so this produces one log line per
     * image, script or stylesheet.
     */
    override fun onLoadResource(view: WebView?, url: String?) {
        logOnLoadResource(view, url)
        super.onLoadResource(view, url)
    }

    protected fun logOnLoadResource(view: WebView?, url: String?) {
        Logger.i(TAG, "[webview] watch callback onLoadResource view: systemWebview url: $url")
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        logOnPageCommitVisible(view, url)
        super.onPageCommitVisible(view, url)
    }

    protected fun logOnPageCommitVisible(view: WebView?, url: String?) {
        Logger.i(TAG, "[webview] watch callback onPageCommitVisible view: systemWebview url: $url")
    }

    /**
     * Only logs here; answering the HttpAuthHandler by proceeding or cancelling is left to super,
     * so the auth flow is unchanged.
     */
    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        logOnReceivedHttpAuthRequest(view, handler, host, realm)
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    protected fun logOnReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        Logger.i(TAG, "[webview] watch callback onReceivedHttpAuthRequest view: systemWebview handler: ${handler}   host: $host   realm: $realm")
    }

    /**
     * The ClientCertRequest is passed through untouched, and super remains responsible for
     * proceeding, ignoring or cancelling it.
     */
    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        logOnReceivedClientCertRequest(view, request)
        super.onReceivedClientCertRequest(view, request)
    }

    protected fun logOnReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        Logger.i(TAG, "[webview] watch callback onReceivedClientCertRequest view: systemWebview request: $request")
    }

    /**
     * Logged before super runs, so the start line precedes anything the parent does for the new
     * page; the favicon prints through its toString or as null.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        logOnPageStarted(view, url, favicon)
        super.onPageStarted(view, url, favicon)
    }

    protected fun logOnPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Logger.i(TAG, "[webview] watch callback onPageStarted view: systemWebview url: $url   favicon: $favicon")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        logOnPageFinished(view, url)
        super.onPageFinished(view, url)
    }

    protected fun logOnPageFinished(view: WebView?, url: String?) {
        Logger.i(TAG, "[webview] watch callback onPageFinished view: systemWebview url: $url")
    }

    /**
     * Older callback with an integer error code; it is overridden alongside the request-based
     * overload so either delivery path is logged at error level.
     */
    @SuppressLint("LongLogTag")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        logOnReceivedError(view, errorCode, description, failingUrl)
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    protected fun logOnReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        Logger.e(TAG, "[webview] watch callback onReceivedError view: systemWebview errorCode: $errorCode  description: $description   failingUrl: $failingUrl ")
    }

    /**
     * The SslErrorHandler is passed through untouched; whether the load proceeds or is cancelled
     * is decided by super.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        logOnReceivedSslError(view, handler, error)
        super.onReceivedSslError(view, handler, error)
    }

    protected fun logOnReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Logger.i(TAG, "[webview] watch callback onPageFinished view: systemWebview handler: ${handler} error: $error ")
    }

    /**
     * Token, host and realm are logged before super stores the token, so later get and remove
     * lines can be matched to this call by host and realm.
     */
    override fun setAuthenticationToken(authenticationToken: AuthenticationToken?, host: String?, realm: String?) {
        logSetAuthenticationToken(authenticationToken, host, realm)
        super.setAuthenticationToken(authenticationToken, host, realm)
    }

    protected fun logSetAuthenticationToken(authenticationToken: AuthenticationToken?, host: String?, realm: String?) {
        Logger.i(TAG, "[webview] watch callback setAuthenticationToken authenticationToken: $authenticationToken host: $host realm: $realm ")
    }

    /**
     * The token from super is returned unchanged: null when none was stored for host and realm.
     */
    override fun removeAuthenticationToken(host: String?, realm: String?): AuthenticationToken? {
        logRemoveAuthenticationToken(host, realm)
        return super.removeAuthenticationToken(host, realm)
    }

    protected fun logRemoveAuthenticationToken(host: String?, realm: String?) {
        Logger.i(TAG, "[webview] watch callback removeAuthenticationToken host: $host realm: $realm ")
    }

    /**
     * Returns the parent's lookup result as is; a line is logged for every lookup, including those
     * that find nothing.
     */
    override fun getAuthenticationToken(host: String?, realm: String?): AuthenticationToken? {
        logGetAuthenticationToken(host, realm)
        return super.getAuthenticationToken(host, realm)
    }

    protected fun logGetAuthenticationToken(host: String?, realm: String?) {
        Logger.i(TAG, "[webview] watch callback getAuthenticationToken host: $host realm: $realm ")
    }

    /**
     * Logged before super clears the stored tokens, so the line marks the point after which
     * lookups start from empty.
     */
    override fun clearAuthenticationTokens() {
        logClearAuthenticationTokens()
        super.clearAuthenticationTokens()
    }

    private fun logClearAuthenticationTokens() {
        Logger.i(TAG, "[webview] watch callback clearAuthenticationTokens")
    }


    /**
     * Returns null when super does, which lets the WebView fetch the resource itself; any response
     * super supplies is passed through unchanged. The WebView calls this off the main thread, so
     * the logger is used from a background thread here.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        logShouldInterceptRequest(view, url)
        return super.shouldInterceptRequest(view, url)
    }

    protected fun logShouldInterceptRequest(view: WebView?, url: String?) {
        Logger.i(TAG, "[webview] watch callback shouldInterceptRequest view: systemWebview url: $url ")
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        logShouldInterceptRequest(view, request)
        return super.shouldInterceptRequest(view, request)
    }

    protected fun logShouldInterceptRequest(view: WebView?, request: WebResourceRequest?) {
        // Unlike the URL-loading helper, headers are left out; only the URL and method are logged.
        Logger.i(TAG, "[webview] watch callback shouldInterceptRequest view: systemWebview request url : ${request?.url}  method: ${request?.method}")
    }

    /**
     * Both Message objects are logged and then handed to super, which decides which of them to
     * send.
     */
    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        logOnTooManyRedirects(view, cancelMsg, continueMsg)
        super.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    private fun logOnTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        Logger.i(TAG, "[webview] watch callback onTooManyRedirects view: systemWebview cancelMsg: $cancelMsg continueMsg: $continueMsg")
    }

    /**
     * Request-based error callback; errorCode and description are read with ?., so a null error
     * logs both as null.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        logOnReceivedError(view, request, error)
        super.onReceivedError(view, request, error)
    }

    @SuppressLint("LongLogTag")
    private fun logOnReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        Logger.e(TAG, "[webview] watch callback onReceivedError view: systemWebview request url: ${request?.url} method: ${request?.method}  errorCode: ${error?.errorCode} description: ${error?.description} ")
    }

    /**
     * The status code and reason phrase come from the error response; with a null response both
     * print as null, as does the URL for a null request.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        logOnReceivedHttpError(view, request, errorResponse)
        super.onReceivedHttpError(view, request, errorResponse)
    }

    @SuppressLint("LongLogTag")
    private fun logOnReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        Logger.e(TAG, "[webview] watch callback onReceivedHttpError view: x5webview request url: ${request?.url} method: ${request?.method}  errorCode: ${errorResponse?.statusCode} description: ${errorResponse?.reasonPhrase} ")
    }

    /**
     * Choosing between the dontResend and resend messages stays with super; this override only
     * records that the choice came up.
     */
    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        logOnFormResubmission(view, dontResend, resend)
        super.onFormResubmission(view, dontResend, resend)
    }

    private fun logOnFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        Logger.i(TAG, "[webview] watch callback onFormResubmission view: systemWebview dontResend: $dontResend resend: $resend")
    }

    /**
     * isReload tells a reload apart from a new history entry and is logged as true or false.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        logDoUpdateVisitedHistory(view, url, isReload)
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    private fun logDoUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        Logger.i(TAG, "[webview] watch callback doUpdateVisitedHistory view: systemWebview url: $url isReload: $isReload")
    }

    /**
     * Returns super's decision unchanged; true means the host app takes the key event and the
     * WebView does not handle it.
     */
    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        logShouldOverrideKeyEvent(view, event)
        return super.shouldOverrideKeyEvent(view, event)
    }

    private fun logShouldOverrideKeyEvent(view: WebView?, event: KeyEvent?) {
        Logger.i(TAG, "[webview] watch callback shouldOverrideKeyEvent view: systemWebview event: $event")
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        logOnUnhandledKeyEvent(view, event)
        super.onUnhandledKeyEvent(view, event)
    }

    private fun logOnUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        Logger.i(TAG, "[webview] watch callback onUnhandledKeyEvent view: systemWebview event: $event")
    }

    /**
     * Both scales go on one line, for example oldScale: 1.0 newScale: 1.5 after zooming in.
     */
    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        logOnScaleChanged(view, oldScale, newScale)
        super.onScaleChanged(view, oldScale, newScale)
    }

    private fun logOnScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        Logger.i(TAG, "[webview] watch callback onScaleChanged view: systemWebview oldScale: $oldScale   newScale: $newScale ")
    }

    /**
     * realm, account and args are logged as received, with any null printed as null, before super
     * handles the login request.
     */
    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        logOnReceivedLoginRequest(view, realm, account, args)
        super.onReceivedLoginRequest(view, realm, account, args)
    }

    @SuppressLint("LongLogTag")
    private fun logOnReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        Logger.i(TAG, "[webview] watch callback onReceivedLoginRequest view: systemWebview realm: $realm   account: $account   args: $args  ")
    }

    /**
     * The annotation only quiets lint about API 26 use and adds no runtime version check. Super's
     * Boolean is returned unchanged: true says the app handled the lost renderer, false lets the
     * system end the app.
     */
    @TargetApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        logOnRenderProcessGone(view, detail)
        return super.onRenderProcessGone(view, detail)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun logOnRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?) {
        Logger.i(TAG, "[webview] watch callback onRenderProcessGone view: systemWebview detail: $detail")
    }


    /**
     * threatType is logged as its raw integer, and the SafeBrowsingResponse is left for super to
     * answer.
     */
    override fun onSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?) {
        logOnSafeBrowsingHit(view, request, threatType, callback)
        super.onSafeBrowsingHit(view, request, threatType, callback)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun logOnSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?) {
        Logger.i(TAG, "[webview] watch callback onSafeBrowsingHit view: systemWebview request: $request  threatType: $threatType   callback: $callback ")
    }
}
