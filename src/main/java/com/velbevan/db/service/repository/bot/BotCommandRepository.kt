/*
 * Caches bot commands in the bot_command table and regroups them into per-bot bearers. The batch
 * method replaces the whole command set of each given bot inside one transaction, deleting its
 * rows and then inserting the bearer's commands. Reads fetch the commands for a set of bot ids and
 * group them by appId.
 */
package com.velbevan.db.service.repository.bot

import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.dbHelper.bot.BotCommandDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.bot.BotCommand
import com.selnotro.atwork.infrastructure.model.bot.BotCommandBearer
import com.selnotro.db.BaseRepository

/**
 * BotCommand 仓储类
 */
object BotCommandRepository : W6sBaseRepository() {


    fun batchInsertBotCommandBearerListAndClean(botCommandBearerList: List<BotCommandBearer>) {
        with(getWritableDatabase()) {
            useTransaction {
                val idList = botCommandBearerList.map { it.appId }

                // Every bearer's bot is cleared first, so a bearer with an empty command list
                // leaves that bot with no stored commands.
                deleteBotCommands(idList)

                val botCommandList = botCommandBearerList.flatMap { it.commands }
                botCommandList.forEach {
                    insertOrUpdateBotCommand(it)
                }
            }
        }

    }


    fun insertOrUpdateBotCommand(botCommand: BotCommand): Boolean {
        val contentValues = BotCommandDBHelper.getContentValues(botCommand)
        val rowId = getWritableDatabase().insertWithOnConflict("bot_command", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        return rowId != -1L
    }

    fun queryBotCommandBearerList(botIdList: List<String>): List<BotCommandBearer> {
        // groupBy keeps first-seen order. Commands c1(A), c2(B), c3(A) become bearer A with [c1,
        // c3] and bearer B with [c2], and ids with no commands produce no bearer.
        return queryBotCommandList(botIdList)
            .groupBy { it.appId }
            .map {
                BotCommandBearer(it.key, it.value)
            }
    }


    private fun queryBotCommandList(botIdList: List<String>): List<BotCommand> {
        val list = ArrayList<BotCommand>()
        val sql = "select * from bot_command  where bot_id in (${BaseRepository.getInStringParams(botIdList)})"


        getReadableDatabase().rawQuery(sql, arrayOf()).use {
            while (it.moveToNext()) {
                list.add(BotCommandDBHelper.fromCursor(it))
            }
        }



        return list
    }

    fun queryBotCommandList(botId: String): List<BotCommand> {
        val list = ArrayList<BotCommand>()
        val sql = "select * from bot_command  where bot_id = ?"


        // The single id is bound as an argument, unlike the list overload, which puts the IN list
        // into the SQL text.
        getReadableDatabase().rawQuery(sql, arrayOf(botId)).use {
            while (it.moveToNext()) {
                list.add(BotCommandDBHelper.fromCursor(it))
            }
        }



        return list
    }

    /**
     * 根据 bot id 删除其对应的指令
     */
    fun deleteBotCommands(botIds: List<String>): Boolean {
        val sql = "delete from bot_command  where bot_id in (${BaseRepository.getInStringParams(botIds)})"
        getWritableDatabase().execSQL(sql)
        // Always true; execSQL throws on failure.
        return true
    }

}
