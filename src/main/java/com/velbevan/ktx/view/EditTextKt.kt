/*
 * Moves the cursor to the end, optionally after replacing the text, and limits key input to
 * hexadecimal digits.
 */
package com.velbevan.ktx.view

import android.text.method.DigitsKeyListener
import android.widget.EditText

fun EditText.setTextAndLastSelection(text: CharSequence?) {
    setText(text)
    setLastSelection()
}

fun EditText.setLastSelection() {
    setSelection(length())
}

fun EditText.setLegalColorValue() {
    keyListener = DigitsKeyListener.getInstance("0123456789abcdefABCDEF")
}
