/*
 * Tells which customer build is running by comparing the build profile with fixed names, ignoring
 * case.
 */
package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/**
 * Builds made for particular customers, told apart by the build profile
 * ([AtworkConfig.PROFILE]).
 */
object CustomerHelper {

    /**
     * For example, a profile of "SEPRO" matches "sepro".
     */
    private fun isProfile(name: String): Boolean = AtworkConfig.PROFILE.equals(name, ignoreCase = true)

    /**
     * The context is unused; the answer depends only on AtworkConfig.PROFILE, so it can't change
     * while the app runs.
     */
    @JvmStatic
    fun isSePro(context: Context?): Boolean = isProfile("sepro")

    @JvmStatic
    fun isRfchina(context: Context?): Boolean = isProfile("rfchina")

    @JvmStatic
    fun isWeVGC(context: Context?): Boolean = isProfile("wevgc")

    @JvmStatic
    fun isRealHcbm(context: Context?): Boolean = isProfile("hcbm")
}
