/*
 * Carries one notice in three variants keyed "notice", "en_notice" and "tw_notice". Gson fills the
 * private fields, and outside code sees them only through equals, hashCode and toString.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

class ChannelNotice(
        @SerializedName("notice")
        private var notice: String? = null,

        @SerializedName("en_notice")
        private var enNotice: String? = null,

        @SerializedName("tw_notice")
        private var twNotice: String? = null
) {

    /**
     * All three variants must match for equality, and a null variant equals only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelNotice) return false

        if (notice != other.notice) return false
        if (enNotice != other.enNotice) return false
        if (twNotice != other.twNotice) return false

        return true
    }

    override fun hashCode(): Int {
        // With all three variants null, each step adds 0, so the hash is 0.
        var result = notice?.hashCode() ?: 0
        result = 31 * result + (enNotice?.hashCode() ?: 0)
        result = 31 * result + (twNotice?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChannelNotice(notice=$notice, enNotice=$enNotice, twNotice=$twNotice)"
    }
}
