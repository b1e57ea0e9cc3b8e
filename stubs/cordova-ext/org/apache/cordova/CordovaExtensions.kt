// Stands in for the members that the app's own Cordova build adds to CallbackContext,
// PluginManager, CordovaPlugin and CordovaInterface (the served org.apache.cordova:framework 10.1.1 lacks them).
package org.apache.cordova

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.util.concurrent.FutureTask
import java.util.WeakHashMap

/** Any answer object, sent to the page as JSON (an object, an array, or a plain value). */
fun CallbackContext.success(data: Any?) {
    sendPluginResult(toPluginResult(PluginResult.Status.OK, data))
}

fun CallbackContext.error() {
    sendPluginResult(PluginResult(PluginResult.Status.ERROR))
}

fun CallbackContext.error(data: Any?) {
    sendPluginResult(toPluginResult(PluginResult.Status.ERROR, data))
}

/** The page's arguments could not be read. */
fun CallbackContext.errorInvalidArguments() {
    error(JSONObject().put("status", -10).put("message", "参数有误"))
}

/** The user refused a system permission the call needs. */
fun CallbackContext.errorNoSystemPermissions() {
    error(JSONObject().put("status", -11).put("message", "没有系统权限"))
}

private fun toPluginResult(status: PluginResult.Status, data: Any?): PluginResult {
    return when (data) {
        null -> PluginResult(status)
        is JSONObject -> PluginResult(status, data)
        is JSONArray -> PluginResult(status, data)
        is String -> PluginResult(status, data)
        is Int -> PluginResult(status, data)
        is Boolean -> PluginResult(status, data)
        is Number -> PluginResult(status, data.toFloat())
        else -> {
            val json = Gson().toJson(data)
            if (json.startsWith("[")) PluginResult(status, JSONArray(json)) else PluginResult(status, JSONObject(json))
        }
    }
}

/**
 * The page a plugin manager serves, and which origins passed the domain auth there.
 */
object CordovaPages {
    private val webViews = WeakHashMap<PluginManager, CordovaWebView>()

    private val authResults = WeakHashMap<PluginManager, MutableMap<String, Boolean>>()

    @JvmStatic
    fun bind(pluginManager: PluginManager, webView: CordovaWebView) {
        synchronized(this) { webViews[pluginManager] = webView }
    }

    /** The page's url, read on the main thread (a plugin called through the page's native object runs on the JavaBridge thread). */
    internal fun url(pluginManager: PluginManager): String? {
        val webView = synchronized(this) { webViews[pluginManager] } ?: return null
        if (Looper.myLooper() == Looper.getMainLooper()) return webView.url
        return FutureTask { webView.url }.also { Handler(Looper.getMainLooper()).post(it) }.get()
    }

    internal fun authResults(pluginManager: PluginManager): MutableMap<String, Boolean> =
        synchronized(this) { authResults.getOrPut(pluginManager) { HashMap() } }
}

/** scheme://host[:port] of the page shown; "" when none. */
val PluginManager.currentOrigin: String
    get() {
        val uri = CordovaPages.url(this)?.let { Uri.parse(it) } ?: return ""
        val scheme = uri.scheme ?: return ""
        val port = if (uri.port != -1) ":" + uri.port else ""
        return scheme + "://" + (uri.host ?: "") + port
    }

/** The host of the page shown; "" when none. */
val PluginManager.currentDomain: String
    get() = CordovaPages.url(this)?.let { Uri.parse(it).host } ?: ""

fun PluginManager.isDomainAuthOK(origin: String): Boolean = CordovaPages.authResults(this)[origin] == true

fun PluginManager.authDomain(origin: String, ok: Boolean) {
    CordovaPages.authResults(this)[origin] = ok
}

/**
 * The actions a plugin answers: the names its class compares the action with in execute(), that
 * is the identifier-like string constants of its class file (named constants as well as the
 * literals of a `when`), up to CordovaPlugin.
 */
val CordovaPlugin.actions: Set<String>
    get() {
        val names = HashSet<String>()
        var type: Class<*>? = javaClass
        while (type != null && type != CordovaPlugin::class.java) {
            names.addAll(classStringConstants(type))
            type = type.superclass
        }
        return names.filter { ACTION_NAME.matches(it) }.toSet()
    }

private val ACTION_NAME = Regex("[A-Za-z_][A-Za-z0-9_]*")

/** The CONSTANT_String entries of the class file's constant pool. */
private fun classStringConstants(type: Class<*>): List<String> {
    val stream = type.getResourceAsStream("/" + type.name.replace('.', '/') + ".class") ?: return emptyList()
    return stream.use {
        val input = DataInputStream(BufferedInputStream(it))
        input.readInt() // magic
        input.readUnsignedShort() // minor
        input.readUnsignedShort() // major
        val count = input.readUnsignedShort()
        val utf8 = HashMap<Int, String>()
        val strings = ArrayList<Int>()
        var index = 1
        while (index < count) {
            when (val tag = input.readUnsignedByte()) {
                1 -> utf8[index] = input.readUTF()
                8 -> strings.add(input.readUnsignedShort())
                7, 16, 19, 20 -> input.skipBytes(2)
                15 -> input.skipBytes(3)
                3, 4, 9, 10, 11, 12, 17, 18 -> input.skipBytes(4)
                5, 6 -> { input.skipBytes(8); index++ }
                else -> throw IllegalStateException("constant pool tag $tag")
            }
            index++
        }
        strings.mapNotNull { utf8[it] }
    }
}

private const val PAGE_FRAGMENT = "cordova-page"

/** The page's fragment, which plug-ins show their dialogs from; added to the page's activity when it has none. */
val CordovaInterface.fragment: androidx.fragment.app.Fragment
    get() {
        val manager = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager
        return manager.findFragmentByTag(PAGE_FRAGMENT)
            ?: androidx.fragment.app.Fragment().also { manager.beginTransaction().add(it, PAGE_FRAGMENT).commitNow() }
    }
