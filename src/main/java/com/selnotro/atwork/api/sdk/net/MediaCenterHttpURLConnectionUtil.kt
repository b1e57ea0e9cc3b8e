/*
 * Moves media files to and from the media center over HttpURLConnection, on the calling thread. It
 * does uploads as one multipart POST or as 1 MiB Content-Range chunks, and downloads as a GET that
 * can resume with a Range header. Each transfer puts its id into running as true before it starts
 * and removes it in a finally block. brokenMedia sets the id to false, and the chunk and copy
 * loops check it between reads, so the transfer ends with an error result. send and download turn
 * status, headers and body into an HttpResult. The public upload methods parse the body only when
 * the network call succeeded.
 */
package com.selnotro.atwork.api.sdk.net

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterSyncNetService
import com.selnotro.atwork.api.sdk.upload.model.MediaDigestResponse
import com.selnotro.atwork.api.sdk.upload.model.response.MediaInfoResponseJson
import com.selnotro.atwork.api.sdk.upload.model.response.MediaUploadResultResponseJson
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Uploads files to and downloads them from the media center. Each transfer runs on the calling
 * thread, is known by an id while it runs, and stops when [brokenMedia] is called with that id.
 */
class MediaCenterHttpURLConnectionUtil private constructor() {

    enum class DOWNLOAD_TYPE {
        FILE,
        IMAGE
    }

    /** Progress in percent (0..100) and the bytes done so far. */
    fun interface MediaProgressListener {
        fun progress(progress: Double, value: Double)
    }

    /** The file name and length the server announces for a download. */
    fun interface MediaInfoListener {
        fun info(httpFileName: String?, httpContentLength: Long)
    }

    /**
     * Maps an id to true while its transfer runs, or to false once it is asked to stop; an absent
     * key means nothing is running. A second transfer with the same id shares the entry, and
     * whichever ends first removes it.
     */
    private val running = ConcurrentHashMap<String, Boolean>()

    /**
     * True for any running transfer, uploads included.
     */
    fun isDownloading(id: String): Boolean = running.containsKey(id)

    /** Stops the transfer with this id; it then ends as a net error. */
    fun brokenMedia(id: String) {
        // replace changes only a key that is present, so stopping an id that is not running does
        // nothing and is not remembered for a later start.
        running.replace(id, false)
    }

    /**
     * A missing id gives null, which is not false, so a transfer that is not registered is never
     * broken.
     */
    private fun isBroken(id: String) = running[id] == false

