/*
 * Lets Java callers treat a null collection the same as an empty one.
 */
package com.selnotro.db.util

object ListUtil {

    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()
}
