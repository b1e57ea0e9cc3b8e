/*
 * Gives mail screens a common AppCompat base, with a helper that sets a layout resource.
 */
package com.melletix.k9.ui.base

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the mail screens.
 */
abstract class K9Activity : AppCompatActivity() {

    protected fun setLayout(@LayoutRes layoutRes: Int) {
        setContentView(layoutRes)
    }
}