    /** Uploads the file of [maker] (a multipart POST); the result holds MediaUploadResultResponseJson. */
    fun uploadCommonFile(context: Context?, maker: UploadFileParamsMaker): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = String.format(UrlConstantManager.getInstance().mediaUploadUrl, maker.type, maker.expireLimit, token)
        // With no message id, the transfer runs under a random id that no caller holds, so
        // brokenMedia cannot reach it.
        val id = maker.msgId.ifEmpty { UUID.randomUUID().toString() }
        val httpResult = uploadMultipart(url, id, File(maker.filePath), maker.mediaProgressListener)
        if (httpResult.isNetSuccess) {
            // On failure, result keeps the raw error body and is not parsed.
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, MediaUploadResultResponseJson::class.java))
        }
        return httpResult
    }

    /**
     * With [needCheckSum], asks first whether the server has a file of the same MD5; the result
     * then holds MediaInfoResponseJson. Otherwise (or when it has none) the file is uploaded.
     */
    fun syncCheckSumAndUploadFile(context: Context?, filePath: String, needCheckSum: Boolean): HttpResult {
        if (needCheckSum) {
            // An empty digest skips the server lookup and goes straight to upload.
            val digest = MD5Utils.getDigestHex(filePath)
            if (digest.isNotEmpty()) {
                val infoResult = MediaCenterSyncNetService.getInstance().getMediaInfo(context, digest, "digest")
                // The existing media is returned only when the lookup succeeded and its answer is
                // a MediaInfoResponseJson marked legal; any other answer falls through to a fresh
                // upload.
                if (infoResult.isRequestSuccess && (infoResult.resultResponse as? MediaInfoResponseJson)?.isLegal == true) {
                    return infoResult
                }
            }
        }
        // The new maker sets only the path and the checksum flag, so type is "", expireLimit is
        // -1, there is no progress listener and the id is random.
        return uploadCommonFile(context, UploadFileParamsMaker.newRequest().setFilePath(filePath).setNeedCheckSum(needCheckSum))
    }

    /** The media id of the uploaded (or already kept) file; null when the upload failed. */
    fun syncUploadFileAndGetMediaIdOrNull(context: Context?, filePath: String, needCheckSum: Boolean): String? {
        val result = syncCheckSumAndUploadFile(context, filePath, needCheckSum)
        if (!result.isRequestSuccess) {
            return null
        }
        // Which type comes back depends on the branch syncCheckSumAndUploadFile took; an empty id
        // is treated like a missing one.
        return when (val response = result.resultResponse) {
            is MediaInfoResponseJson -> response.mediaInfo.id
            is MediaUploadResultResponseJson -> response.mediaId
            else -> null
        }?.takeIf { it.isNotEmpty() }
    }

    /** As [syncUploadFileAndGetMediaIdOrNull], "" when the upload failed. */
    fun syncUploadFileAndGetMediaId(context: Context?, filePath: String, needCheckSum: Boolean): String {
        return syncUploadFileAndGetMediaIdOrNull(context, filePath, needCheckSum) ?: ""
    }

    /**
     * Downloads to the path of [maker], from its URL or else from its media id, resuming at its
     * position when one is set.
     */
    fun downloadFile(maker: DownloadFileParamsMaker): HttpResult {
        // With no URL, the media download URL is built from the media id and the token, read with
        // a null context.
        val url = maker.downloadUrl.ifEmpty {
            String.format(UrlConstantManager.getInstance().mediaDownloadUrl, maker.mediaId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(null))
        }
        val headers = HashMap<String, List<String>>()
        maker.moreHeader?.let { headers.putAll(it) }
        // Added after moreHeader, so this cookie replaces any Cookie entry that moreHeader holds.
        maker.cookie?.takeIf { it.isNotEmpty() }?.let { headers["Cookie"] = listOf(it) }
        val id = maker.downloadId.ifEmpty { maker.mediaId }
        // A negative position is clamped to 0, which asks for the whole file.
        return download(id, url, maker.downloadPos.coerceAtLeast(0), maker.fileSize, maker.downloadPath, headers,
            maker.progressListener, maker.infoListener)
    }

    /** Downloads [url] into [path], asking for the bytes from [pos] on. */
    fun resumeDownloadFile(id: String, url: String, pos: Long, fileSize: Long, path: String, listener: MediaProgressListener?): HttpResult {
        return download(id, url, pos, fileSize, path, null, listener, null)
    }

    /**
     * Sends the file from [startPos] on, one chunk a request ("Content-Range: bytes s-e/size"),
     * until the end. The result is the answer to the last chunk, parsed as a MediaDigestResponse.
     */
    fun resumeUploadAllFile(url: String, id: String, path: String, fileSize: Long, startPos: Long, listener: MediaProgressListener?): HttpResult {
        val file = File(path)
        // A fileSize of zero or less falls back to the length on disk.
        val size = if (fileSize > 0) fileSize else file.length()
        var pos = startPos.coerceAtLeast(0)
        var httpResult = HttpResult.netError("nothing to upload")
        running[id] = true
        try {
            RandomAccessFile(file, "r").use { input ->
                do {
                    // Checked before each chunk; the finally block still removes the id.
                    if (isBroken(id)) return HttpResult.netError("broken")
                    // For example, with size 2,500,000 and pos 2,097,152, length is min(1,048,576,
                    // 402,848) = 402,848 and end is 2,499,999, so the header is "bytes
                    // 2097152-2499999/2500000".
                    val length = minOf(getUploadChunkSize(), size - pos).toInt().coerceAtLeast(0)
                    val chunk = ByteArray(length)
                    input.seek(pos)
                    // Throws EOFException when the file is shorter than the given fileSize; the
                    // catch turns that into a net error.
                    input.readFully(chunk)
                    val end = pos + length - 1
                    httpResult = send(url, "POST", mapOf(
                        "Content-Type" to listOf("application/octet-stream"),
                        "Content-Range" to listOf("bytes $pos-$end/$size")
                    )) { it.write(chunk) }
                    // Stops at the first failed chunk without moving pos, and the result is that
                    // failure.
                    if (!httpResult.isNetSuccess) break
                    pos += length
                    // Progress is reported per chunk; a zero size reports 100 percent.
                    listener?.progress(if (size > 0) pos * 100.0 / size else 100.0, pos.toDouble())
                } while (pos < size)
            }
        } catch (e: Exception) {
            httpResult = HttpResult.netError(e.toString())
        } finally {
            running.remove(id)
        }
        // The last chunk's answer says where the upload stands (MediaDigestResponse: id, state).
        if (httpResult.isNetSuccess) {
            httpResult.result(MediaDigestResponse.parseMediaIdResultCompatible(path, null, httpResult.result))
        }
        return httpResult
    }

    private fun uploadMultipart(url: String, id: String, file: File, listener: MediaProgressListener?): HttpResult {
        // Returns before the id is registered, so the missing file never shows as running.
        if (!file.isFile) {
            return HttpResult.netError("no file: ${file.path}")
        }
        // A random boundary makes it unlikely that the file's bytes contain the separator.
        val boundary = "----w6s" + UUID.randomUUID().toString().replace("-", "")
        val head = ("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"${file.name}\"\r\n" +
                "Content-Type: application/octet-stream\r\n\r\n").toByteArray(Charsets.UTF_8)
        val tail = "\r\n--$boundary--\r\n".toByteArray(Charsets.UTF_8)
        // Progress counts only the file's bytes, not the multipart head or tail.
        val total = file.length()
        running[id] = true
        try {
            return send(url, "POST", mapOf("Content-Type" to listOf("multipart/form-data; boundary=$boundary"))) { out ->
                out.write(head)
                file.inputStream().use { input ->
                    copy(id, input, out, total, 0, listener)
                }
                // copy returns quietly when stopped; this throw, caught inside send, keeps the
                // tail from being written and makes the result an error.
                if (isBroken(id)) throw IOException("broken")
                out.write(tail)
            }
        } finally {
            running.remove(id)
        }
    }

    private fun download(
        id: String, url: String, pos: Long, fileSize: Long, path: String, headers: Map<String, List<String>>?,
        listener: MediaProgressListener?, infoListener: MediaInfoListener?
    ): HttpResult {
        val httpResult = HttpResult()
        running[id] = true
        var connection: HttpURLConnection? = null
        try {
            val opened = HttpUrlConnectionUtil.getInstance().handleUrlConnection(url)
            connection = opened
            opened.addRequestProperties(headers)
            // The Range header is sent only to resume; pos 0 asks for the whole file.
            if (pos > 0) {
                opened.setRequestProperty("Range", "bytes=$pos-")
            }
            val code = opened.responseCode
            httpResult.httpStatusCode = code
            // HttpURLConnection lists the status line under a null key, which is dropped here.
            httpResult.header = opened.headerFields.filterKeys { it != null }
            // Non-2xx answers keep the error body and are marked as failed; the finally block
            // still disconnects and removes the id.
            if (code !in 200..299) {
                httpResult.result = opened.errorStream?.use { String(it.readBytes(), Charsets.UTF_8) }
                httpResult.status = HttpResult.STATUS_FAIL
                return httpResult
            }
            // The file is appended only if the server answered 206; a 200 that ignores the Range
            // header rewrites the file from the start.
            val append = pos > 0 && code == HttpURLConnection.HTTP_PARTIAL
            val length = opened.contentLengthLong
            infoListener?.info(fileName(opened), length)
            // For example, with fileSize 0, pos 1,000, a 206 answer and a content length of 4,000,
            // total is 5,000. An unknown length (-1) gives -1, and then copy reports 0 percent.
            val total = if (fileSize > 0) fileSize else if (length >= 0) length + (if (append) pos else 0) else -1
            File(path).parentFile?.mkdirs()
            // Opens in append mode only when resuming, matching what the server sent.
            FileOutputStream(path, append).use { out ->
                opened.inputStream.use { input ->
                    copy(id, input, out, total, if (append) pos else 0, listener)
                }
            }
            // Without this check, a stopped transfer would be marked successful with a partial
            // file.
            if (isBroken(id)) {
                return httpResult.exception("broken")
            }
            httpResult.status = HttpResult.STATUS_SUCCESS
        } catch (e: Exception) {
            httpResult.exception(e.toString())
        } finally {
            connection?.disconnect()
            running.remove(id)
        }
        return httpResult
    }

    private fun send(url: String, method: String, headers: Map<String, List<String>>, write: (OutputStream) -> Unit): HttpResult {
        val httpResult = HttpResult()
        var connection: HttpURLConnection? = null
        try {
            val opened = HttpUrlConnectionUtil.getInstance().handleUrlConnection(url)
            connection = opened
            opened.requestMethod = method
            opened.doOutput = true
            // Chunk length 0 uses the default chunk size, so the body is streamed instead of held
            // in memory to learn its length.
            opened.setChunkedStreamingMode(0)
            headers.forEach { (name, values) -> values.forEach { opened.setRequestProperty(name, it) } }
            // The body stream is closed before the response code is read, which ends the request.
            opened.outputStream.use(write)
            val code = opened.responseCode
            httpResult.httpStatusCode = code
            httpResult.header = opened.headerFields.filterKeys { it != null }
            val success = code in 200..299
            // When the error stream is null, result is null.
            httpResult.result = (if (success) opened.inputStream else opened.errorStream)?.use { String(it.readBytes(), Charsets.UTF_8) }
            httpResult.status = if (success) HttpResult.STATUS_SUCCESS else HttpResult.STATUS_FAIL
        } catch (e: Exception) {
            httpResult.exception(e.toString())
        } finally {
            connection?.disconnect()
        }
        return httpResult
    }

    /**
     * Stopping returns without an error, so each caller checks isBroken afterwards.
     */
    private fun copy(id: String, input: InputStream, out: OutputStream, total: Long, start: Long, listener: MediaProgressListener?) {
        val buffer = ByteArray(8192)
        var done = start
        while (true) {
            if (isBroken(id)) return
            val read = input.read(buffer)
            if (read < 0) break
            out.write(buffer, 0, read)
            done += read
            // For example, with start 1,000 and total 5,000, percent is 20 after 0 new bytes and
            // 100 after 4,000; a total of zero or less gives 0.
            listener?.progress(if (total > 0) done * 100.0 / total else 0.0, done.toDouble())
        }
    }

    private fun fileName(connection: HttpURLConnection): String? {
        val disposition = connection.getHeaderField("Content-Disposition") ?: return null
        // Takes the text after filename= up to a quote or semicolon, so 'attachment; filename="a
        // b.pdf"' gives "a b.pdf". Returns null with no header or no match.
        return Regex("filename=\"?([^\";]+)\"?").find(disposition)?.groupValues?.get(1)
    }

    companion object {
        /**
         * 1,048,576 bytes.
         */
        private const val UPLOAD_CHUNK_SIZE = 1024L * 1024L

        /**
         * One instance for the whole process, so every caller shares the running map.
         */
        private val instance = MediaCenterHttpURLConnectionUtil()

        @JvmStatic
        fun getInstance(): MediaCenterHttpURLConnectionUtil = instance

        /** Bytes sent by one request of a resumed upload. */
        @JvmStatic
        fun getUploadChunkSize(): Long = UPLOAD_CHUNK_SIZE
    }
}
