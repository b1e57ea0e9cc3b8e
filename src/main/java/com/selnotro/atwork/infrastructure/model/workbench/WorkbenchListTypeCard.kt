package com.selnotro.atwork.infrastructure.model.workbench

import com.google.gson.annotations.SerializedName

/** A workbench card that shows a list of items fetched from its content url. */
class WorkbenchListTypeCard(
    @SerializedName("content_url")
    var contentUrl: String? = null,
    /** How many items to show at most. */
    @SerializedName("list_count")
    var listCount: Int = 3,
) : WorkbenchCard() {

    /** The content fetched last. */
    @Transient
    var cardContent: Any? = null

    fun isContentDataEmpty(): Boolean {
        val content = cardContent
        return content == null || (content is com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent && content.itemList.isNullOrEmpty())
    }

    override fun supportNotice(): Boolean = false
}
