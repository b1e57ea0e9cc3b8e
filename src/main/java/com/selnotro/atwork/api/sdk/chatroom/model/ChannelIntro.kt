/*
 * Holds three optional intro texts, all null by default. Only intro can be read or changed from
 * outside.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

data class ChannelIntro(@SerializedName("intro") var intro: String? = null,
                        @SerializedName("en_intro") private val enIntro: String? = null,
                        @SerializedName("tw_intro") private val twIntro: String? = null)
