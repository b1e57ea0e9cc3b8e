package com.selnotro.atwork.modules.chat.component.translate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.model.VoiceTextModel

/** One voice of the read-aloud voice choice: its name and language, a play button, and a mark when chosen. */
class VoiceTextPlayListItemView(context: Context) : LinearLayout(context) {

    private val ivPlay: ImageView
    private val ivSelect: ImageView
    private val tvVoiceSource: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.item_voice_text_play, this)
        ivPlay = findViewById(R.id.iv_play)
        ivSelect = findViewById(R.id.iv_select)
        tvVoiceSource = findViewById(R.id.tv_voice_source)
    }

    fun setData(model: VoiceTextModel) {
        tvVoiceSource.text = model.displayName + model.language
        ivSelect.visibility = if (model.select) View.VISIBLE else View.INVISIBLE
        ivPlay.isSelected = model.playing
    }
}
