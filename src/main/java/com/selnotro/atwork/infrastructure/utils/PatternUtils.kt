/*
 * Checks the trimmed text against Android's email address pattern; null or blank text gives false.
 */
package com.selnotro.atwork.infrastructure.utils

import android.util.Patterns

object PatternUtils {

    @JvmStatic
    fun isEmail(text: String?): Boolean = !text.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches()
}
