/*
 * Creates the document space's tables, and runs the same statements again on upgrade. The volume
 * and transfer tables keep each object whole in json_, beside the few columns their DAOs filter
 * and sort on.
 */
package com.prirator.data

import com.selnotro.db.SQLiteDatabase
import com.velbevan.db.service.dbHelper.DBHelper

/**
 * The document space's tables in the app's database: documents, expiring documents, roles,
 * volumes, transfers (uploads and downloads) and the user's lists (recently used, favourites, trash).
 */
class DocCenterDBHelper : DBHelper {

    companion object {
        /**
         * Shared with DocTransferDao, which reads and writes transfers under this name.
         */
        const val TABLE_TRANSFER = "doc_transfer_"
        /**
         * One column set serves both document tables, so a row of doc_center_ and a row of
         * doc_expiring_ have the same shape; id_ alone is the key, so each table holds at most one
         * row per document id.
         */
        private const val DOC_COLUMNS = "id_ text not null, volume_id_ text, volume_type_ text, parent_id_ text, name_ text, " +
            "display_name_ text, file_type_ text, remote_path text, mime_type_ text, file_size integer, extension_ text, pinyin_ text, " +
            "initial_ text, state_ text, create_time_ integer, last_modify_time_ integer, expired_time_ integer, index_ integer, " +
            "md5_ text, doc_type_ text, owner_id_ text, owner_name_ text, owner_username_ text, shared_ integer, meta_data_ text, " +
            "searchable_ integer, name_path text, owner_code_ text, downloads_ integer, favorite_ integer, followed_ integer, " +
            "file_id text, smart_table_provider text, extension1_ integer, extension2_ integer, extension3_ integer, PRIMARY KEY(id_)"
    }

    /**
     * IF NOT EXISTS leaves a table that already exists as it is, columns included, so running this
     * again from onUpgrade adds only the missing tables.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS doc_center_ ($DOC_COLUMNS)")
        db.execSQL("CREATE TABLE IF NOT EXISTS doc_expiring_ ($DOC_COLUMNS)")
        // Keyed by role id and parent id together, so the same role id can be stored once under
        // each parent.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS doc_role_ (id_ text, parent_id_ text, domain_id_ text, owner_id_ text, " +
                "name_ text, property_ text, sort_ integer, system_ integer, pinned_ integer, expanded_ integer, disabled_ integer, " +
                "refresh_time_ integer, PRIMARY KEY(id_, parent_id_) )"
        )
        // Keyed by item id and list type, so one item can sit in several lists at once (for
        // example in both recently used and favourites) but only once in each.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS doc_collection_ (id_ text not null, volume_id_ text, volume_type_ text, owner_code_ text, " +
                "owner_id_ text, collection_id_ text, collection_type_ text not null, item_type_ text, item_name_ text, item_owner_id_ text, " +
                "item_owner_ text, item_file_type_ text, item_name_path_ text, item_pinyin text, item_initial text, item_create_time_ integer, " +
                "item_expire_time_ integer, cost_ integer, favorite_time_ integer, reachable_ integer, followed_ integer, file_id text, " +
                "smart_table_provider text, extension1_ text, extension2_ text, extension3_ integer, PRIMARY KEY(id_, collection_type_) )"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ${VolumeDao.TABLE} (id_ text not null, owner_code_ text, associate_ integer, json_ text, " +
                "PRIMARY KEY(id_) )"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_TRANSFER (transfer_id_ text not null, type_ integer, state_ integer, " +
                "create_time_ integer, finish_time_ integer, json_ text, PRIMARY KEY(transfer_id_) )"
        )
    }

    /** The table may be missing from a database made before it existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
