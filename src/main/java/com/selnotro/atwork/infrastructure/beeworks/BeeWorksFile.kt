/*
 * Holds two boolean flags read from a JSON object, with each JSON key set by its SerializedName
 * annotation. Both flags default to false, and their setters are private, so only deserialization
 * changes them.
 */
package com.selnotro.atwork.infrastructure.beeworks

import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class BeeWorksFile {
    @SerializedName("supportUploadRange")
    var supportUploadRange: Boolean = false
        private set
    @SerializedName("internalStorage")
    var internalStorage: Boolean = false
        private set

    companion object {
        @JvmStatic
        fun createInstance(jsonObject: JSONObject?): BeeWorksFile {
            // A null object gives a default instance rather than null, so callers always get an
            // object to read.
            return if(jsonObject == null) {
                BeeWorksFile()
            } else JsonUtil.fromJson(jsonObject.toString(), BeeWorksFile::class.java)

        }
    }
}
