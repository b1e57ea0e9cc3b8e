/*
 * Converts bot commands between BotCommand objects and rows of the bot_command table, and creates
 * that table during upgrades from below 667. Localized names and descriptions are kept together in
 * one JSON column, i18n, and scopes in one comma-joined string; fromCursor undoes both encodings.
 * The table has no primary key, so the schema does not prevent duplicate rows.
 */
package com.velbevan.db.service.dbHelper.bot

import android.content.ContentValues
import android.database.Cursor

import com.velbevan.db.service.dbHelper.DBHelper
import com.velbevan.db.service.getStringOrNull
import com.selnotro.atwork.infrastructure.model.bot.BotCommand
import com.selnotro.atwork.infrastructure.model.i18n.CommonI18nInfoData
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.db.SQLiteDatabase

class BotCommandDBHelper : DBHelper {

    companion object {
        /**
         * domain_id, bot_id, name and command are required; checkNotNull throws if any of them is
         * null.
         */
        fun fromCursor(cursor: Cursor): BotCommand {
            val botId = cursor.getStringOrNull("bot_id")
            val domainId = cursor.getStringOrNull("domain_id")
            val command = cursor.getStringOrNull("command")
            val name = cursor.getStringOrNull("name")
            val desc = cursor.getStringOrNull("desc")
            val i18n = cursor.getStringOrNull("i18n")
            val icon = cursor.getStringOrNull("icon")
            val pinyin = cursor.getStringOrNull("pinyin")
            val initial = cursor.getStringOrNull("initial")
            val scopes = cursor.getStringOrNull("scopes")

            // The bot_id column becomes appId, mirroring getContentValues.
            return BotCommand(
                domainId = checkNotNull(domainId),
                appId = checkNotNull(botId),
                name = checkNotNull(name),
                command = checkNotNull(command),
                enName = i18n?.let { JsonUtil.fromJson(it, CommonI18nInfoData::class.java)}?.enName,
                twName = i18n?.let { JsonUtil.fromJson(it, CommonI18nInfoData::class.java)}?.twName,
                desc = desc,
                enDesc = i18n?.let { JsonUtil.fromJson(it, CommonI18nInfoData::class.java)}?.enDesc,
                twDesc = i18n?.let { JsonUtil.fromJson(it, CommonI18nInfoData::class.java)}?.twDesc,
                scopes = scopes?.split(",")
            )

        }

        fun getContentValues(botCommand: BotCommand): ContentValues {
            val cv = ContentValues()

            cv.put("bot_id", botCommand.appId)
            cv.put("domain_id", botCommand.domainId)
            cv.put("command", botCommand.command)
            cv.put("name", botCommand.name)
            cv.put("desc", botCommand.desc)
            // i18nInfo is stored whole as JSON, which is the form fromCursor parses for the four
            // localized fields.
            cv.put("i18n", JsonUtil.toJson(botCommand.i18nInfo))
            cv.put("icon", botCommand.icon)
            cv.put("pinyin", botCommand.pinyin)
            cv.put("initial", botCommand.initial)
            // scopes are stored comma-separated
            cv.put("scopes", botCommand.scopes?.joinToString(","))

            return cv
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """CREATE TABLE bot_command (bot_id text not null, domain_id text not null, command text not null, 
                          name text not null, desc text, i18n text, icon text, 
                          pinyin text, initial text, scopes text 
                          );""".trimIndent()
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Below 667 the table is created. If that fails, for example because the table already
        // exists, the exception is printed and ignored, so the upgrade goes on.
        if (oldVersion < 667) {
            try {
                onCreate(db)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
