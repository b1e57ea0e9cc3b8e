/*
 * Builds random nonce strings from a given character list; the shortest overloads default to six
 * digits.
 */
package com.selnotro.atwork.infrastructure.utils.encryption

import kotlin.ranges.CharRange

private val number = '0'..'9'

private val lowerCase = 'a'..'z'

private val upperCase = 'A'..'Z'

val alphabet = lowerCase + upperCase + number

fun nonce(): String {
    return nonce(6)
}

fun nonce(len: Int): String {
    return nonce(number, len)
}

fun nonce(
    range: CharRange,
    len: Int
): String {
    return nonce(range.toList(), len)
}

fun nonce(
    range: List<Char>,
    len: Int
): String {
    // Each of the len characters is drawn independently from range.
    return CharArray(len) { range.random() }.joinToString("").padStart(len, '0')
}
