package com.velbevan.db.service.w6s

import com.velbevan.db.service.dbHelper.DBHelper
import com.selnotro.db.SQLiteDatabase
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.ctxApp

/**
 * Base of the repositories on the app's database, one file for each logged-in user. The database
 * is opened on first use; a new file gets every helper's tables, an older one each helper's
 * upgrade.
 */
open class W6sBaseRepository {

    companion object {

        private const val DATABASE_NAME = "w6s.db"

        /** The newest schema the helpers know. */
        const val DATABASE_VERSION = 673

        /**
         * The tables' helpers, by class name: a helper whose class is not in the build is left
         * out.
         */
        private val DB_HELPERS = listOf(
            "com.velbevan.db.service.dbHelper.UserWorkStatusDBHelper",
            "com.velbevan.db.service.dbHelper.bot.BotCommandDBHelper",
            "com.velbevan.db.service.dbHelper.bot.BotConversationDBHelper",
            "com.velbevan.db.service.dbHelper.media.MediaEventDBHelper",
            "com.velbevan.db.service.dbHelper.AppAnalyseDBHelper",
            "com.velbevan.db.service.dbHelper.DiscussionTodoDBHelper",
            "com.velbevan.db.service.dbHelper.EmployeePropertyRecordDBHelper",
            "com.velbevan.db.service.dbHelper.LocalFilePathDBHelper",
            "com.velbevan.db.service.dbHelper.MetadataDBHelper",
            "com.velbevan.db.service.dbHelper.RedPacketDBHelper",
            "com.velbevan.db.service.dbHelper.RobotDBHelper",
            "com.velbevan.db.service.dbHelper.federation.FederationUserDBHelper",
            "com.velbevan.db.service.dbHelper.federation.FederationRelationShipDBHelper",
            "com.velbevan.db.service.dbHelper.federation.FederationDiscussionDBHelper",
            "com.velbevan.db.service.dbHelper.federation.FederationDiscussionMemberDBHelper",
            "com.velbevan.db.service.dbHelper.MessageDBHelper",
            "com.velbevan.db.service.dbHelper.SessionDBHelper",
            "com.velbevan.db.service.dbHelper.DiscussionDBHelper",
            "com.velbevan.db.service.dbHelper.UserDBHelper",
            "com.velbevan.db.service.dbHelper.OrganizationDBHelper",
            "com.velbevan.db.service.dbHelper.EmployeeDBHelper",
            "com.velbevan.db.service.dbHelper.AppDBHelper",
            "com.velbevan.db.service.dbHelper.ClickStatisticsDBHelper",
            "com.velbevan.db.service.dbHelper.MessageAppDBHelper",
            "com.velbevan.db.service.dbHelper.TaskDBHelper",
            "com.velbevan.db.service.dbHelper.RecentFileDBHelper",
            "com.velbevan.db.service.dbHelper.DiscussionTemplateDBHelper",
            "com.velbevan.db.service.dbHelper.PinDBHelper",
            "com.velbevan.db.service.dbHelper.FavoriteDBHelper",
            "com.velbevan.db.service.dbHelper.DeptDBHelper",
            "com.velbevan.db.service.dbHelper.BehaviorLogDBHelper",
            "com.velbevan.db.service.dbHelper.CalendarDBHelper",
            "com.prirator.data.DocCenterDBHelper",
        )

        @Volatile
        private var database: W6sDatabase? = null

        /** The application whose database file [database] is open on. */
        @Volatile
        private var databaseOwner: android.content.Context? = null

        /** The logged-in user whose file [database] is. */
        @Volatile
        private var databaseUser: String? = null

        @JvmStatic
        fun getWritableDatabase(): W6sDatabase = current()

        @JvmStatic
        fun getReadableDatabase(): W6sDatabase = current()

        /**
         * The open database, if it is the running application's (a new application, e.g. in a test,
         * has its own file) and the logged-in user's (another user has his own file).
         */
        @Synchronized
        private fun current(): W6sDatabase {
            val app = ctxApp
            // after a logout the user's file stays open until another logs in (a logout's last writes go there)
            val userId = LoginUserInfo.getInstance().getLoginUserId(app).ifEmpty { databaseUser?.takeIf { app === databaseOwner } ?: "" }
            return database?.takeIf { app === databaseOwner && userId == databaseUser } ?: open(app, userId)
        }

        @Synchronized
        private fun open(app: android.content.Context, userId: String): W6sDatabase {
            database?.takeIf { app === databaseOwner && userId == databaseUser }?.also { return it }
            val file = app.getDatabasePath(if (userId.isEmpty()) DATABASE_NAME else "${userId}_$DATABASE_NAME")

            // No key is set, so the file is a plain SQLite database.
            val db = SQLiteDatabase(
                net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(file, null as String?, null)
            )
            val oldVersion = db.getVersion()
            if (oldVersion < DATABASE_VERSION) {
                val helpers = loadHelpers()
                db.beginTransaction()
                try {
                    helpers.forEach { helper ->
                        if (0 == oldVersion) helper.onCreate(db) else helper.onUpgrade(db, oldVersion, DATABASE_VERSION)
                    }
                    db.setVersion(DATABASE_VERSION)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            val opened = W6sDatabase(db)
            database = opened
            databaseOwner = app
            databaseUser = userId
            return opened
        }

        private fun loadHelpers(): List<DBHelper> = DB_HELPERS.mapNotNull { name ->
            runCatching { Class.forName(name) }.getOrNull()?.let { clazz ->
                clazz.getDeclaredConstructor().newInstance() as DBHelper
            } ?: null.also { LogUtil.e("[db]", "db helper not in the build: $name") }
        }
    }

    /** "%[value]%" for a LIKE that says `escape '\'`: \, % and _ in [value] match themselves. */
    protected fun containsPattern(value: String): String =
        "%" + value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"
}
