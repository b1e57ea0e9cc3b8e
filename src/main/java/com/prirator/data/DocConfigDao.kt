/*
 * Saves a trimmed DocsResult.Result as JSON in the doc_center_config preferences, one entry per
 * volume and folder, and reads it back.
 */
package com.prirator.data

import android.content.Context
import com.google.gson.Gson
import com.prirator.api.resp.DocsResult
import com.w6s.ctxApp

/**
 * What the server said about a folder besides its documents (role, total), kept per volume and
 * folder.
 */
class DocConfigDao {

    private val gson = Gson()

    private val prefs get() = ctxApp.getSharedPreferences("doc_center_config", Context.MODE_PRIVATE)

    /**
     * For example, volume "v1" and folder "f2" give the key "v1/f2".
     */
    private fun key(volumeId: String, parentId: String) = "$volumeId/$parentId"

    fun insertOrUpdateDocRole(result: DocsResult.Result) {
        // Only role, total and the two ids are kept; records, acl and the volume settings are
        // saved at their defaults.
        val copy = DocsResult.Result().apply {
            role = result.role
            total = result.total
            parentId = result.parentId
            volumeId = result.volumeId
        }
        prefs.edit().putString(key(result.volumeId, result.parentId), gson.toJson(copy)).apply()
    }

    /**
     * Null when nothing was saved for that pair.
     */
    fun queryDocConfig(volumeId: String, parentId: String): DocsResult.Result? =
        prefs.getString(key(volumeId, parentId), null)?.let { gson.fromJson(it, DocsResult.Result::class.java) }
}
