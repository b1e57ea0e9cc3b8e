package com.selnotro.atwork.modules.main.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.w6s.ctxApp

/**
 * One entry of a "more" pop-up menu: its title, its icon (an image resource or an icon-font
 * glyph) and the action it stands for.
 */
class MainFabPopUpItem private constructor() {

    /** What the entry does. */
    enum class MainFabAction {
        BING_SEARCH, BING_RECYCLE, BING_BATCH_OPS, BING_SETTING,
        BING_URGE, BING_RECALL, BING_EDIT, BING_DELETE,
        TASK_TRANSFER, TASK_ADD_FIELD, TASK_DELETE,
    }

    @JvmField
    var mMainFabAction: MainFabAction? = null

    @JvmField
    var mTitle: String = ""

    /** Image shown above the title; null for none. */
    @JvmField
    @DrawableRes
    var mResTopId: Int? = null

    /** Icon-font glyph shown instead of the image; null for none. */
    @JvmField
    var mIconfont: String? = null

    fun setMainFabBottomAction(action: MainFabAction) = apply { mMainFabAction = action }

    fun setTitle(title: String) = apply { mTitle = title }

    fun setTitle(@StringRes title: Int) = apply { mTitle = ctxApp.getString(title) }

    fun setResTopId(@DrawableRes resTopId: Int) = apply { mResTopId = resTopId }

    fun setIconfont(iconfont: String?) = apply { mIconfont = iconfont }

    companion object {
        @JvmStatic
        fun newInstance() = MainFabPopUpItem()
    }
}
