/*
 * Binds one row of a list card, filling the title, an optional subtitle and an icon from a
 * WorkbenchListItem. The icon's enlarged-text-size handling is applied once, at construction.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.utils.WorkplusTextSizeChangeHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ComponentWorkbenchItemList1Binding
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.infrastructure.utils.StringUtils

class WorkbenchListCard1ItemView : RelativeLayout {

    private val binding: ComponentWorkbenchItemList1Binding = inflate(ComponentWorkbenchItemList1Binding::inflate)

    constructor(context: Context?) : super(context) {
        findViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        WorkplusTextSizeChangeHelper.handleViewEnlargedTextSizeStatus(binding.ivIcon)

    }

    fun refreshView(workbenchListItem: WorkbenchListItem) {
        binding.tvTitle.text = workbenchListItem.title


        // Visibility is set on both branches, so a later call with a subtitle shows a view an
        // earlier empty one hid; GONE also drops its space.
        if (StringUtils.isEmpty(workbenchListItem.subTitle)) {
            binding.tvSubTitle.visibility = View.GONE
        } else {
            binding.tvSubTitle.text = workbenchListItem.subTitle
            binding.tvSubTitle.visibility = View.VISIBLE
        }

        // The icon is resolved from its type and value, with the loading mipmap as placeholder.
        binding.ivIcon.refreshIconView(workbenchListItem.iconType, workbenchListItem.iconValue, R.mipmap.appstore_loading_icon_size)
    }


}
