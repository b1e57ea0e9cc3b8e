package com.selnotro.atwork.infrastructure.utils

import com.selnotro.atwork.infrastructure.model.ShowListItem

object ContactHelper {

    /** The name to show for the contact. */
    @JvmStatic
    fun getContactName(contact: ShowListItem?): String = contact?.title ?: ""
}
