/*
 * Clears a TextView's text or checks whether it has any.
 */
package com.velbevan.ktx.view

import android.widget.TextView

fun TextView.clearText() {
    setText("")
}

fun TextView.hasText(): Boolean {
    return text.isNotEmpty()
}
