/*
 * Returns MD5Utils.md5ToHex of the receiver string, as an extension call.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils

fun String.md5(): String {
    return MD5Utils.md5ToHex(this)
}
