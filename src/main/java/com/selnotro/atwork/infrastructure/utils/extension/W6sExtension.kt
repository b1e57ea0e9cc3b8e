/*
 * Small helpers for unpacking org.json values into Kotlin collections, slicing lists with clamped
 * indices, reaching the application context, and turning color or string values into Android
 * colors, drawables and text. Each function is independent and keeps no state. debounceWork sends
 * a plain lambda through the same ClickGuard wrapper used for clicks.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.selnotro.atwork.infrastructure.utils.ClickGuard
import com.w6s.base.BasicApplication

import org.json.JSONArray
import org.json.JSONObject

/**
 * Copies each top-level key with its raw opt value, so nested objects and arrays stay as
 * JSONObject or JSONArray, and JSON nulls arrive as JSONObject.NULL rather than Kotlin null.
 */
fun JSONObject.mapMap(): Map<String, Any?> {
    val map = HashMap<String, Any?>()

    for (key in keys()) {
        map[key] = opt(key)
    }

    return map
}


fun <T> List<T>.subListSafely(fromIndex: Int, toIndex: Int): List<T> {
    if (this.isEmpty()) {
        return this
    }

    // Both bounds are clamped to 0..size, e.g. size 5 with (2, 10) gives subList(2, 5).
    val safeFromIndex = fromIndex.coerceIn(0, this.size)
    val safeToIndex = toIndex.coerceIn(0, this.size)

    return this.subList(safeFromIndex, safeToIndex)
}


/**
 * Elements that are not JSONObject are skipped silently, so positions in the result need not match
 * the array.
 */
fun JSONArray.mapJsonObjectList(): ArrayList<JSONObject> {
    val list = arrayListOf<JSONObject>()

    for (index in 0 until length()) {
        val value = opt(index)

        if (value is JSONObject) {
            list.add(value)
        }
    }

    return list
}


/**
 * Only real String elements are kept, so numbers or booleans are dropped, not converted.
 */
fun JSONArray.mapStringList(): ArrayList<String> {
    val list = arrayListOf<String>()

    for (index in 0 until length()) {
        val value = opt(index)

        if (value is String) {
            list.add(value)
        }
    }

    return list
}

/**
 * A null array, or one with no objects, runs the block zero times.
 */
fun JSONArray?.foreach(block: (JSONObject) -> Unit) {
    this?.mapJsonObjectList()?.forEach(block)
}

/**
 * The !! throws NullPointerException when baseApplication or its baseContext is null.
 */
val appContext: Context
    get() = BasicApplication.baseApplication?.baseContext!!

@ColorInt
fun Context.getColorCompat(
    @ColorRes id: Int
) = ContextCompat.getColor(this, id)

@ColorInt
fun @receiver:ColorRes Int.toColor(context: Context): Int = ContextCompat.getColor(context, this)

/**
 * Null or unparseable text such as "abc" makes Color.parseColor throw, and the catch returns
 * fallbackColor, which is transparent by default.
 */
@ColorInt
fun String?.toColorIntCompat(@ColorInt fallbackColor: Int = Color.TRANSPARENT) =
    try {
        Color.parseColor(this)
    } catch (e: Exception) {
        fallbackColor
    }

/**
 * Uses the default transparent fallback when the string is not a valid color.
 */
fun String.toColorStateListCompat(): ColorStateList {
    return ColorStateList.valueOf(toColorIntCompat())
}

fun String.toColorDrawable(): ColorDrawable {
    return ColorDrawable(toColorIntCompat())
}

fun @receiver:ColorInt Int.toColorDrawable(): ColorDrawable {
    return ColorDrawable(this)
}

fun @receiver:StringRes Int.resToString() = BasicApplication.getResourceString(this)

/**
 * runs the work through ClickGuard, so repeated triggers are debounced
 */
fun debounceWork(runnable: () -> Unit) {
    // Wraps the work as a click listener and calls it at once with a null view, so it passes
    // through the ClickGuard wrapper like a tap.
    ClickGuard.wrap {
        runnable()
    }.onClick(null)
}
