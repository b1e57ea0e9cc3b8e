package com.w6s

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The application context. Throws if read before the application has been attached.
 */
val ctxApp: Context
    @JvmName("ctxAppProperty")
    get() = getCtxApp()

fun getCtxApp(): Context = AppHolder.requireApplication()

/** Handler on the main looper. */
val uiHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

val isOnMainThread: Boolean
    @JvmName("isOnMainThreadProperty")
    get() = isOnMainThread()

fun isOnMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/** True when the installed app is debuggable. */
val isDebug: Boolean
    @JvmName("isDebugProperty")
    get() = isDebug()

fun isDebug(): Boolean = (ctxApp.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

val ioDispatcher: CoroutineDispatcher get() = Dispatchers.IO

val mainDispatcher: CoroutineDispatcher get() = Dispatchers.Main

/** Application-wide scope; a failing child does not cancel the others. */
val scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
