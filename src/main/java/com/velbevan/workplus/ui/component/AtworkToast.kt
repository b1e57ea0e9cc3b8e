/*
 * Every text toast goes through show, which drops null or empty text and then builds a standard
 * Toast. showToast(config) instead builds a custom TextView with a rounded, mostly opaque black
 * background and an optional icon on its left. Both hand their work to runOnMain, which runs it at
 * once on the main thread or posts it to a Handler on the main looper. Context, strings and
 * resources all come from ctxApp, so callers pass only text, resource ids or a config.
 */
package com.velbevan.workplus.ui.component

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.w6s.ctxApp

/**
 * The app's toasts. They may be asked for from any thread and always show on the main thread;
 * empty texts show nothing.
 */
object AtworkToast {

    /**
     * Lazy, so the Handler is created on first use. It is bound to the main looper, so whatever
     * thread calls it, posted actions run on the UI thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showToast(text: String?) {
        show(text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLongToast(text: String?) {
        show(text, Toast.LENGTH_LONG)
    }

    @JvmStatic
    fun showResToast(@StringRes resId: Int) {
        // The string is resolved on the calling thread, before the switch to the main thread.
        show(ctxApp.getString(resId), Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showToast(@StringRes resId: Int) = showResToast(resId)

    /**
     * For callers that may run after their screen is gone: the text is read from the
     * application, not from the screen.
     */
    @JvmStatic
    fun sendToastDependOnActivity(@StringRes resId: Int) {
        showResToast(resId)
    }

    @JvmStatic
    fun showToast(config: AtworkToastConfig) {
        if (config.content.isNullOrEmpty()) {
            return
        }
        runOnMain {
            val context = ctxApp
            // Converts dp to px. At density 2.0 the default 12 dp gives 24 px of side padding and
            // 12 px of top and bottom padding.
            val density = context.resources.displayMetrics.density
            val padding = (config.paddingDp * density).toInt()
            val textView = TextView(context).apply {
                text = config.content
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(padding, padding / 2, padding, padding / 2)
                background = GradientDrawable().apply {
                    setColor(0xCC000000.toInt())
                    cornerRadius = 8 * density
                }
                config.iconRes?.let {
                    setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0)
                    compoundDrawablePadding = padding / 2
                }
            }
            // Setting a custom view on a Toast is deprecated API, hence the suppression.
            @Suppress("DEPRECATION")
            Toast(context).apply {
                view = textView
                duration = config.duration
                setGravity(config.gravity, config.xOffset, config.yOffset)
            }.show()
        }
    }

    private fun show(text: String?, duration: Int) {
        if (text.isNullOrEmpty()) {
            return
        }
        runOnMain { Toast.makeText(ctxApp, text, duration).show() }
    }

    private fun runOnMain(action: () -> Unit) {
        // Already on the main thread, the action runs inline, so the toast is created before this
        // call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }
}
