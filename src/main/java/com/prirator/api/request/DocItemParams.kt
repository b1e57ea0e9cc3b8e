package com.prirator.api.request

/** How a list shows its document rows: which list (adapterType) they belong to. */
class DocItemParams private constructor() {

    /** The list the rows are in, e.g. "RecentUse", "Favorite", "Share". */
    var adapterType: String = ""

    class Builder {
        private val params = DocItemParams()

        fun adapterType(adapterType: String) = apply { params.adapterType = adapterType }

        fun build(): DocItemParams = params
    }
}
