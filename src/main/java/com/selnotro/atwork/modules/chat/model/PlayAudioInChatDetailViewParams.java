package com.selnotro.atwork.modules.chat.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;

/**
 * What playing a voice message in a chat needs: the message, who hears about the playing, and
 * whether the next unplayed voice message follows.
 */
public class PlayAudioInChatDetailViewParams {

    public Context mContext;

    public VoiceChatMessage mVoiceChatMessage;

    public boolean mNeedTryPlayNext = true;

    public VoicePlayingListener mVoicePlayingListener;

    public PlayAudioInChatDetailViewParams setContext(Context context) {
        mContext = context;
        return this;
    }

    public PlayAudioInChatDetailViewParams setVoiceChatMessage(VoiceChatMessage voiceChatMessage) {
        mVoiceChatMessage = voiceChatMessage;
        return this;
    }

    public PlayAudioInChatDetailViewParams setNeedTryPlayNext(boolean needTryPlayNext) {
        mNeedTryPlayNext = needTryPlayNext;
        return this;
    }

    public PlayAudioInChatDetailViewParams setVoicePlayingListener(VoicePlayingListener voicePlayingListener) {
        mVoicePlayingListener = voicePlayingListener;
        return this;
    }
}
