package com.selnotro.atwork.infrastructure.model.metadata.data

/**
 * Yields one attribute per entry, in the map's iteration order.
 */
fun Map<String, String>.toW6sMetadataAttributes0(): List<W6sMetadataAttribute0> {
    return map { it.toPair().toW6sMetadataAttribute0() }
}

fun Pair<String, String>.toW6sMetadataAttribute0(): W6sMetadataAttribute0 {
    return W6sMetadataAttribute0(this.first, this.second)
}
