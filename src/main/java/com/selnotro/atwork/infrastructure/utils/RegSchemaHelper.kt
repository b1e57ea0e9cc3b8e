package com.selnotro.atwork.infrastructure.utils

object RegSchemaHelper {

    private val URL_LINK = Regex("^(https?|ftp)://[^\\s/$.?#].[^\\s]*$", RegexOption.IGNORE_CASE)

    /** Whether the text is a web address starting with http://, https:// or ftp://. */
    @JvmStatic
    fun isUrlLink(text: String?): Boolean = !text.isNullOrBlank() && URL_LINK.matches(text.trim())
}
