package com.selnotro.atwork.modules.task.component

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/** The bottom sheets of the task screens: a dialog at the bottom, as wide as the screen. */
object TaskBottomPopDialog {

    /** Shows [content] in a bottom dialog; the caller looks its views up on the dialog. */
    @JvmStatic
    fun showBottomDialog(context: Context, content: View): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(content)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
        dialog.show()
        return dialog
    }
}
