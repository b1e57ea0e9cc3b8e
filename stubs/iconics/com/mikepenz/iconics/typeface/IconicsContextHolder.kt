// Added to Iconics 5.3.0 (served): IconicsContextHolder of later 5.x, over 5.3.0's IconicsHolder.
package com.mikepenz.iconics.typeface

import android.content.Context

/** The application context Iconics was initialised with. */
object IconicsContextHolder {
    @JvmStatic
    fun getApplicationContext(): Context = IconicsHolder.applicationContext
}
