/*
 * Holds an Android Context with optional recipients, topic and content, plus two nullable flags;
 * each optional field defaults to null except v0CheckLogin, which defaults to false.
 */
package com.velbevan.workplus.email.api.model

import android.content.Context

data class RouteComposeContext(val context: Context,
                               val toList: List<String>? = null,
                               val topic: String? = null,
                               val content: String? = null,
                               val v0XyMeetingEnter : Boolean? = null,
                               val v0CheckLogin: Boolean? = false)
