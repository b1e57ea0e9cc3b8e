package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.net.Uri
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import java.io.File
import java.net.URLEncoder

/** Building and filling in the addresses the app opens. */
object UrlHandleHelper {

    private const val LOCAL_SCHEME = "local://"

    /** The address with "/" at its end. */
    @JvmStatic
    fun checkEndPath(url: String?): String {
        val value = url ?: ""
        return if (value.endsWith("/")) value else "$value/"
    }

    /** Puts "http://" before an address that names no protocol. */
    @JvmStatic
    fun fixProtocolHead(url: String): String = if (url.contains("://")) url else "http://$url"

    /** Adds key=value (value URL-encoded) to the query of the address. */
    @JvmStatic
    fun addParam(url: String?, key: String, value: String?): String {
        val base = url ?: ""
        val encoded = URLEncoder.encode(value ?: "", "UTF-8")
        val fragmentIndex = base.indexOf('#')
        val head = if (fragmentIndex >= 0) base.substring(0, fragmentIndex) else base
        val fragment = if (fragmentIndex >= 0) base.substring(fragmentIndex) else ""
        val separator = when {
            !head.contains('?') -> "?"
            head.endsWith("?") || head.endsWith("&") -> ""
            else -> "&"
        }
        return "$head$separator$key=$encoded$fragment"
    }

    @JvmStatic
    fun addParams(url: String?, params: Map<String, Any?>?): String {
        var result = url ?: ""
        params?.forEach { (key, value) -> result = addParam(result, key, value?.toString()) }
        return result
    }

    /** The value of the query parameter, or null when the address has none. */
    @JvmStatic
    fun getValueOrNull(url: String?, key: String): String? {
        if (url.isNullOrEmpty()) return null
        return try {
            Uri.parse(url).getQueryParameter(key)
        } catch (e: UnsupportedOperationException) {
            null
        }
    }

    /**
     * Turns a "local://" address of the files unpacked in [localReleaseDataPath] into a file
     * address. Returns the folder's address and the full address.
     */
    @JvmStatic
    fun handle(url: String, localReleaseDataPath: String?): Pair<String, String> {
        val base = "file://" + checkEndPath(localReleaseDataPath ?: "")
        return Pair(base, base + url.substring(LOCAL_SCHEME.length).trimStart('/'))
    }

    /** As [handle], for the files of a light app: kept per app in the app's files folder. */
    @JvmStatic
    fun handle(context: Context, url: String, appBundles: AppBundles): Pair<String, String> {
        val folder = File(File(context.filesDir, "w6s/lightapp"), appBundles.appId ?: "")
        return handle(url, folder.absolutePath)
    }

    /** Fills in {{orgCode}}: the organisation of the app, else the user's current one. */
    @JvmStatic
    fun replaceOrgKeyParam(context: Context, url: String, appBundles: AppBundles?): String {
        val orgCode = appBundles?.mOrgId?.takeIf { it.isNotEmpty() } ?: PersonalShareInfo.getInstance().getCurrentOrg(context)
        return url.replace("{{orgCode}}", orgCode ?: "")
    }

    /** Fills in the logged-in user: {{userId}}, {{username}}, {{username_input}}, {{domainId}}. */
    @JvmStatic
    fun replaceBasicKeyParams(context: Context, url: String): String {
        val info = LoginUserInfo.getInstance()
        return url.replace("{{userId}}", info.getLoginUserId(context))
            .replace("{{username}}", info.getLoginUserUserName(context))
            .replace("{{username_input}}", info.getLoginUserUserNameInput(context))
            .replace("{{domainId}}", info.getLoginUserDomainId(context))
    }
}
