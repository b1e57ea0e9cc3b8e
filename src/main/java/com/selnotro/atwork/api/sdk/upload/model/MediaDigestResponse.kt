/*
 * Parses an upload digest response from JSON in either of two shapes. The companion first tries
 * Gson on the full MediaDigestResponse shape. If that throws, it reads the text as a
 * MediaUploadResultResponseJson and copies its status, message and media id into a new
 * MediaDigestResponse, filling in the digest from the caller's checksum or an MD5 of the file. The
 * two-argument Java overload feeds the same path with no checksum.
 */
package com.selnotro.atwork.api.sdk.upload.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.upload.model.response.MediaUploadResultResponseJson
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class MediaDigestResponse : BasicResponseJSON() {

    @JvmField
    @SerializedName("result")
    var mediaDigestResult: MediaDigestResult? = null


    companion object {
        /**
         * Returns null only when result is null; a failure inside the fallback parse is not caught
         * here.
         */
        fun parseMediaIdResultCompatible(filePath: String? = null, fileSum: String? = null, result: String?): MediaDigestResponse? {
            if (result == null) {
                return null
            }

            return kotlin.runCatching {
                Gson().fromJson<MediaDigestResponse>(result, MediaDigestResponse::class.java)
            }.getOrElse {
                JsonUtil.fromJson(result, MediaUploadResultResponseJson::class.java).let {
                    MediaDigestResponse().apply {
                        status = it.status
                        message = it.message
                        mediaDigestResult = MediaDigestResult().apply {
                            id = it.mediaId
                            // Digest precedence is fileSum first, then the MD5 hex of filePath,
                            // then an empty string when both are null.
                            digest = fileSum ?: filePath?.run{ MD5Utils.getDigestHex(this)} ?: ""
                            // Every result built from the fallback shape gets state -1, whereas
                            // Gson-parsed results keep the server value or the default 0.
                            state = -1
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun parseMediaIdResultCompatible(filePath: String?, result: String?): MediaDigestResponse? {
            return parseMediaIdResultCompatible(filePath = filePath, fileSum = null, result = result)
        }
    }


    class MediaDigestResult {
        @JvmField
        @SerializedName("id")
        var id: String = ""

        @JvmField
        @SerializedName("state")
        var state = 0

        /**
         * Unlike its neighbours, end is private and has no JvmField, so nothing in this file reads
         * it beyond Gson's own mapping.
         */
        @SerializedName("end")
        private var end: Long = 0

        @JvmField
        @SerializedName("file_size")
        var fileSize: Long = 0

        @JvmField
        @SerializedName("completed")
        var completed = false

        @JvmField
        @SerializedName("start")
        var start: Long = 0

        @SerializedName("digest")
        var digest: String = ""
    }

}
