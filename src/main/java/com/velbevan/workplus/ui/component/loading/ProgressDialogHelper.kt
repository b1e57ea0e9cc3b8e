package com.velbevan.workplus.ui.component.loading

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * A blocking "loading" dialog over a screen: a spinner (or a turning icon) with an optional text.
 * Without a usable screen it shows nothing.
 */
class ProgressDialogHelper(private val context: Context?) {

    private var dialog: Dialog? = null

    private val handler = Handler(Looper.getMainLooper())

    private var pendingShow: Runnable? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    @JvmOverloads
    fun show(cancelable: Boolean = true) {
        showDialog(null, null, cancelable)
    }

    /**
     * Shows [text] under the spinner; with [delayMs] above 0 the dialog appears only if it is
     * not dismissed before then.
     */
    @JvmOverloads
    fun show(text: String?, cancelable: Boolean = true, delayMs: Int = 0) {
        if (delayMs > 0) {
            cancelPending()
            val runnable = Runnable {
                pendingShow = null
                showDialog(null, text, cancelable)
            }
            pendingShow = runnable
            handler.postDelayed(runnable, delayMs.toLong())
            return
        }
        showDialog(null, text, cancelable)
    }

    /**
     * Shows [iconRes] turning in place of the spinner, with [text] under it when not empty.
     */
    fun show(@DrawableRes iconRes: Int, text: String?) {
        showDialog(iconRes, text, true)
    }

    fun dismiss() {
        cancelPending()
        val current = dialog ?: return
        dialog = null
        if (current.isShowing && !isScreenGone()) {
            current.dismiss()
        }
    }

    private fun cancelPending() {
        pendingShow?.let { handler.removeCallbacks(it) }
        pendingShow = null
    }

    private fun isScreenGone(): Boolean {
        val activity = context as? Activity ?: return false
        return activity.isFinishing || activity.isDestroyed
    }

    private fun showDialog(@DrawableRes iconRes: Int?, text: String?, cancelable: Boolean) {
        val context = context ?: return
        if (isScreenGone()) {
            return
        }
        dismiss()

        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(0xB3000000.toInt())
                cornerRadius = 8 * density
            }
        }

        val indicator: View = if (null != iconRes) {
            ImageView(context).apply {
                setImageResource(iconRes)
                startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    duration = 1000
                    repeatCount = Animation.INFINITE
                    interpolator = LinearInterpolator()
                })
            }
        } else {
            ProgressBar(context)
        }
        content.addView(indicator)

        if (!text.isNullOrEmpty()) {
            content.addView(TextView(context).apply {
                this.text = text
                setTextColor(Color.WHITE)
                setPadding(0, padding / 2, 0, 0)
            })
        }

        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(cancelable)
            setCanceledOnTouchOutside(false)
            show()
        }
    }
}
