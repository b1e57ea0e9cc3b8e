package com.prirator.api.request

/** How a list shows its document rows: which list (adapterType) they belong to, and whether it is the favourites. */
class DocItemParams private constructor() {

    /** The list the rows are in, e.g. "RecentUse", "Favorite", "Share". */
    @set:JvmName("assignAdapterType")
    var adapterType: String = ""

    /** The rows are the user's favourites (their mark takes them out of the list). */
    var isFavorite: Boolean = false
        private set

    fun setAdapterType(adapterType: String) {
        this.adapterType = adapterType
    }

    fun setFavorite(favorite: Boolean) {
        isFavorite = favorite
    }

    class Builder {
        private val params = DocItemParams()

        fun adapterType(adapterType: String) = apply { params.adapterType = adapterType }

        fun build(): DocItemParams = params
    }
}
