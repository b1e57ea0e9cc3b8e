/*
 * Finds bot mentions in an EditText by each bot's local name. One routine highlights every "@name"
 * followed by a non-breaking space and reports whether any was found. The other returns the id of
 * the first bot whose name appears anywhere in the text, or "" when none does.
 */
@file:JvmName("BotAt")

package com.selnotro.atwork.modules.bot

import android.content.Context
import android.widget.EditText
import com.velbevan.workplus.resources.skin.R
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.utils.TextViewHelper

fun checkInputBotAndHighlight(editText: EditText, botList: List<Bot>): Boolean {
    //TODO 这里有可能把没有被选中的名字，发送出去，但是能用
    val context: Context = editText.context
    val opString = editText.text.toString()
    if (botList.isEmpty()) {
        return false
    }

    if (opString.contains("@") && opString.contains("\u00a0")) {
        val atList: MutableList<String?> = java.util.ArrayList()
        for (bot in botList) {
            val atStr = bot.getOptimumNameLocalSync(context)
            // Bots whose local name is null produce no pattern and are never highlighted.
            val at = if (atStr == null) null else "@$atStr\u00a0";


            if (at != null) {
                atList.add(at)
            }
        }
        val atIndexList: MutableList<String?> = java.util.ArrayList()
        for (at in atList) {
            if (opString.contains(at!!)) {
                atIndexList.add(at)
            }
        }
        TextViewHelper.highlightKey(editText, atIndexList, R.color.skin_secondary)
        // True only when at least one bot mention was found and highlighted.
        return atIndexList.isNotEmpty()
    }
    return false
}

fun findBotIdByName(editText: EditText, botList: List<Bot>): String {
    val context = editText.context
    val trim = editText.text.toString()
    val searchedBotListByName = botList.filter {
        val name = it.getOptimumNameLocalSync(context)
        // Plain substring match; a bot without a local name is skipped, and the first matching bot in list order
        // wins.
        return@filter name != null && trim.contains(name)
    }

    if (searchedBotListByName.isNotEmpty()) {
        return searchedBotListByName[0].id
    }

    // An empty string means no bot matched.
    return ""
}
