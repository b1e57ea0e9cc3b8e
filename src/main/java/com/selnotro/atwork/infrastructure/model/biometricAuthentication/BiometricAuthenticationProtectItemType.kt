package com.selnotro.atwork.infrastructure.model.biometricAuthentication

/**
 * What a biometric check can protect. Each kind is one bit, so the user's choice is kept as a bit
 * mask.
 */
enum class BiometricAuthenticationProtectItemType(private val bit: Int) {
    /** Protected whatever the user chose (e.g. anonymous chats). */
    FORCE(1),
    FAVORITE(1 shl 1),
    WALLET(1 shl 2),
    CIRCLE(1 shl 3);

    fun intValue(): Int = bit

    /** The tag an activity carries to say it is protected by this kind. */
    fun transferToActivityTag(): String = "bio_auth_protect_" + name.lowercase()

    companion object {
        /** Every kind protected: the default choice. */
        @JvmField
        val all: Int = values().fold(0) { mask, type -> mask or type.bit }
    }
}
