/*
 * Marks a bundle as a bot incomplete substitute, and checks that mark, through the value "1" under
 * one key in its bundle params.
 */
package com.selnotro.atwork.modules.bot

import com.selnotro.atwork.infrastructure.model.app.AppBundles

/**
 * 是否被标记为机器人临时替身
 */
fun AppBundles.isBotIncompleteSubstitute(): Boolean {
    return "1" == mBundleParams?.get("bot_incomplete_substitute")
}

/**
 * 标记为机器人临时替身
 */
fun AppBundles.setBotIncompleteSubstitute() {
    if (mBundleParams == null) {
        mBundleParams = hashMapOf()
    }
    mBundleParams!!["bot_incomplete_substitute"] = "1"
}
