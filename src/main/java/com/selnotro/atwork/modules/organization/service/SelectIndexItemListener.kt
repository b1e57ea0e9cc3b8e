/*
 * Writes each clicked row index into the shared IntRef, so any code holding the same reference
 * sees the latest selection.
 */
package com.selnotro.atwork.modules.organization.service

import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

import kotlin.jvm.internal.Ref

class SelectIndexItemListener(private val itemSelectIndex: Ref.IntRef) : W6sSelectDialogFragment.OnClickItemListener {

    override fun onClick(position: Int, value: String) {
        itemSelectIndex.element = position
    }

}
