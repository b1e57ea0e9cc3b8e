/*
 * Property delegates that store an Int or a nullable String in the owner's SharedPreferences,
 * keyed by the Kotlin property name.
 */
package com.selnotro.atwork.infrastructure.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun int(defaultValue: Int = 0) = object : ReadWriteProperty<SharedPreferencesOwner, Int> {
    override fun getValue(thisRef: SharedPreferencesOwner, property: KProperty<*>): Int =
        thisRef.sharedPreferences.getInt(property.name, defaultValue)

    // apply() queues the disk write asynchronously, while later reads through getValue see the new
    // value at once.
    override fun setValue(thisRef: SharedPreferencesOwner, property: KProperty<*>, value: Int) =
        thisRef.sharedPreferences
            .edit().putInt(property.name, value).apply()
}

/**
 * Renaming a delegated property changes its key, so previously stored values are no longer read.
 */
fun string(defaultValue: String? = null) = object : ReadWriteProperty<SharedPreferencesOwner, String?> {
    override fun getValue(thisRef: SharedPreferencesOwner, property: KProperty<*>): String? =
        thisRef.sharedPreferences.getString(property.name, defaultValue)

    override fun setValue(thisRef: SharedPreferencesOwner, property: KProperty<*>, value: String?) =
        thisRef.sharedPreferences
            .edit().putString(property.name, value).apply()
}
