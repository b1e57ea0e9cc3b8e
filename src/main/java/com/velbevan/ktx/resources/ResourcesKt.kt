/*
 * Looks up a resource's entry name, giving null or an empty string when the lookup throws.
 */
package com.velbevan.ktx.resources

import android.content.res.Resources

fun Resources.getResourceEntryNameSafely(resId: Int): String {
    return getResourceEntryNameOrNull(resId) ?: ""
}

fun Resources.getResourceEntryNameOrNull(resId: Int): String? {
    return runCatching { getResourceEntryName(resId) }.getOrNull()

}
