package com.selnotro.atwork.modules.chat.util

import java.util.Locale

/** A play time counted in milliseconds, as minutes and seconds: 61000 gives "01:01". */
fun formatSecondsAsHHMM(playedMillis: Int): String {
    val seconds = playedMillis / 1000
    return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)
}
