/*
 * Substring and null-or-empty checks that return null or a Boolean instead of throwing.
 */
package com.velbevan.ktx.string

fun String.subStringSafely(startIndex: Int, endIndex: Int): String? {
    return runCatching { substring(startIndex, endIndex) }.getOrNull()
}

fun CharSequence?.isNotNullAndEmpty(): Boolean {
    return !isNullOrEmpty()
}
