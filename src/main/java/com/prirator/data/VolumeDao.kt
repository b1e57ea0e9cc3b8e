/*
 * Writes volumes with replace-on-conflict by id, reads one owner code's own volumes or associates
 * by parsing the stored JSON, and deletes by group or by single id.
 */
package com.prirator.data

import android.content.ContentValues
import com.google.gson.Gson
import com.prirator.model.Volume
import com.velbevan.db.service.w6s.W6sBaseRepository

/**
 * The volumes last listed for each organisation (owner code): its own volumes and the associates
 * (associate = 1), each stored whole as JSON beside the columns the queries use.
 */
class VolumeDao {

    private val gson = Gson()

    fun insertOrUpdateVolume(volume: Volume): Long {
        val cv = ContentValues()
        cv.put("id_", volume.volumeId)
        cv.put("owner_code_", volume.ownerCode)
        cv.put("associate_", volume.associate)
        // Replacing on id_ means saving a volume again overwrites its row, associate_ included, so
        // a volume can move between the two groups.
        cv.put("json_", gson.toJson(volume))
        // 5 = CONFLICT_REPLACE
        return W6sBaseRepository.getWritableDatabase().insertWithOnConflict(TABLE, null, cv, 5)
    }

    fun batchInsertVolumes(volumes: List<Volume>) {
        // All rows go through one useTransaction block rather than one separate write each.
        W6sBaseRepository.getWritableDatabase().useTransaction {
            volumes.forEach { insertOrUpdateVolume(it) }
        }
    }

    /** The organisation's own volumes (not associates). */
    fun queryVolumes(ownerCode: String): ArrayList<Volume> = query(ownerCode, 0)

    fun queryAssociates(ownerCode: String): ArrayList<Volume> = query(ownerCode, 1)

    /**
     * Removes only the own volumes of that owner code; for example, deleteVolumes("org1") keeps
     * org1's associates and every other owner's rows.
     */
    fun deleteVolumes(ownerCode: String) {
        W6sBaseRepository.getWritableDatabase().delete(TABLE, "owner_code_ = ? and associate_ = 0", arrayOf(ownerCode))
    }

    fun deleteAssociates(ownerCode: String) {
        W6sBaseRepository.getWritableDatabase().delete(TABLE, "owner_code_ = ? and associate_ = 1", arrayOf(ownerCode))
    }

    fun deleteVolume(volumeId: String) {
        W6sBaseRepository.getWritableDatabase().delete(TABLE, "id_ = ?", arrayOf(volumeId))
    }

    /**
     * associate is bound as text, for example "1"; the column's integer affinity makes SQLite
     * compare it as the number 1.
     */
    private fun query(ownerCode: String, associate: Int): ArrayList<Volume> {
        val volumes = ArrayList<Volume>()
        W6sBaseRepository.getReadableDatabase()
            .rawQuery("select json_ from $TABLE where owner_code_ = ? and associate_ = ?", arrayOf(ownerCode, associate.toString()))
            .use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows whose json_ parses to null are left out.
                    gson.fromJson(cursor.getString(0), Volume::class.java)?.let { volumes.add(it) }
                }
            }
        return volumes
    }

    companion object {
        /**
         * DocCenterDBHelper creates the table under this name.
         */
        const val TABLE = "doc_volume_"
    }
}
