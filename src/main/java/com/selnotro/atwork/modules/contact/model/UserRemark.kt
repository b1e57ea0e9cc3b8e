/*
 * Converts user remarks to and from generic metadata records tagged with category "user" and
 * property "remark", with the remarked name, pinyin and initial kept as map entries. The reverse
 * conversion checks the tags and the name, and the OrNull variant turns any failure into null.
 */
package com.selnotro.atwork.modules.contact.model

import com.selnotro.atwork.infrastructure.model.contact.UserRemark
import com.selnotro.atwork.infrastructure.model.metadata.W6sMetadata

import kotlin.collections.hashMapOf
import kotlin.text.equals

fun UserRemark.toW6sMetadata(): W6sMetadata {
    // Pinyin and initial are added only when present, so a missing one reads back as null.
    val metaDataMap = hashMapOf("name" to nameRemarked).apply {
        pinyin?.let { put("pinyin", it) }
        initial?.let { put("initial", it) }
    }

    return W6sMetadata(userId, "user", "remark", metadata = metaDataMap, searchable = searchable)
}

fun W6sMetadata.toUserRemarkOrNull(): UserRemark? {
    return runCatching {
        toUserRemark()
    }.getOrNull()
}

fun W6sMetadata.toUserRemark(): UserRemark {
    val metaDataMap = this.metadata

    val name = metaDataMap?.get("name")

    // check and checkNotNull throw IllegalStateException; the tags compare case-insensitively.
    check("user".equals(category, true))
    check("remark".equals(property, true))
    checkNotNull(name)

    return UserRemark(
        id,
        nameRemarked = name,
        pinyin = metaDataMap?.get("pinyin"),
        initial = metaDataMap?.get("initial")
    )
}
