/*
 * Holds one metadata entry whose identity is the triple of id, category and property. Refresh
 * time, the attribute map and searchable travel with it but never affect equality or hashing.
 */
package com.selnotro.atwork.infrastructure.model.metadata

class W6sMetadata(val id: String, val category: String, val property: String, var refreshTime: Long? = null, val metadata: HashMap<String, String>?, var searchable: String? = null) {

    /**
     * Two entries with the same triple but different refreshTime compare equal, so a HashSet keeps
     * only the first one added.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != W6sMetadata::class.java) return false

        other as W6sMetadata

        if (this.id != other.id) return false
        if (this.category != other.category) return false
        if (this.property != other.property) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + property.hashCode()
        return result
    }

    override fun toString(): String {
        return "W6sMetadata(id='$id', category='$category', property='$property', refreshTime=$refreshTime, metadata=$metadata, searchable=$searchable)"
    }
}
