package com.velbevan.workplus.adapter

import com.velbevan.workplus.ui.component.item.CommonTextLabelItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** The holder of one text label item. */
class DocItemVH(val docItem: CommonTextLabelItemView) : BaseViewHolder(docItem)
