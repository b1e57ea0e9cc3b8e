/*
 * Sends bot events as local broadcasts, which only receivers registered with LocalBroadcastManager
 * inside this app get. Each method builds an intent with a fixed action and sends it at once.
 */
package com.selnotro.atwork.modules.bot.event

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.model.bot.Bot

import java.util.ArrayList

object BotEventDispatcher {

/**
 * 分发智能应用数据变化事件
 *
 * @param context
 * @param bots 智能应用数据, 按修改时间倒序发送
 */
@JvmStatic
fun dispatchBotChangeEvent(context: Context, bots: List<Bot>){

    val intent = Intent("ACTION_BOT_CHANGED")
    // sortedByDescending makes a new list and leaves the caller's list unchanged. The ArrayList
    // copy gives putExtra a concrete Serializable list.
    intent.putExtra("DATA_BOTS_CHANGED", ArrayList(bots.sortedByDescending { it.modifyTime }))
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

/**
 * 分发 webhook 机器人添加确认事件
 *
 */
@JvmStatic
fun dispatchWebhookAddConfirmEvent(context: Context){

    val intent = Intent("DATA_WEBHOOK_ADD_CONFIRM")
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}
}
