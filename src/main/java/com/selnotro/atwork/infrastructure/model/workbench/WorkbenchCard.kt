package com.selnotro.atwork.infrastructure.model.workbench

import com.google.gson.annotations.SerializedName

/**
 * A card of a workbench. A card can show unread counts, fetched from its notice urls (by id).
 */
open class WorkbenchCard(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("type")
    var type: WorkbenchCardType? = null,
    @SerializedName("name")
    var name: String? = null,
    /** Shown only to admins. */
    @SerializedName("admin_display")
    var adminDisplay: Boolean = false,
    @SerializedName("notice_urls")
    var noticeDataUrlInfos: Map<String, String>? = null,
) {
    open fun supportNotice(): Boolean = !noticeDataUrlInfos.isNullOrEmpty()
}
