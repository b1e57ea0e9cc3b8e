package com.selnotro.atwork.modules.bing.component

import android.content.Context
import android.widget.LinearLayout
import com.selnotro.atwork.databinding.TemBingTextBinding
import com.velbevan.ktx.viewbinding.nonreflection.inflate

/** One line of text in a bing's reply list (emoji shown as pictures). */
class BingTextItem(context: Context) : LinearLayout(context) {

    private val binding = inflate(TemBingTextBinding::inflate)

    /** The text shown. */
    var textContent: String
        get() = binding.tvTextLabel.text?.toString() ?: ""
        set(value) {
            binding.tvTextLabel.text = value
        }
}
