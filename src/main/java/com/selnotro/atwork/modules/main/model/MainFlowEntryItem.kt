package com.selnotro.atwork.modules.main.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selnotro.atwork.infrastructure.model.app.Widget
import com.w6s.ctxApp

/**
 * One entry of the main screen's entry rows (above the chat list, in the title bar, in the "more"
 * pop-ups): the action, its title and its icon (image resources, an icon-font glyph, or a media
 * id for widgets).
 */
class MainFlowEntryItem private constructor() {

    var mainFlowEntryAction: MainFlowEntryAction? = null
        private set

    var title: String = ""
        private set

    /** Image above the title; -1 for none. */
    @DrawableRes
    var resTopId: Int = -1
        private set

    /** Image below (behind) the title; -1 for none. */
    @DrawableRes
    var resBottomId: Int = -1
        private set

    /** The icon-font glyph, as the string resource holding it; -1 for none. */
    @StringRes
    var iconfont: Int = -1
        private set

    /** The widget of a WIDGET entry. */
    var widget: Widget? = null
        private set

    /** Media id of the icon of a widget entry. */
    var mediaId: String? = null
        private set

    /** Icon size in dp; 0 for the default. */
    var sizeDp: Int = 0
        private set

    fun setMainFabBottomAction(action: MainFlowEntryAction) = apply { mainFlowEntryAction = action }

    fun setTitle(title: String) = apply { this.title = title }

    fun setTitle(@StringRes title: Int) = apply { this.title = ctxApp.getString(title) }

    fun setResTopId(@DrawableRes resTopId: Int) = apply { this.resTopId = resTopId }

    fun setResBottomId(@DrawableRes resBottomId: Int) = apply { this.resBottomId = resBottomId }

    fun setIconfont(@StringRes iconfont: Int) = apply { this.iconfont = iconfont }

    fun setWidget(widget: Widget?) = apply { this.widget = widget }

    fun setMediaId(mediaId: String?) = apply { this.mediaId = mediaId }

    fun setSizeDp(sizeDp: Int) = apply { this.sizeDp = sizeDp }

    companion object {
        @JvmStatic
        fun newInstance() = MainFlowEntryItem()
    }
}
