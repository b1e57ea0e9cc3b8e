/*
 * Mutable entry for one voice option, holding its raw audio resource and its playing and selected
 * flags.
 */
package com.selnotro.atwork.modules.chat.model

import com.selnotro.atwork.R

class VoiceTextModel {

    var value: String = "zhifeng_emo"
    var displayName: String = "知锋_多情感"
    var language: String = "(中英文混合场景)"
    var path: Int = R.raw.zhifeng_emo
    var playing = false

    var select = false
}
