/*
 * Splits a search string into terms on spaces, ASCII commas, full-width commas and the enumeration
 * comma.
 */
package com.selnotro.atwork.modules.search

class SearchUnionSeparator {

    companion object {
        private val searchUnionSeparators = setOf(
            " ", // 空格
            ",",  // 英文逗号
            "，", // 中文逗号
            "、" // 顿号
        )

        @JvmStatic
        fun splictSelectParams(searchParams: String): Array<String> {
            val union = searchUnionSeparators.joinToString(separator = "|") { Regex.escape(it) }

            // Whitespace around each separator is absorbed and blank pieces are dropped, so "a ,
            // ,b" gives [a, b].
            val userIds = searchParams.split("\\s*($union)\\s*".toRegex())
                .filter { it.isNotBlank() }
                .toTypedArray()

            return userIds
        }

    }
}
