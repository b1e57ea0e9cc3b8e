/*
 * Converts a bot entry in a conversation between a Bot object and a row of the conversation_bot
 * table, and creates that table during upgrades. getContentValues writes the bot, owner, source,
 * conversation and target fields as flat columns. fromCursor rebuilds Target, BotInfo with an
 * optional BotOwner, and an optional Source from those columns, and fills defaults where values
 * are null. The primary key pairs bot_id with target_participant_id, so one bot can have a
 * separate row for each target participant.
 */
package com.velbevan.db.service.dbHelper.bot

import android.content.ContentValues
import android.database.Cursor

import com.velbevan.db.service.dbHelper.DBHelper
import com.velbevan.db.service.getIntOrNull
import com.velbevan.db.service.getLongOrNull
import com.velbevan.db.service.getStringOrNull
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.infrastructure.model.bot.BotOwner
import com.selnotro.atwork.infrastructure.model.bot.Source
import com.selnotro.atwork.infrastructure.model.bot.Target
import com.selnotro.atwork.infrastructure.model.i18n.CommonI18nInfoData
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.db.SQLiteDatabase

class BotConversationDBHelper : DBHelper {

    companion object {
        /**
         * Missing text columns become empty strings, so BotInfo and BotOwner receive "" rather
         * than null. Missing numbers get the defaults applied in the constructor call below.
         */
        fun fromCursor(cursor: Cursor): Bot {
            val botId = cursor.getStringOrNull("bot_id") ?: ""
            val avatar = cursor.getStringOrNull("avatar") ?: ""
            val name = cursor.getStringOrNull("name") ?: ""
            val i18n = cursor.getStringOrNull("i18n") ?: ""
            val pinyin = cursor.getStringOrNull("pinyin") ?: ""
            val initial = cursor.getStringOrNull("initial") ?: ""
            val type = cursor.getStringOrNull("type") ?: ""
            val authorId = cursor.getStringOrNull("owner_id") ?: ""
            val authorDomain = cursor.getStringOrNull("owner_domain") ?: ""
            val sort = cursor.getIntOrNull("sort")
            val disabled = cursor.getIntOrNull("disabled")
            val createTime = cursor.getLongOrNull("create_time")
            // The modify_time column is read into deletedTime and passed on as modifyTime.
            val deletedTime = cursor.getLongOrNull("modify_time")
            val sourceParticipantId = cursor.getStringOrNull("source_participant_id")
            val sourceParticipantDomain = cursor.getStringOrNull("source_participant_domain")
            val sourceParticipantType = cursor.getStringOrNull("source_participant_type")
            val targetParticipantId = cursor.getStringOrNull("target_participant_id")
            val targetParticipantDomain = cursor.getStringOrNull("target_participant_domain")
            val targetParticipantType = cursor.getStringOrNull("target_participant_type")

            // The i18n data is parsed but not kept on the bot
            JsonUtil.fromJson(i18n, CommonI18nInfoData::class.java)

            return Bot(
                target = Target(checkNotNull(targetParticipantId), checkNotNull(targetParticipantDomain), checkNotNull(targetParticipantType)),
                botInfo = BotInfo(botId, runCatching { BotOwner(authorDomain, authorId) }.getOrNull(), name, pinyin, initial, avatar, type),
                source = runCatching { Source(sourceParticipantId!!, sourceParticipantDomain!!, sourceParticipantType!!) }.getOrNull(),
                sort = sort ?: -1,
                disabled = disabled == 1,
                createTime = createTime ?: -1L,
                modifyTime = deletedTime ?: -1L,

                )
        }

        /**
         * Flattens the bot into columns. The owner, source, conversation and target columns get
         * null when those parts are absent.
         */
        fun getContentValues(bot: Bot): ContentValues {
            val cv = ContentValues()

            cv.put("bot_id", bot.id)
            cv.put("avatar", bot.avatar)
            cv.put("name", bot.name)
            cv.put("pinyin", bot.botInfo.pinyin)
            cv.put("initial", bot.botInfo.initial)
            cv.put("type", bot.botInfo.type)
            cv.put("owner_id", bot.botInfo.owner?.ownerId)
            cv.put("owner_domain", bot.botInfo.owner?.ownerDomain)
            cv.put("sort", bot.sort)
            // disabled is put as a Boolean; fromCursor reads it back through getIntOrNull and
            // compares it with 1.
            cv.put("disabled", bot.disabled)
            cv.put("create_time", bot.createTime)
            cv.put("modify_time", bot.modifyTime)
            cv.put("source_participant_id", bot.source?.participantId)
            cv.put("source_participant_domain", bot.source?.participantDomain)
            cv.put("source_participant_type", bot.source?.participantType)
            cv.put("conversation_id", bot.conversation?.id)
            cv.put("conversation_type", bot.conversation?.type)
            cv.put("target_participant_id", bot.target?.participantId)
            cv.put("target_participant_domain", bot.target?.participantDomain)
            cv.put("target_participant_type", bot.target?.participantType)

            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE conversation_bot (bot_id text not null, avatar text, name text, i18n text, 
                          pinyin text, initial text, type text, owner_id text, owner_domain text, 
                          sort int, disabled int, create_time int, modify_time int, 
                          source_participant_id text, source_participant_domain text, source_participant_type text, 
                          conversation_id text, conversation_type text, 
                          target_participant_id text not null, target_participant_domain text, target_participant_type text not null, 
PRIMARY KEY(bot_id,target_participant_id) );""".trimMargin()
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Below 667 the table is created. An exception, such as one for an existing table, is
        // printed and swallowed so the upgrade continues.
        if (oldVersion < 667) {
            try {
                onCreate(db)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
