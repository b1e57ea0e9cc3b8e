/*
 * View holder for an app information row.
 */
package com.selnotro.atwork.modules.appstore.ui.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.appstore.ui.component.AppInfoItemView

class AppInfoItemVH(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Null when the row's view is not an AppInfoItemView; callers must check.
     */
    val appInfoItemView: AppInfoItemView? = itemView as? AppInfoItemView
}
