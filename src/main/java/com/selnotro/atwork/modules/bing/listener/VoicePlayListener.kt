package com.selnotro.atwork.modules.bing.listener

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia

/** Hears a voice media start playing and stop (at its end or when stopped). */
interface VoicePlayListener {
    fun start()

    fun stop(voiceMedia: VoiceMedia)
}
