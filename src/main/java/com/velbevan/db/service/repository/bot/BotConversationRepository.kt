/*
 * Records which bots belong to a conversation in the conversation_bot table and rebuilds them with
 * their commands on read. Writes upsert one row per bot, optionally after clearing the
 * conversation's rows in the same transaction. Reads load the conversation's bots, fetch all their
 * commands from BotCommandRepository in one call, and attach each bot's bearer.
 */
package com.velbevan.db.service.repository.bot

import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.dbHelper.bot.BotConversationDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.bot.Bot

/**
 * 会话所关联的 bot 仓储类
 */
object BotConversationRepository: W6sBaseRepository() {

    fun batchInsertConversationBotListOrClean(conversationId: String, botList: List<Bot>, clean: Boolean) {
        with(getWritableDatabase()) {
            useTransaction {
                // With clean set, the conversation's bot list is replaced as a whole; without it,
                // the listed bots are only added or overwritten.
                if (clean) {
                    deleteConversationBots(conversationId)
                }

                botList.forEach {
                    insertOrUpdateBotConversation(it)
                }
            }
        }
    }

    fun insertOrUpdateBotConversation(bot: Bot): Boolean {
        val contentValues = BotConversationDBHelper.getContentValues(bot)
        val rowId = getWritableDatabase().insertWithOnConflict("conversation_bot", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        return rowId != -1L
    }

    fun queryConversionBotList(conversationId: String): List<Bot> {
        val botList = ArrayList<Bot>()

        getReadableDatabase().rawQuery("select * from conversation_bot  where target_participant_id = ?", arrayOf(conversationId)).use {
            while (it.moveToNext()) {
                val bot = BotConversationDBHelper.fromCursor(it)
                botList.add(bot)
            }
        }

        val botCommandBearerList = BotCommandRepository.queryBotCommandBearerList(botList.map { it.id })

        // 将各个 bot 的指令载体放入 botList 中
        botList.forEach {
            // A bot whose id matches no bearer's appId, such as one with no stored commands, gets
            // null here.
            it.botCommandBearer = botCommandBearerList.find { bearer -> bearer.appId == it.id }
        }

        return botList
    }


    fun deleteConversationBots(conversionId: String): Boolean {
        val table = "conversation_bot"
        val whereClause = "target_participant_id" + " = ?"
        val whereArgs = arrayOf(conversionId)

        val index = getWritableDatabase().delete(table, whereClause, whereArgs)

        // delete returns the number of removed rows, so only -1 gives false and a conversation
        // with no bots still returns true.
        return index != -1
    }

    fun deleteConversationBot(conversionId: String, botId: String): Boolean {
        val table = "conversation_bot"
        val whereClause = "target_participant_id" + " = ? and bot_id = ?"
        val whereArgs = arrayOf(conversionId, botId)

        val index = getWritableDatabase().delete(table, whereClause, whereArgs)

        return index != -1
    }


}
