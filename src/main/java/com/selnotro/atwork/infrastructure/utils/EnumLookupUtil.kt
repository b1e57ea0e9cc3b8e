package com.selnotro.atwork.infrastructure.utils

object EnumLookupUtil {

    /** The constant of the enum with this name, or null when there is none. */
    @JvmStatic
    fun <E : Enum<E>> lookup(enumClass: Class<E>, name: String?): E? {
        name ?: return null
        return enumClass.enumConstants?.firstOrNull { it.name == name }
    }
}
