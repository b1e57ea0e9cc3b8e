/*
 * Converts between the domain W6sMetadata and its JSON form by copying the six fields
 * positionally. The two extension functions only delegate to the top-level functions.
 */
package com.selnotro.atwork.infrastructure.model.metadata.data

import com.selnotro.atwork.infrastructure.model.metadata.W6sMetadata

fun deserializeW6sMetadata(metadataData: W6sMetadataData): W6sMetadata {

    return W6sMetadata(metadataData.id, metadataData.category, metadataData.property, metadataData.refreshTime, metadataData.metadata, metadataData.searchable)
}

/**
 * The map reference is passed through as is, so both objects share one metadata map and edits
 * through either are visible in both.
 */
fun serializeW6sMetadata(metadata: W6sMetadata): W6sMetadataData {

    return W6sMetadataData(metadata.id, metadata.category, metadata.property, metadata.refreshTime, metadata.metadata, metadata.searchable)
}


fun W6sMetadata.toW6sMetadataData(): W6sMetadataData {
    return serializeW6sMetadata(this)
}

fun W6sMetadataData.toW6sMetadata(): W6sMetadata {
    return deserializeW6sMetadata(this)
}
