/*
 * View holder for an app screenshot item.
 */
package com.selnotro.atwork.modules.appstore.ui.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.appstore.ui.component.AppScreenshotView

class ScreenshotVH(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Null when the item's view is not an AppScreenshotView; callers must check.
     */
    val appScreenshotView: AppScreenshotView? = itemView as? AppScreenshotView
}
