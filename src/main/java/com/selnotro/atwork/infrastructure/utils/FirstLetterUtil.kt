package com.selnotro.atwork.infrastructure.utils

import android.icu.text.Transliterator

/** Pinyin of Chinese text, for sorting and indexing. */
object FirstLetterUtil {

    private val toLatin: Transliterator by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower") }

    /** The text in pinyin without tones and spaces, e.g. "中国" gives "zhongguo"; other text as it is, in lower case. */
    @JvmStatic
    fun getFullLetter(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return toLatin.transliterate(text).replace(" ", "")
    }
}
