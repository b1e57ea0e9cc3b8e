package com.selnotro.atwork.infrastructure.model.workbench

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent

/** A workbench card that shows a list of items fetched from its content url. */
class WorkbenchListTypeCard(
    @SerializedName("content_url")
    var contentUrl: String? = null,
    /** How many items to show at most. */
    @SerializedName("list_count")
    var listCount: Int = 3,
) : WorkbenchCard() {

    /** The content fetched last (not stored with the card). */
    @Transient
    var workbenchCardContent: WorkbenchListContent? = null

    /** [workbenchCardContent], untyped. */
    var cardContent: Any?
        get() = workbenchCardContent
        set(value) {
            workbenchCardContent = value as? WorkbenchListContent
        }

    fun isContentDataEmpty(): Boolean = workbenchCardContent?.itemList.isNullOrEmpty()

    override fun supportNotice(): Boolean = false
}
