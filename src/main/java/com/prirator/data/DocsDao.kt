/*
 * Caches document records in two local SQLite tables and reads them back as Doc objects:
 * doc_center_ serves folder listings and keyword search, and doc_expiring_ holds a per-owner list.
 * Writes go through getContentValues, which flattens a Doc into columns, including its owner
 * fields and JSON-encoded metadata. insertWithOnConflict then stores the row so that a repeated id
 * overwrites the stored one. Reads build a SQL string with values quoted by escapeQuotes and pass
 * the cursor to getDocListFromCursor, which maps each row with fromCursor and closes the cursor.
 * Batch inserts and batchDeleteDocList run inside useTransaction on the writable database; the
 * other writes issue single statements.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils

import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc

/**
 * Holds no state of its own; every call fetches the database from W6sBaseRepository, so instances
 * are interchangeable.
 */
class DocsDao {

    /**
     * Writes every doc through insertOrUpdateDoc inside one useTransaction block and reports true
     * once the block finishes, so an empty list also yields true. Any exception thrown while
     * writing is printed and turned into false, so callers learn of failure only through the
     * result.
     */
    fun batchInsertDocs(list: List<Doc>): Boolean {
        return try {
            W6sBaseRepository.getWritableDatabase().useTransaction {
                list.forEach { doc -> insertOrUpdateDoc(doc) }
            }
            // This return leaves the function directly from inside the try, so the try
            // expression's own value is only used on the catch path.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Same flow as batchInsertDocs, but each doc goes to doc_expiring_ through
     * insertOrUpdateExpiringDoc.
     */
    fun batchInsertExpiringDocs(list: List<Doc>): Boolean {
        return try {
            W6sBaseRepository.getWritableDatabase().useTransaction {
                list.forEach { doc -> insertOrUpdateExpiringDoc(doc) }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // conflict algorithm 5: replace the existing row
    fun insertOrUpdateDoc(doc: Doc): Long {
        // Returns the new row id, or -1 when SQLite reports an error, since insertWithOnConflict
        // signals failure that way instead of throwing.
        return W6sBaseRepository.getWritableDatabase().insertWithOnConflict("doc_center_", null, getContentValues(doc), 5)
    }

    fun insertOrUpdateExpiringDoc(doc: Doc) {
        // Same replace-on-conflict write as insertOrUpdateDoc, but into doc_expiring_ and with the
        // row id discarded.
        W6sBaseRepository.getWritableDatabase().insertWithOnConflict("doc_expiring_", null, getContentValues(doc), 5)
    }

    /**
     * Lists the children of one folder, where volume id, volume type, parent id and owner code
     * must all match. A null request still runs, because escapeQuotes turns each null field into
     * the text null.
     */
    fun queryDocList(request: DocCommonReq?): ArrayList<Doc> {
        val sql = StringBuilder()
        sql.append("select * from doc_center_ where volume_id_ = '${escapeQuotes(request?.volumeId)}' and volume_type_ = '${escapeQuotes(request?.volumeType)}' and parent_id_ = '${escapeQuotes(request?.parentId)}' and owner_code_ = '${escapeQuotes(request?.ownerCode)}' ")
        // TextUtils.isEmpty treats null and "" alike, so a missing file type adds no type filter.
        if (!TextUtils.isEmpty(request?.fileType)) {
            sql.append(" and file_type_ = '${escapeQuotes(request?.fileType)}'")
        }
        // only directories are listed unless the move mode is 0 or 4
        if (request?.moveMode != 0 && request?.moveMode != 4) {
            sql.append(" and doc_type_='directory'")
        }
        // getDocListFromCursor closes the cursor, so no cleanup is needed here.
        return getDocListFromCursor(W6sBaseRepository.getReadableDatabase().rawQuery(sql.toString()))
    }

    /**
     * Matches the keyword as a substring against display name, pinyin, initial and owner name,
     * within one volume and owner.
     */
    fun searchLocalDocList(request: DocCommonReq, keyword: String): ArrayList<Doc> {
        // quotes are doubled so the keyword stays inside the SQL string literal
        val safeKeyword = keyword.replace("'", "''")
        val sql = StringBuilder()
        // The four LIKE tests are grouped in parentheses so the OR only widens the keyword match
        // and cannot bypass the volume and owner conditions.
        sql.append("select * from doc_center_ where " +
                "volume_id_ = '${escapeQuotes(request.volumeId)}' " +
                "and volume_type_ = '${escapeQuotes(request.volumeType)}' " +
                "and owner_code_ = '${escapeQuotes(request.ownerCode)}' " +
                "and (display_name_ like '%$safeKeyword%' " +
                "or pinyin_ like '%$safeKeyword%' " +
                "or initial_ like '%$safeKeyword%' " +
                "or owner_name_ like '%$safeKeyword%')")
        // With an empty parentId the search spans the whole volume; otherwise it is limited to
        // direct children of that parent.
        if (!TextUtils.isEmpty(request.parentId)) {
            sql.append(" and parent_id_ = '${escapeQuotes(request.parentId)}'")
        }
        return getDocListFromCursor(W6sBaseRepository.getReadableDatabase().rawQuery(sql.toString()))
    }

    /**
     * Returns every expiring doc stored for the owner code, in whatever order SQLite yields, since
     * no ORDER BY is given.
     */
    fun queryExpiringDocList(docCommonReq: DocCommonReq): ArrayList<Doc> {
        val sql = StringBuilder()
        sql.append("select * from doc_expiring_ where owner_code_ = '${escapeQuotes(docCommonReq.ownerCode)}'")
        return getDocListFromCursor(W6sBaseRepository.getReadableDatabase().rawQuery(sql.toString()))
    }

    /**
     * Uses the same four equality conditions as queryDocList but without the file type or mode
     * filters, so it removes every row of that folder for the owner. Errors are printed and
     * swallowed.
     */
    fun deleteDocListByRequest(request: DocCommonReq) {
        val db = W6sBaseRepository.getWritableDatabase()
        try {
            db.execSQL("delete from doc_center_ where volume_id_ = '${escapeQuotes(request.volumeId)}' and volume_type_ = '${escapeQuotes(request.volumeType)}' and parent_id_ = '${escapeQuotes(request.parentId)}' and owner_code_ = '${escapeQuotes(request.ownerCode)}' ")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null or empty input returns before the database is opened, which is why the !! below cannot
     * fail.
     */
    fun batchDeleteDocList(deleteIds: ArrayList<String>?) {
        if (ListUtil.isEmpty(deleteIds)) {
            return
        }
        val db = W6sBaseRepository.getWritableDatabase()
        try {
            db.useTransaction {
                // Each id is bound as a parameter rather than spliced into the SQL, so quotes in
                // ids need no escaping.
                deleteIds!!.forEach { value -> db.execSQL("delete from doc_center_ where id_=?", arrayOf(value)) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the owner's whole expiring list in one statement. Unlike deleteDocListByRequest it
     * has no try, so a failure reaches the caller.
     */
    fun batchDeleteExpiringDocList(request: DocCommonReq) {
        val db = W6sBaseRepository.getWritableDatabase()
        db.execSQL("delete from doc_expiring_ where owner_code_='${escapeQuotes(request.ownerCode)}'")
    }

    // quotes are doubled so the value stays inside the SQL string literal
    private fun escapeQuotes(value: Any?): String {
        // Any?.toString() gives the text null for a null value, and a'b becomes a''b, which SQLite
        // reads back as a single quote.
        return value.toString().replace("'", "''")
    }

    /**
     * Removes one doc_center_ row by id using a bound parameter. The expiring table is untouched,
     * and exceptions propagate to the caller.
     */
    fun deleteDoc(id: String) {
        val db = W6sBaseRepository.getWritableDatabase()
        db.execSQL("delete from doc_center_ where id_=?", arrayOf(id))
    }


    /**
     * A null cursor yields an empty list. If reading fails partway, the docs read so far are
     * returned and the exception is printed; finally closes the cursor either way.
     */
    private fun getDocListFromCursor(cursor: Cursor?): ArrayList<Doc> {
        val docList = arrayListOf<Doc>()
        try {
            cursor?.apply {
                while (moveToNext()) {
                    docList.add(fromCursor(this) ?: continue)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        return docList
    }

    /**
     * Column names here must match the ones fromCursor reads, or a field written on one side is
     * silently lost on the round trip.
     */
    private fun getContentValues(doc: Doc): ContentValues {
        return ContentValues().apply {
            put("id_", doc.id)
            put("volume_id_", doc.volumeId)
            put("volume_type_", doc.volumeType)
            put("parent_id_", doc.parentId)
            put("name_", doc.docName)
            put("display_name_", doc.docDisplayName)
            put("file_type_", doc.fileType)
            put("remote_path", doc.docRemotePath)
            put("mime_type_", doc.mimeType)
            put("file_size", doc.size)
            put("extension_", doc.extension)
            put("pinyin_", doc.pinYin)
            put("initial_", doc.initial)
            put("state_", doc.state)
            put("create_time_", doc.createTime)
            put("last_modify_time_", doc.modifyTime)
            put("expired_time_", doc.expireTime)
            put("index_", doc.index)
            put("md5_", doc.md5)
            put("doc_type_", doc.docType)
            put("owner_id_", doc.owner.userId)
            put("owner_name_", doc.owner.name)
            put("owner_username_", doc.owner.username)
            // SQLite stores Boolean values as 1 or 0, and fromCursor reads them back by comparing
            // the text with "1".
            put("shared_", doc.shared)
            // Metadata is kept as a JSON string. fromCursor decodes it into Map<String, Any>, so
            // numbers come back as Gson's default Double.
            put("meta_data_", Gson().toJson(doc.metadata))
            put("searchable_", doc.searchable)
            put("name_path", doc.namePath)
            put("owner_code_", doc.ownerCode)
            put("downloads_", doc.downloads)
            put("favorite_", doc.favorite)
            put("followed_", doc.followed)
            put("file_id", doc.fileId)
            put("smart_table_provider",doc.smartTableProvider)
            // The three extension columns hold showWithoutAddFile, acl and pin. fromCursor reads
            // them with getInt and treats 1 as true for the two flags.
            put("extension1_", doc.showWithoutAddFile)
            put("extension2_", doc.acl)
            put("extension3_", doc.pin)
        }
    }

    /**
     * Each column is looked up by name and skipped when absent (index -1), which leaves the Doc
     * default in place. Any SELECT that returns only a subset of these columns therefore still
     * maps.
     */
    private fun fromCursor(cursor: Cursor): Doc {
        val doc = Doc()
        var columnIndex = cursor.getColumnIndex("id_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.id = name
        }
        columnIndex = cursor.getColumnIndex("volume_id_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.volumeId = name
        }
        columnIndex = cursor.getColumnIndex("volume_type_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.volumeType = name
        }
        columnIndex = cursor.getColumnIndex("parent_id_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.parentId = name
        }
        columnIndex = cursor.getColumnIndex("name_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.docName = name
        }
        columnIndex = cursor.getColumnIndex("display_name_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.docDisplayName = name
        }
        columnIndex = cursor.getColumnIndex("file_type_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.fileType = name
        }
        columnIndex = cursor.getColumnIndex("remote_path")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.docRemotePath = name
        }
        columnIndex = cursor.getColumnIndex("mime_type_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.mimeType = name
        }
        columnIndex = cursor.getColumnIndex("file_size")
        if (columnIndex != -1) {
            doc.size = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("extension_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.extension = name
        }
        columnIndex = cursor.getColumnIndex("pinyin_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.pinYin = name
        }
        columnIndex = cursor.getColumnIndex("initial_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.initial = name
        }
        columnIndex = cursor.getColumnIndex("state_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.state = name
        }
        columnIndex = cursor.getColumnIndex("create_time_")
        if (columnIndex != -1) {
            val name = cursor.getLong(columnIndex)
            doc.createTime = name
        }
        columnIndex = cursor.getColumnIndex("last_modify_time_")
        if (columnIndex != -1) {
            val name = cursor.getLong(columnIndex)
            doc.modifyTime = name
        }
        columnIndex = cursor.getColumnIndex("expired_time_")
        if (columnIndex != -1) {
            val name = cursor.getLong(columnIndex)
            doc.expireTime = name
        }
        columnIndex = cursor.getColumnIndex("index_")
        if (columnIndex != -1) {
            // the stored index is read and applied to the doc
            doc.index = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("md5_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.md5 = name
        }
        columnIndex = cursor.getColumnIndex("doc_type_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.docType = name
        }
        columnIndex = cursor.getColumnIndex("owner_id_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.owner.userId = name
        }
        columnIndex = cursor.getColumnIndex("owner_name_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.owner.name = name
        }
        columnIndex = cursor.getColumnIndex("owner_username_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.owner.username = name
        }
        columnIndex = cursor.getColumnIndex("shared_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            // Only the exact text 1 counts as true; 0, null or any other value gives false.
            doc.shared = name == "1"
        }
        columnIndex = cursor.getColumnIndex("meta_data_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            // A null column passed to Gson.fromJson yields null metadata rather than an error.
            doc.metadata = Gson().fromJson(name, object : TypeToken<Map<String, Any>>(){}.type)
        }
        columnIndex = cursor.getColumnIndex("name_path")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.namePath = name
        }
        columnIndex = cursor.getColumnIndex("owner_code_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.ownerCode = name
        }
        columnIndex = cursor.getColumnIndex("downloads_")
        if (columnIndex != -1) {
            val name = cursor.getInt(columnIndex)
            doc.downloads = name
        }
        columnIndex = cursor.getColumnIndex("favorite_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.favorite = name == "1"
        }
        columnIndex = cursor.getColumnIndex("followed_")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.followed = name == "1"
        }
        columnIndex = cursor.getColumnIndex("file_id")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.fileId = name
        }
        columnIndex = cursor.getColumnIndex("smart_table_provider")
        if (columnIndex != -1) {
            val name = cursor.getString(columnIndex)
            doc.smartTableProvider = name
        }
        columnIndex = cursor.getColumnIndex("extension1_")
        if (columnIndex != -1) {
            // Read failures here are ignored, so the field simply keeps its Doc default.
            try {
                val name = cursor.getInt(columnIndex)
                doc.showWithoutAddFile = name == 1
            } catch (e : Exception) {

            }
        }
        columnIndex = cursor.getColumnIndex("extension2_")
        if (columnIndex != -1) {
            try {
                val name = cursor.getInt(columnIndex)
                doc.acl = name
            } catch (e : Exception) {

            }
        }
        columnIndex = cursor.getColumnIndex("extension3_")
        if (columnIndex != -1) {
            try {
                val name = cursor.getInt(columnIndex)
                doc.pin = name == 1
            } catch (e : Exception) {

            }
        }
        return doc
    }

}
