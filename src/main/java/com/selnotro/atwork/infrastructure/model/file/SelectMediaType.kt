package com.selnotro.atwork.infrastructure.model.file

/**
 * Which media the picker offers.
 */
enum class SelectMediaType {
    IMAGE,
    GIF,
    VIDEO
}
