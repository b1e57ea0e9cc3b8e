/*
 * URL-encodes a string as UTF-8 form data, where spaces become plus signs.
 */
package com.velbevan.ktx.url

import java.net.URLEncoder

fun String.urlEncode(): String {
    return URLEncoder.encode(this, "utf-8")
}
