package com.velbevan.workplus.ui.component.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

/**
 * Shows a view as a dialog at the top of the screen, across its width, without dimming what is
 * behind.
 */
object W6sTopPopupDialog {

    /**
     * Shows [view] at the top and returns the showing dialog (not shown when [context] is a
     * finishing screen).
     */
    @JvmStatic
    fun showTopDialog(context: Context, view: View): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.TOP)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        val activity = context as? Activity
        if (null == activity || (!activity.isFinishing && !activity.isDestroyed)) {
            dialog.show()
        }
        return dialog
    }
}
