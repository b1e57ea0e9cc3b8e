package com.selnotro.atwork.modules.chat.inter

/** A chat item that passes taps on its reactions to the listener given. */
interface HasReactionStickerClickListener {
    fun setFlowItemClicked(listener: ChatReactionMessageFlowItemClickListener?)
}
