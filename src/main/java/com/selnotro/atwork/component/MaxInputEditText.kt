package com.selnotro.atwork.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.selnotro.atwork.utils.EditTextUtil

/** A text field that takes at most a given length of text. */
class MaxInputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    /** Keeps the text to max (a Chinese character counting 2); what goes beyond is cut off, with tip shown when showTip. */
    fun setMaxInput(max: Int, showTip: Boolean, tip: String) = EditTextUtil.setEditTextMaxCharLengthInput(this, max, showTip, tip)
}
