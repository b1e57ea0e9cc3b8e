package com.velbevan.workplus.module.contact.inter

import com.selnotro.atwork.infrastructure.model.ShowListItem

/** Told when the remove button of a selected-contact item is tapped. */
interface OnSelectedContactRemoveListener {
    fun onRemove(contact: ShowListItem)
}
