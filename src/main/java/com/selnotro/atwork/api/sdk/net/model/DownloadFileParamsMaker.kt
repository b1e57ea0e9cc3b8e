/*
 * Mutable builder for the parameters of one media download: identifiers, URL and target path, size
 * and resume position, encryption flag, cookie, extra headers, listeners, download type and retry
 * count. Callers get an instance from newRequest and chain the setters, each of which stores its
 * argument and returns the same instance. They then read the values through the public getters.
 * Every property has a private setter, so these methods are the only way to reassign them.
 */
package com.selnotro.atwork.api.sdk.net.model

import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil

class DownloadFileParamsMaker {

    var downloadId: String = ""
        private set
    var downloadUrl: String = ""
        private set
    var downloadPath: String = ""
        private set

    /**
     * Both size and position stay at -1 unless setFileSize or setDownloadPos is called.
     */
    var fileSize: Long = -1L
        private set
    var downloadPos: Long = -1L
        private set
    var encrypt: Boolean = false
        private set
    var cookie: String? = ""
        private set

    /**
     * Stays null until addMoreKVHeader or addMoreHeader is first called; after that it maps each
     * header name to its list of values.
     */
    var moreHeader: HashMap<String, List<String>>? = null
        private set
    var progressListener: MediaCenterHttpURLConnectionUtil.MediaProgressListener? = null
        private set
    var infoListener: MediaCenterHttpURLConnectionUtil.MediaInfoListener? = null
        private set

    var downloadType: MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE = MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE
        private set
    var mediaId: String = ""
        private set
    var retryTime: Int = 0
        private set

    companion object {

        fun newRequest(): DownloadFileParamsMaker {
            return DownloadFileParamsMaker()
        }

    }



    fun setDownloadId(downloadId: String): DownloadFileParamsMaker {
        this.downloadId = downloadId
        return this
    }

    fun setDownloadUrl(downloadUrl: String): DownloadFileParamsMaker {
        this.downloadUrl = downloadUrl
        return this
    }

    fun setDownloadPath(downloadPath: String): DownloadFileParamsMaker {
        this.downloadPath = downloadPath
        return this
    }

    fun setDownloadType(downloadType: MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE): DownloadFileParamsMaker {
        this.downloadType = downloadType
        return this
    }

    fun setFileSize(fileSize: Long): DownloadFileParamsMaker {
        this.fileSize = fileSize
        return this
    }

    fun setDownloadPos(downloadPos: Long): DownloadFileParamsMaker {
        this.downloadPos = downloadPos
        return this
    }

    fun setEncrypt(encrypt: Boolean): DownloadFileParamsMaker {
        this.encrypt = encrypt
        return this
    }

    fun setCookie(cookie: String?): DownloadFileParamsMaker {
        this.cookie = cookie
        return this
    }

    /**
     * Wraps each single value in a one-element list, so {"A" to "1"} is stored as {"A" to ["1"]}.
     * A null map leaves the state unchanged, and putAll replaces, rather than extends, the values
     * of keys already present.
     */
    fun addMoreKVHeader(moreHeader: Map<String, String>?): DownloadFileParamsMaker {
        moreHeader?.let {
            if (this.moreHeader == null) {
                this.moreHeader = hashMapOf()
            }

            this.moreHeader?.putAll(it.mapValues { listOf(it.value) })
        }

        return this
    }

    /**
     * Same merge as addMoreKVHeader but for multi-valued headers: the map is created on first use,
     * and later calls overwrite earlier values for the same key.
     */
    fun addMoreHeader(moreHeader: Map<String, List<String>>): DownloadFileParamsMaker {
        moreHeader.let {
            if (this.moreHeader == null) {
                this.moreHeader = hashMapOf()
            }

            this.moreHeader?.putAll(moreHeader)
        }

        return this
    }

    fun setProgressListener(progressListener: MediaCenterHttpURLConnectionUtil.MediaProgressListener): DownloadFileParamsMaker {
        this.progressListener = progressListener
        return this
    }

    fun setInfoListener(infoListener: MediaCenterHttpURLConnectionUtil.MediaInfoListener): DownloadFileParamsMaker {
        this.infoListener = infoListener
        return this
    }

    fun setMediaId(mediaId: String): DownloadFileParamsMaker {
        this.mediaId = mediaId
        return this
    }

    fun setRetryTime(retryTime: Int): DownloadFileParamsMaker {
        this.retryTime = retryTime
        return this
    }

}
