package com.velbevan.workplus.ui.component

import android.view.Gravity
import android.widget.Toast
import androidx.annotation.DrawableRes

/**
 * How one toast looks and where it shows: its text, position (gravity with x/y offsets in px),
 * duration (Toast.LENGTH_SHORT or LENGTH_LONG), inner padding in dp and an optional icon left of
 * the text.
 */
data class AtworkToastConfig(
    val content: String?,
    val gravity: Int = Gravity.CENTER,
    val xOffset: Int = 0,
    val yOffset: Int = 0,
    val duration: Int = Toast.LENGTH_SHORT,
    val paddingDp: Int = 12,
    @DrawableRes val iconRes: Int? = null
)
