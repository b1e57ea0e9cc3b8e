/*
 * Mirrors W6sMetadata field for field for JSON. Gson's SerializedName binds id to "category_id"
 * and the other fields to snake_case keys. Unlike W6sMetadata, its equality covers all six fields.
 */
package com.selnotro.atwork.infrastructure.model.metadata.data

import com.google.gson.annotations.SerializedName

/**
 * W6sMetadata 的数据表示
 * 包含参数与 W6sMetadata 相同
 */
class W6sMetadataData(@SerializedName("category_id") var id: String,
                      @SerializedName("category") var category: String,
                      @SerializedName("property") var property: String,
                      @SerializedName("refresh_time") var refreshTime: Long?,
                      @SerializedName("metadata") val metadata: HashMap<String, String>?,
                      @SerializedName("searchable") var searchable: String?) {

    /**
     * Two W6sMetadata objects that are equal can convert to data objects that are not. For
     * example, both have the same id, category and property but refreshTime 1 versus 2.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is W6sMetadataData) return false

        if (this.id != other.id) return false
        if (this.category != other.category) return false
        if (this.property != other.property) return false
        if (this.refreshTime != other.refreshTime) return false
        if (this.metadata != other.metadata) return false
        if (this.searchable != other.searchable) return false

        return true
    }

    /**
     * Null fields contribute 0. The metadata map's hash depends on its entries, so editing the map
     * while the object is a hash key changes its bucket.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + property.hashCode()
        result = 31 * result + (refreshTime?.hashCode() ?: 0)
        result = 31 * result + (metadata?.hashCode() ?: 0)
        result = 31 * result + (searchable?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "W6sMetadataData(id=$id, category=$category, property=$property, refreshTime=$refreshTime, metadata=$metadata, searchable=$searchable)"
    }


}
