@file:JvmName("W6sMetadataConverters")

package com.selnotro.atwork.infrastructure.model.metadata.data

import com.selnotro.atwork.infrastructure.model.metadata.W6sMetadata

/** The conversions of W6sMetadataSerialization, called as plain functions (e.g. in a map). */
fun toW6sMetadataData(metadata: W6sMetadata): W6sMetadataData = serializeW6sMetadata(metadata)

fun toW6sMetadata(metadataData: W6sMetadataData): W6sMetadata = deserializeW6sMetadata(metadataData)
