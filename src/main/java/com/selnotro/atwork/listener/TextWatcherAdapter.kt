package com.selnotro.atwork.listener

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher whose methods do nothing, so that subclasses override only what they need. */
open class TextWatcherAdapter : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {}
}
