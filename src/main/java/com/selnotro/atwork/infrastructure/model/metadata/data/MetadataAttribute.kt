/*
 * Turns each map entry into one W6sMetadataAttribute of key then value, in the map's iteration
 * order.
 */
package com.selnotro.atwork.infrastructure.model.metadata.data

fun Map<String, String>.toW6sMetadataAttributes(): List<W6sMetadataAttribute> {
    return map { it.toPair().toW6sMetadataAttribute() }
}

fun Pair<String, String>.toW6sMetadataAttribute(): W6sMetadataAttribute {
    return W6sMetadataAttribute(this.first, this.second)
}
