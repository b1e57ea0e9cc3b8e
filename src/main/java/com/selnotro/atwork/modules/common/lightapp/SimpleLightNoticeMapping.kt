package com.selnotro.atwork.modules.common.lightapp

/**
 * Where a light app's notice is fetched ([noticeUrl]) and on which tabs of the main screen it
 * shows ([fragmentIds]), for the app [appId].
 */
class SimpleLightNoticeMapping private constructor(
    val noticeUrl: String,
    val fragmentIds: List<String>,
    val appId: String,
) {
    companion object {
        @JvmStatic
        fun createInstance(noticeUrl: String, fragmentIds: List<String>, appId: String) =
            SimpleLightNoticeMapping(noticeUrl, fragmentIds.filter { it.isNotEmpty() }, appId)

        @JvmStatic
        fun createInstance(noticeUrl: String, fragmentId: String, appId: String) =
            createInstance(noticeUrl, listOf(fragmentId), appId)
    }
}
