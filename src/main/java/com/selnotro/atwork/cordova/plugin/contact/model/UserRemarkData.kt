/*
 * Carries one user's remark for the web side, using the snake_case JSON keys shown below.
 */
package com.selnotro.atwork.cordova.plugin.contact.model

import com.google.gson.annotations.SerializedName

data class UserRemarkData(

        @SerializedName("user_id")
        val userId: String,

        @SerializedName("remark")
        val nameRemarked: String,

        @SerializedName("remark_pinyin")
        val pinyin: String?

)
