package com.velbevan.workplus.encryption

/**
 * How bytes are written as text: as they are (UTF-8), in Base64, or in lowercase hex.
 */
enum class DataFormat {
    PLAIN,
    BASE64,
    HEX
}
