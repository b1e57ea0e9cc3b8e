package com.selnotro.atwork.modules.emblem.inter

import com.w6s.model.emblem.EmblemShowItem

/** Told when an emblem (or avatar portrait) of a list is tapped. */
interface OnEmblemSelectedListener {
    fun onEmblemSelected(item: EmblemShowItem)
}
