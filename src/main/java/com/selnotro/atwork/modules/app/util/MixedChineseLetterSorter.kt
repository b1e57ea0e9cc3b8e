/*
 * Sorts items by a name that the caller extracts. Names are first ranked by their first character:
 * special or empty, then digit, then letter or CJK. Names with a digit first compare only their
 * leading number. Letter names are split into runs of one character type: digit runs become Long,
 * letter runs are uppercased with Chinese characters replaced by FirstLetterUtil letters, and the
 * runs are compared one by one.
 */
package com.selnotro.atwork.modules.app.util

import com.selnotro.atwork.infrastructure.utils.FirstLetterUtil

/**
 * 中文+字母+數字的排序算法
 */
object MixedChineseLetterSorter {

    /**
     * 泛型排序方法，直接返回排序后的列表
     *
     * 排序规则：拼音/字母字典序，数字按数值比较，特殊字符最前
     *
     * @param list           要排序的原始数据列表
     * @param nameExtractor  提取名称字段的函数（类型为 (T) -> String）
     * @return 排序后的新列表
     */
    fun <T> sort(list: List<T>, nameExtractor: (T) -> String): List<T> {
        val comparator = createComparator(nameExtractor)
        // sortedWith is stable and returns a new list, so equal names keep their input order and
        // the input list is left as it was.
        return list.sortedWith(comparator)
    }

    // ********************* 内部逻辑 *********************

    /**
     * 根据 nameExtractor 动态创建对应类型的 Comparator
     */
    private fun <T> createComparator(nameExtractor: (T) -> String): Comparator<T> {
        return Comparator { o1, o2 ->
            val name1 = nameExtractor(o1)
            // The extractor runs on every comparison, so it is called many times per element.
            val name2 = nameExtractor(o2)
            compareNames(name1, name2)
        }
    }

    /**
     * 排序优先级：特殊字符 < 数字 < 中文/字母
     */
    private enum class CharType(val priority: Int) {
        SPECIAL(0),  // 最优先
        NUMBER(1),
        LETTER(2)
    }

    private fun compareNames(a: String, b: String): Int {
        val typeA = getFirstCharType(a)
        val typeB = getFirstCharType(b)

        // 按优先级排序：特殊字符 < 数字 < 中文/字母
        val priorityCompare = typeA.priority.compareTo(typeB.priority)
        // Example: "#a" against "1a" gives SPECIAL 0 against NUMBER 1, so "#a" comes first.
        if (priorityCompare != 0) return priorityCompare

        // 同类型时按类型分别比较
        return when (typeA) {
            // Compares the raw strings by UTF-16 code units. An empty name counts as SPECIAL and
            // precedes any other special name.
            CharType.SPECIAL -> a.compareTo(b) // ASCII字典序比较
            CharType.NUMBER -> compareNumbers(a, b)
            CharType.LETTER -> compareLetters(a, b)
        }
    }

    private fun compareLetters(a: String, b: String): Int {
        val partsA = splitIntoParts(a)
        val partsB = splitIntoParts(b)

        // 逐段比较 (处理中英文混合)
        val minLength = minOf(partsA.size, partsB.size)
        for (i in 0 until minLength) {
            val partA = partsA[i]
            val partB = partsB[i]

            val result = compareParts(partA, partB)
            if (result != 0) return result
        }

        // 如果前缀相同，段数少的排前面
        return partsA.size.compareTo(partsB.size)
    }

    /**
     * Example: "ab12李" gives "AB", 12L, then the letters for 李, because a type change starts a new
     * part.
     */
    private fun splitIntoParts(str: String): List<Any> {
        val parts = mutableListOf<Any>()
        var lastType: CharType? = null
        var currentPart = StringBuilder()

        str.forEachIndexed { _, char ->
            val currentType = when {
                char.isDigit() -> CharType.NUMBER
                isChinese(char) || char.isLetter() -> CharType.LETTER
                else -> CharType.SPECIAL
            }

            if (currentType != lastType) {
                if (currentPart.isNotEmpty()) {
                    // currentPart is non-empty only after some character has set lastType, so the
                    // !! holds here.
                    parts.add(parsePart(currentPart.toString(), lastType!!))
                }
                currentPart = StringBuilder()
                lastType = currentType
            }

            currentPart.append(char)
        }

        // 添加最后一段
        if (currentPart.isNotEmpty()) {
            parts.add(parsePart(currentPart.toString(), lastType!!))
        }

        return parts
    }

    private fun parsePart(part: String, type: CharType): Any {
        return when (type) {
            // A digit run too long for Long becomes 0L.
            CharType.NUMBER -> part.toLongOrNull() ?: 0L // 数字解析
            CharType.LETTER -> toPinyinInitials(part)    // 中文转拼音
            CharType.SPECIAL -> part          // 特殊字符保留原样
        }
    }

    private fun compareParts(a: Any, b: Any): Int {
        return when {
            a is Long && b is Long -> a.compareTo(b)
            a is String && b is String -> a.compareTo(b) // 已转为拼音/字母，按字典序
            // A number part sorts before a string part. SPECIAL parts are strings, so they compare
            // directly against letter parts.
            a is Long -> -1
            else -> 1
        }
    }


    /**
     * 将混合文本转为拼音和大写英文字母 (示例：aAB李 -> AAB李的拼音)
     */
    private fun toPinyinInitials(text: String): String {
        return buildString {
            for (char in text) {
                when {
                    // Uppercasing makes "a" and "A" compare equal.
                    isChinese(char) -> append(getPinyinInitial(char))
                    else -> append(char.uppercaseChar())
                }
            }
        }
    }

    // 拼音首字母获取方法
    private fun getPinyinInitial(c: Char): String = FirstLetterUtil.getFullLetter(c.toString())


    private fun getFirstCharType(text: String): CharType {
        return text.firstOrNull()?.let {
            when {
                it.isDigit() -> CharType.NUMBER
                isChinese(it) || it.isLetter() -> CharType.LETTER
                else -> CharType.SPECIAL
            }
        } ?: CharType.SPECIAL
    }

    private fun compareNumbers(a: String, b: String): Int {
        val numA = a.takeWhile { it.isDigit() }.toLongOrNull() ?: Long.MIN_VALUE
        val numB = b.takeWhile { it.isDigit() }.toLongOrNull() ?: Long.MIN_VALUE
        // Only the leading digit run counts, so "12b" and "12a" compare equal and keep input
        // order. "9" sorts before "10", unlike string order. A run too long for Long becomes
        // Long.MIN_VALUE and sorts first.
        return numA.compareTo(numB)
    }

    /**
     * Covers only the basic CJK Unified Ideographs block. Other characters still count as letters
     * through isLetter.
     */
    private fun isChinese(c: Char) = c.code in 0x4E00..0x9FFF
}
