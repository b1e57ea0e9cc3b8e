/*
 * Stores and reads DocCollection rows in the doc_collection_ table of the database reached through
 * W6sBaseRepository. Reads build a parameterized select from a DocCommonReq, adding a clause only
 * for each optional field that is non-empty, then turn every cursor row into a DocCollection
 * through fromCursor. Writes map an object to ContentValues with getContentValues and insert it
 * with replace on conflict. The md5 value has no column of its own: getContentValues puts it into
 * the extension1 map before serializing that map to JSON, and fromCursor reads it back out of the
 * parsed map. The batch and delete methods print and swallow exceptions, while
 * insertOrUpdateDocCollection lets them reach its caller.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils

import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.utils.MapUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocCollection

class DocCollectionDao {

    /**
     * Always filters by volume and owner code, and narrows to one id only when itemId is
     * non-empty. For example, volumeId "v1", ownerCode "o1" and an empty itemId bind ["v1", "o1"]
     * and return every item of that volume for the owner.
     */
    fun queryDocCollectionByItemId(request: DocCommonReq) : List<DocCollection> {
        // A null field passes through toString as the text "null" and is bound as that string.
        val args = arrayListOf(request.volumeId.toString(), request.ownerCode.toString())
        val sb = StringBuilder("select * from doc_collection_ where volume_id_ = ? and owner_code_ = ? ")

        // The clause is appended after the two base conditions, so its value must be added third
        // to keep the placeholders and args in the same order.
        if (!TextUtils.isEmpty(request.itemId)) {
            sb.append(" and id_ = ?")
            args.add(request.itemId.toString())
        }
        // The cursor is closed inside getDocCollectionListFromCursor, not here.
        return getDocCollectionListFromCursor(W6sBaseRepository.getReadableDatabase().rawQuery(sb.toString(), args.toTypedArray()))
    }

    /**
     * Filters by collection type and owner code, with optional file type and id. For example,
     * fileType "pdf" and an empty id give "... owner_code_ = ? and item_file_type_ = ?" with three
     * bound args.
     */
    fun queryDocCollectionList(request: DocCommonReq) : ArrayList<DocCollection?> {
        val args = arrayListOf(request.collectionType.toString(), request.ownerCode.toString())
        val sb = StringBuilder("select * from doc_collection_ where collection_type_ = ? and owner_code_ = ? ")

        if (!TextUtils.isEmpty(request.fileType)) {
            sb.append(" and item_file_type_ = ?")
            args.add(request.fileType.toString())
        }

        // The id filter here comes from request.id, while queryDocCollectionByItemId and
        // deleteDocPrivateByReq use request.itemId.
        if (!TextUtils.isEmpty(request.id)) {
            sb.append(" and id_ = ?")
            args.add(request.id.toString())
        }
        // The result is copied into a new ArrayList to match the declared
        // ArrayList<DocCollection?> return type.
        return ArrayList(getDocCollectionListFromCursor(W6sBaseRepository.getReadableDatabase().rawQuery(sb.toString(), args.toTypedArray())))
    }

     /**
      * Each item goes through insertOrUpdateDocCollection inside useTransaction. An exception
      * stops the loop and is only printed, so the caller gets no signal of failure.
      */
     fun batchInsertDocCollectionList(list: ArrayList<DocCollection>) {
         try {
             W6sBaseRepository.getWritableDatabase().run {
                 useTransaction {
                     for (docCollection in list) {
                         insertOrUpdateDocCollection(docCollection)
                     }
                 }
             }
         } catch (e: Exception) {
             e.printStackTrace()
         }
     }

    /**
     * Returns the row id from insertWithOnConflict, or -1 on error. Under replace, a row that
     * clashes on a unique constraint of doc_collection_ is removed and this full set of values is
     * written in its place.
     */
    fun insertOrUpdateDocCollection(docCollection: DocCollection) : Long {
        // 5 = CONFLICT_REPLACE
        return W6sBaseRepository.getWritableDatabase().insertWithOnConflict("doc_collection_", null, getContentValues(docCollection), 5)
    }

     /**
      * Deletes only rows that match all five fields of the request. Each value is bound as a
      * string, so a null field is bound as "null".
      */
     fun deleteDocPrivateByReq(request: DocCommonReq) {
         try {
             W6sBaseRepository.getWritableDatabase().execSQL("delete from doc_collection_ where volume_id_ = ? and volume_type_ = ? and owner_code_ = ? and collection_type_ = ?  and id_ = ?",
                 arrayOf<Any>(request.volumeId.toString(), request.volumeType.toString(), request.ownerCode.toString(), request.collectionType.toString(), request.itemId.toString()))
         } catch (e: Exception) {
             e.printStackTrace()
         }
     }

     /**
      * Only each element's id is used. The collectionType argument is applied to every element in
      * place of the element's own collectionType.
      */
     fun batchDeleteDocCollection(collectionIds: List<DocCollection>, collectionType: String) {
         try {
             W6sBaseRepository.getWritableDatabase().run {
                 useTransaction {
                     for (docCollection in collectionIds) {
                         execSQL("delete from doc_collection_ where id_=? and collection_type_= ?", arrayOf(docCollection.id, collectionType))
                     }
                 }
             }
         } catch (e: Exception) {
             e.printStackTrace()
         }
     }

     /**
      * Removes every row of the given collection type for the owner, across all volumes.
      */
     fun deleteDocListByRequest(request: DocCommonReq) {
         try {
             W6sBaseRepository.getWritableDatabase().execSQL("delete from doc_collection_ where collection_type_= ? and owner_code_= ?",
                 arrayOf<Any>(request.collectionType.toString(), request.ownerCode.toString()))
         } catch (e: Exception) {
             e.printStackTrace()
         }
     }

    /**
     * A null cursor gives an empty list. If reading fails partway, the rows read so far are
     * returned, and the finally block closes the cursor in every case.
     */
    private fun getDocCollectionListFromCursor(cursor: Cursor?): ArrayList<DocCollection> {
        val docCollectionList = ArrayList<DocCollection>()
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    fromCursor(cursor)?.let { docCollectionList.add(it) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        return docCollectionList
    }

    /**
     * Has a side effect: it writes md5 into the caller's extension1 map before that map is
     * serialized.
     */
    private fun getContentValues(docCollection: DocCollection): ContentValues {
        val cv = ContentValues()
        cv.put("id_", docCollection.id)
        cv.put("volume_id_", docCollection.volumeId)
        cv.put("volume_type_", docCollection.volumeType)
        cv.put("owner_code_", docCollection.ownerCode)
        cv.put("owner_id_", docCollection.ownerId)
        cv.put("collection_id_", docCollection.collectionId)
        cv.put("collection_type_", docCollection.collectionType)
        cv.put("item_type_", docCollection.itemType)
        cv.put("item_name_", docCollection.itemName)
        cv.put("item_owner_id_", docCollection.itemOwnerId)
        cv.put("item_owner_", docCollection.itemOwner)
        cv.put("item_file_type_", docCollection.itemFileType)
        cv.put("item_name_path_", docCollection.itemNamePath)
        cv.put("item_create_time_", docCollection.itemCreateTime)
        cv.put("item_expire_time_", docCollection.itemExpireTime)
        cv.put("cost_", docCollection.cost)
        cv.put("favorite_time_", docCollection.collectionTime)
        cv.put("item_pinyin", docCollection.itemPinyin)
        cv.put("item_initial", docCollection.itemInitial)
        cv.put("reachable_", docCollection.reachable)
        cv.put("followed_", docCollection.followed)
        cv.put("file_id", docCollection.fileId)
        cv.put("smart_table_provider",docCollection.smartTableProvider)
        // This is the only place md5 is persisted. fromCursor restores it from the same key.
        docCollection.extension1["EXTENSION_KEY_MD5"] = docCollection.md5
        cv.put("extension1_", Gson().toJson(docCollection.extension1))
        // itemModifyTime is stored in extension3_, and fromCursor reads it back from that same
        // column.
        cv.put("extension3_", docCollection.itemModifyTime)

        return cv
    }


    /**
     * Each column is read only if the cursor has it, since getColumnIndex returns -1 otherwise. A
     * projection that lacks a column leaves that field at the default value of DocCollection.
     */
    private fun fromCursor(cursor: Cursor): DocCollection {
        val docCollection = DocCollection()

        var index = cursor.getColumnIndex("id_")
        if (index != -1) {
            val id = cursor.getString(index)
            docCollection.id = id
        }

        index = cursor.getColumnIndex("volume_id_")
        if (index != -1) {
            val volumeId = cursor.getString(index)
            docCollection.volumeId = volumeId
        }

        index = cursor.getColumnIndex("volume_type_")
        if (index != -1) {
            val volumeType = cursor.getString(index)
            docCollection.volumeType = volumeType
        }

        index = cursor.getColumnIndex("owner_code_")
        if (index != -1) {
            val ownerCode = cursor.getString(index)
            docCollection.ownerCode = ownerCode
        }

        index = cursor.getColumnIndex("owner_id_")
        if (index != -1) {
            val ownerId = cursor.getString(index)
            docCollection.ownerId = ownerId
        }

        index = cursor.getColumnIndex("collection_id_")
        if (index != -1) {
            val collectionId = cursor.getString(index)
            docCollection.collectionId = collectionId
        }

        index = cursor.getColumnIndex("collection_type_")
        if (index != -1) {
            val collectionType = cursor.getString(index)
            docCollection.collectionType = collectionType
        }

        index = cursor.getColumnIndex("item_type_")
        if (index != -1) {
            val itemType = cursor.getString(index)
            docCollection.itemType = itemType
        }

        index = cursor.getColumnIndex("item_name_")
        if (index != -1) {
            val itemName = cursor.getString(index)
            docCollection.itemName = itemName
        }

        index = cursor.getColumnIndex("item_owner_id_")
        if (index != -1) {
            val itemOwnerId = cursor.getString(index)
            docCollection.itemOwnerId = itemOwnerId
        }

        index = cursor.getColumnIndex("item_owner_")
        if (index != -1) {
            val itemOwner = cursor.getString(index)
            docCollection.itemOwner = itemOwner
        }

        index = cursor.getColumnIndex("item_file_type_")
        if (index != -1) {
            val itemFileType = cursor.getString(index)
            docCollection.itemFileType = itemFileType
        }

        index = cursor.getColumnIndex("item_pinyin")
        if (index != -1) {
            val itemPinyin = cursor.getString(index)
            docCollection.itemPinyin = itemPinyin
        }

        index = cursor.getColumnIndex("item_initial")
        if (index != -1) {
            val itemInitial = cursor.getString(index)
            docCollection.itemInitial = itemInitial
        }

        index = cursor.getColumnIndex("item_name_path_")
        if (index != -1) {
            val itemNamePath = cursor.getString(index)
            docCollection.itemNamePath = itemNamePath
        }

        index = cursor.getColumnIndex("item_create_time_")
        if (index != -1) {
            docCollection.itemCreateTime = cursor.getLong(index)
        }

        index = cursor.getColumnIndex("item_expire_time_")
        if (index != -1) {
            docCollection.itemExpireTime = cursor.getLong(index)
        }

        index = cursor.getColumnIndex("extension3_")
        if (index != -1) {
            docCollection.itemModifyTime = cursor.getLong(index)
        }

        index = cursor.getColumnIndex("cost_")
        if (index != -1) {
            docCollection.cost = cursor.getLong(index)
        }

        index = cursor.getColumnIndex("favorite_time_")
        if (index != -1) {
            docCollection.collectionTime = cursor.getLong(index)
        }
        index = cursor.getColumnIndex("reachable_")
        if (index != -1) {
            // ContentValues stores a Boolean as the integer 1 or 0, which reads back as "1" or
            // "0". The "true" text is also accepted here. For example, a stored 0 reads as "0" and
            // gives false.
            docCollection.reachable = cursor.getString(index) == "true" || cursor.getString(index) == "1"
        }
        index = cursor.getColumnIndex("followed_")
        if (index != -1) {
            // Unlike reachable, only "1" counts as true here.
            docCollection.followed = cursor.getString(index) == "1"
        }

        index = cursor.getColumnIndex("file_id")
        if (index != -1) {
            val fileId = cursor.getString(index)
            docCollection.fileId = fileId
        }

        index = cursor.getColumnIndex("smart_table_provider")
        if (index != -1) {
            val smartTableProvider = cursor.getString(index)
            docCollection.smartTableProvider = smartTableProvider
        }

        // The JSON is parsed as HashMap<String, String>. Empty or unparsable JSON, or an empty
        // map, leaves extension1 and md5 at their defaults, and a parse error is only printed.
        index = cursor.getColumnIndex("extension1_")
        if (index != -1) {
            try {
                val extensionJson = cursor.getString(index)
                if (!TextUtils.isEmpty(extensionJson)) {
                    val extensionMap: HashMap<String, String> = Gson().fromJson(extensionJson, object : TypeToken<HashMap<String, String>>() {}.type)
                    if (!MapUtil.isEmpty(extensionMap)) {
                        docCollection.extension1 = extensionMap
                        if (docCollection.extension1.containsKey("EXTENSION_KEY_MD5")) {
                            docCollection.md5 = docCollection.extension1.get("EXTENSION_KEY_MD5")!!
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return docCollection
    }
}
