/*
 * Shows or hides a watermark overlay on the player according to MediaPlayUIConfig. When it is
 * shown, the optional color string is parsed, white or a missing color is swapped for the
 * watermark_text_color resource, and alpha is forced to 99. The same content and color then go to
 * every one of the four text views found in the overlay.
 */
package com.velbevan.workplus.video.ui.activity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.velbevan.workplus.video.PlentifulCoreGSYVideoPlayer
import com.velbevan.workplus.video.model.MediaPlayUIConfig
import com.selnotro.watermark.R

/**
 * Only exactly Color.WHITE is replaced, which is also the fallback for an absent color. Alpha then
 * becomes 99 of 255 whatever the input's alpha, e.g. opaque red 0xFFFF0000 becomes 0x63FF0000.
 */
private fun getTextColor(context: Context, textColor: Int): Int {
    return ColorUtils.setAlphaComponent(
        /* color = */ textColor.let {
           if (textColor == Color.WHITE) {
              ContextCompat.getColor(context, R.color.watermark_text_color)
           } else it
        },
        /* alpha = */ 99
    )
}

/**
 * Lookups are nullable, so any id missing from the layout is skipped; the present views all get
 * the same text.
 */
private fun initViews(waterMarkView: View, waterMarkContent: String, waterMarkColor: Int) {

    val nameTextView: TextView? = waterMarkView.findViewById(R.id.name)
    val accountTextView: TextView? = waterMarkView.findViewById(R.id.account)
    val appNameTextView: TextView? = waterMarkView.findViewById(R.id.app_name)
    val additionalValueTextView : TextView? = waterMarkView.findViewById(R.id.additional_value)
    nameTextView?.apply {
        text = waterMarkContent
        setTextColor(waterMarkColor)
    }

    accountTextView?.apply {
        text = waterMarkContent
        setTextColor(waterMarkColor)
    }

    appNameTextView?.apply {
        text = waterMarkContent
        setTextColor(waterMarkColor)
    }

    additionalValueTextView?.apply {
        text = waterMarkContent
        setTextColor(waterMarkColor)
    }
}

fun PlentifulCoreGSYVideoPlayer.playerWaterMarkSet(waterMarkView: View, uiConfig : MediaPlayUIConfig) {
    val context = this.context
    waterMarkView.visibility = if (uiConfig.showWatermark) View.VISIBLE else View.GONE
    if (uiConfig.showWatermark) {
        // A null content shows as empty text.
        val waterMarkContent = uiConfig.watermarkContent ?: ""
        val waterMarkColorParse = uiConfig.watermarkColor
        // An unrecognised color string makes Color.parseColor throw IllegalArgumentException,
        // which is not caught here.
        val textColor = getTextColor(context, waterMarkColorParse?.let { Color.parseColor(it) } ?: Color.WHITE)
        initViews(waterMarkView, waterMarkContent, textColor)
    }
}
