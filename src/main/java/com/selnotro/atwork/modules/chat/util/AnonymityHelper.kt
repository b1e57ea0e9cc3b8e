package com.selnotro.atwork.modules.chat.util

object AnonymityHelper {

    /**
     * Whether the id names an anonymity chat: those ids are the peer's id and the anonymity
     * suffix joined by "_" (the part before the first "_" is the real recipient).
     */
    @JvmStatic
    fun containsAnonymity(id: String?): Boolean = id?.contains("_") == true
}
