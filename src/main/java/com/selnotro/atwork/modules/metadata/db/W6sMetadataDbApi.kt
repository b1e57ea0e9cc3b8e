/*
 * Synchronous wrappers over MetadataRepository that convert between W6sMetadata and the
 * repository's data form, keyed by category and property. The manager uses them to load, store and
 * search the local copy of metadata.
 */
package com.selnotro.atwork.modules.metadata.db

import com.velbevan.db.service.repository.MetadataRepository
import com.selnotro.atwork.infrastructure.model.metadata.W6sMetadata
import com.selnotro.atwork.infrastructure.model.metadata.data.toW6sMetadata
import com.selnotro.atwork.infrastructure.model.metadata.data.toW6sMetadataData

internal fun localPutMetadataSync(metadata: W6sMetadata): Boolean {
    return MetadataRepository.insertOrUpdateMetadata(toW6sMetadataData(metadata))
}

internal fun localPutMetadataListSync(
    category: String,
    property: String,
    metadataList: List<W6sMetadata>
) {
    // The whole list is converted first and handed to the repository in one batch call for this
    // category and property.
    MetadataRepository.batchInsertMetaDataListAndClean(
        category,
        property,
        metadataList = metadataList.map { toW6sMetadataData(it) })
}


internal fun localGetMetaDataListSync(category: String, property: String): List<W6sMetadata> {
    return MetadataRepository.queryMetadataList(category, property).map { toW6sMetadata(it) }
}

internal fun localSearchMetaDataListSync(category: String, property: String, searchable: String): List<W6sMetadata> {
    return MetadataRepository.searchMetadataList(category, property, searchable).map { toW6sMetadata(it) }
}

/**
 * Same as the single-string search, but passes several search strings to the repository at once.
 */
internal fun localSearchMetaDataListSync(category: String, property: String, searchables: List<String>): List<W6sMetadata> {
    return MetadataRepository.searchMetadataList(category, property, searchables).map { toW6sMetadata(it) }
}
