package com.selnotro.atwork.modules.wallet_1.service

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.encryption.W6sAsymmetricEncryption

/** The keys that the wallet's answers are encrypted (aes_key) and signed (sign_key) with. */
class WalletAesSignKey(val aes_key: String?, val sign_key: String?)

/** The device's keys, as the server issued them with the device secret; null before there is one. */
fun Context.getAesSignKeySync(): WalletAesSignKey? =
    runCatching { W6sAsymmetricEncryption.getDeviceAuthKey(this) }.getOrNull()?.let { WalletAesSignKey(it.aesKey, it.signKey) }
