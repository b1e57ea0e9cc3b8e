package com.velbevan.workplus.ui.component.dialogFragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's own dialogs: a window without title that fills the screen and has a
 * transparent background, so the subclass's layout draws both its panel and the backdrop (and
 * closes itself on backdrop taps where it wants to).
 */
open class BasicUIDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this@BasicUIDialogFragment.getNavigationBarColor()?.let { navigationBarColor = it }
        }
    }

    /**
     * The colour for the navigation bar while the dialog shows, or null to keep the screen's.
     */
    @ColorInt
    open fun getNavigationBarColor(): Int? = null
}
