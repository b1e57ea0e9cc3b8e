/*
 * Refers to a bot by id, with a flag for selecting it directly.
 */
package com.selnotro.atwork.modules.chat.model

data class AtBot(val botId: String, val selectDirectly: Boolean)
