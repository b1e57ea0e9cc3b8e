/*
 * Tags click records with a category that converts to and from an integer code: each constant's
 * initValue returns its code and the companion valueOf(Int) maps a code back, turning any code but
 * 1 or 2 into UNKNOWN.
 */
package com.selnotro.atwork.infrastructure.model.clickStatistics

enum class Type {
    NEWS_SUMMARY {
         override fun initValue() = 2
    },
    APP {
        override fun initValue() = 1
    },
    UNKNOWN {
         override fun initValue() = -1
     };
    abstract fun initValue(): Int

    companion object {
        fun valueOf(type: Int): Type {
            return when(type) {
                1 -> APP
                2 -> NEWS_SUMMARY
                else -> UNKNOWN
            }
        }
    }

}
