package com.selnotro.atwork.api.sdk.net.model

import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil

/**
 * Fluent builder of an upload: what file, under which message id, as which media type, whether
 * to look for the same file on the server first (checksum), and how long the server keeps it
 * (expire limit in ms, -1 for ever).
 */
class UploadFileParamsMaker {

    var type: String = ""
        private set
    var msgId: String = ""
        private set
    var filePath: String = ""
        private set
    var needCheckSum: Boolean = true
        private set
    var expireLimit: Long = -1L
        private set
    var mediaProgressListener: MediaCenterHttpURLConnectionUtil.MediaProgressListener? = null
        private set

    companion object {
        @JvmStatic
        fun newRequest(): UploadFileParamsMaker = UploadFileParamsMaker()
    }

    fun setType(type: String): UploadFileParamsMaker {
        this.type = type
        return this
    }

    fun setMsgId(msgId: String): UploadFileParamsMaker {
        this.msgId = msgId
        return this
    }

    fun setFilePath(filePath: String?): UploadFileParamsMaker {
        this.filePath = filePath.orEmpty()
        return this
    }

    fun setNeedCheckSum(needCheckSum: Boolean): UploadFileParamsMaker {
        this.needCheckSum = needCheckSum
        return this
    }

    fun setExpireLimit(expireLimit: Long): UploadFileParamsMaker {
        this.expireLimit = expireLimit
        return this
    }

    fun setMediaProgressListener(listener: MediaCenterHttpURLConnectionUtil.MediaProgressListener): UploadFileParamsMaker {
        this.mediaProgressListener = listener
        return this
    }
}
