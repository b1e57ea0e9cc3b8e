/*
 * Runs uploads and downloads on two fixed pools of three threads each. Their progress and outcome
 * go to listeners kept in static lists, matched by id and always called through a main-thread
 * Handler. When a maker has no progress listener of its own (and, for downloads, no info
 * listener), uploadFile and downloadFile install one that feeds notifyUpload or notifyDownload.
 * Each transfer then runs through MediaCenterHttpURLConnectionUtil, and its HttpResult is turned
 * into a success or failure callback. The listener lists, the failed-upload set and the
 * running-download list are static, shared by every instance and thread, hence the concurrent
 * collections.
 */
package com.selnotro.atwork.api.sdk.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.model.response.MediaUploadResultResponseJson;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs media uploads and downloads in the background and tells the listeners registered under
 * the transfer's message id how they go (on the main thread).
 */
public class MediaCenterNetManager {

    /** Media types an upload is made as. */
    public static final String COMMON_FILE = "file";
    public static final String IMAGE_FILE = "image";

    /** Error code of a transfer that was stopped on purpose. */
    public static final int ERROR_CODE_BROKEN = -99;

    /**
     * Narrows the lookup in getMediaUploadListenerById; a null type on either side matches any
     * type.
     */
    public enum UploadType {
        COMMON_FILE,
        IMAGE,
        VOICE,
        VIDEO
    }

    public interface MediaUploadListener {

        /**
         * Compared with the upload's msgId to decide which listeners get its callbacks.
         */
        String getMsgId();

        /** Which uploads this listener is for; null for any. */
        default UploadType getType() {
            return null;
        }

        /** The uploaded file's media id. */
        void uploadSuccess(String mediaInfo);

        /**
         * Every failure reported by this class passes true for doRefreshView.
         */
        void uploadFailed(int errorCode, String errorMsg, boolean doRefreshView);

        /** Percent done. */
        void uploadProgress(double progress);
    }

    /**
     * Its getMsgId is matched against the maker's download id, not a message id.
     */
    public interface MediaDownloadListener {

        String getMsgId();

        void downloadInfo(String httpFileName, long httpContentLength);

        void downloadSuccess();

        void downloadFailed(int errorCode, String errorMsg, boolean doRefreshView);

        /** Percent done and bytes done. */
        void downloadProgress(double progress, double size);
    }

    /**
     * At most three uploads run at once, and further ones wait in the pool's queue. The download
     * pool is separate, so downloads never queue behind uploads.
     */
    public static final ExecutorService UPLOAD_THREAD_POOL = Executors.newFixedThreadPool(3);

    public static final ExecutorService DOWNLOAD_THREAD_POOL = Executors.newFixedThreadPool(3);

    /** Keys of the downloads running now. */
    public static final List<String> sDownloadingList = new CopyOnWriteArrayList<>();

    /**
     * Copy-on-write lets the notify loops iterate on the main thread while pool or caller threads
     * add and remove listeners.
     */
    public static final List<MediaUploadListener> sMediaUploadListenerList = new CopyOnWriteArrayList<>();

    private static final List<MediaDownloadListener> sMediaDownloadListenerList = new CopyOnWriteArrayList<>();

    /** Message ids whose upload failed. */
    private static final Set<String> sUploadFailList = ConcurrentHashMap.newKeySet();

    /**
     * Every callback is posted here, so listeners run on the main thread whichever pool thread
     * finished the transfer.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;

    public MediaCenterNetManager(Context context) {
        mContext = context;
    }

    /**
     * The contains check, which uses equals, keeps a listener from being registered twice and so
     * from hearing each callback twice.
     */
    public static void addMediaUploadListener(MediaUploadListener listener) {
        if (!sMediaUploadListenerList.contains(listener)) {
            sMediaUploadListenerList.add(listener);
        }
    }

    public static void removeMediaUploadListener(MediaUploadListener listener) {
        sMediaUploadListenerList.remove(listener);
    }

    /**
     * A listener matches when msgId is non-null and equals its getMsgId, and the types agree or
     * either side is null. For example, type IMAGE matches a listener of type IMAGE or of null
     * type, but not one of type VIDEO. The first match in registration order is returned.
     */
    public static MediaUploadListener getMediaUploadListenerById(String msgId, UploadType type) {
        for (MediaUploadListener listener : sMediaUploadListenerList) {
            if (msgId != null && msgId.equals(listener.getMsgId()) && (type == null || listener.getType() == null || type == listener.getType())) {
                return listener;
            }
        }
        return null;
    }

    /**
     * Repeats the lookup until it finds nothing, so every matching listener is removed, not just
     * the first. Each pass removes one listener, so the loop ends.
     */
    public static void removeMediaUploadListenerById(String msgId, UploadType type) {
        MediaUploadListener listener;
        while ((listener = getMediaUploadListenerById(msgId, type)) != null) {
            sMediaUploadListenerList.remove(listener);
        }
    }

    public static void addMediaDownloadListener(MediaDownloadListener listener) {
        if (!sMediaDownloadListenerList.contains(listener)) {
            sMediaDownloadListenerList.add(listener);
        }
    }

    public static void removeMediaDownloadListener(MediaDownloadListener listener) {
        sMediaDownloadListenerList.remove(listener);
    }

    public static void removeUploadFailList(String msgId) {
        sUploadFailList.remove(msgId);
    }

    /** Starts the upload of [maker] in the background; its listeners hear how it ends. */
    public static void uploadFile(Context context, UploadFileParamsMaker maker) {
        final String msgId = maker.getMsgId();
        // Clears an earlier failure mark so a retry of the same message starts out not failed; the
        // mark is added again only if this attempt fails.
        sUploadFailList.remove(msgId);
        if (maker.getMediaProgressListener() == null) {
            // Installed only when the caller set no progress listener. Each update then goes to
            // every listener of msgId, with only the percent passed on and the second value
            // dropped.
            maker.setMediaProgressListener((progress, value) -> notifyUpload(msgId, listener -> listener.uploadProgress(progress)));
        }
        UPLOAD_THREAD_POOL.execute(() -> {
            // The checksum route uploads by file path alone; the other route hands the whole maker
            // to uploadCommonFile.
            HttpResult result = maker.getNeedCheckSum()
                    ? MediaCenterHttpURLConnectionUtil.getInstance().syncCheckSumAndUploadFile(context, maker.getFilePath(), true)
                    : MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(context, maker);
            String mediaId = null;
            // The media id comes from either of two answer types. A failed request, any other
            // answer type, or a null or empty id counts as a failure.
            if (result.isRequestSuccess()) {
                BasicResponseJSON response = result.getResultResponse();
                if (response instanceof MediaUploadResultResponseJson) {
                    mediaId = ((MediaUploadResultResponseJson) response).getMediaId();
                } else if (response instanceof com.selnotro.atwork.api.sdk.upload.model.response.MediaInfoResponseJson) {
                    mediaId = ((com.selnotro.atwork.api.sdk.upload.model.response.MediaInfoResponseJson) response).getMediaInfo().getId();
                }
            }
            if (mediaId != null && !mediaId.isEmpty()) {
                final String id = mediaId;
                notifyUpload(msgId, listener -> listener.uploadSuccess(id));
            } else {
                sUploadFailList.add(msgId);
                // Worked out on the pool thread and copied into final locals so the posted lambda
                // can use them.
                final int code = errorCode(result);
                final String message = errorMessage(result);
                notifyUpload(msgId, listener -> listener.uploadFailed(code, message, true));
            }
        });
    }

    /** Starts the download of [maker] in the background; its listeners hear how it ends. */
    public void downloadFile(DownloadFileParamsMaker maker) {
        final String downloadId = maker.getDownloadId();
        if (maker.getProgressListener() == null) {
            maker.setProgressListener((progress, value) -> notifyDownload(downloadId, listener -> listener.downloadProgress(progress, value)));
        }
        if (maker.getInfoListener() == null) {
            maker.setInfoListener((name, length) -> notifyDownload(downloadId, listener -> listener.downloadInfo(name, length)));
        }
        DOWNLOAD_THREAD_POOL.execute(() -> {
            // Marked only once a pool thread starts, so a queued download is not yet in this list.
            // It is also removed before the result is posted, so at callback time the list no
            // longer holds it.
            sDownloadingList.add(downloadId);
            HttpResult result = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(maker);
            sDownloadingList.remove(downloadId);
            notifyDownloadResult(downloadId, result);
        });
    }

    /** Downloads a media into [path] on the calling thread. */
    public static HttpResult syncDownloadFile(String mediaId, String downloadId, String path) {
        // This list is keyed by mediaId here but by downloadId in downloadFile, while listeners
        // are notified by downloadId in both. The finally block removes the entry even when the
        // download throws.
        sDownloadingList.add(mediaId);
        try {
            HttpResult result = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(
                    DownloadFileParamsMaker.Companion.newRequest().setMediaId(mediaId).setDownloadId(downloadId).setDownloadPath(path));
            // The outcome goes to the listeners on the main thread and is also returned to the
            // caller.
            notifyDownloadResult(downloadId, result);
            return result;
        } finally {
            sDownloadingList.remove(mediaId);
        }
    }

    public static boolean isDownloading(String mediaId) {
        // A null id gives false; otherwise the media counts as downloading if either this list or
        // the connection util reports it.
        return mediaId != null && (sDownloadingList.contains(mediaId) || MediaCenterHttpURLConnectionUtil.getInstance().isDownloading(mediaId));
    }

    /** Stops the upload or download with this id. */
    public static void brokenDownloadingOrUploading(String id) {
        MediaCenterHttpURLConnectionUtil.getInstance().brokenMedia(id);
    }

    /** Where a media is downloaded from. */
    public static String getDownloadUrl(Context context, String mediaId) {
        return String.format(UrlConstantManager.getInstance().getMediaDownloadUrl(), mediaId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
    }

    private static void notifyDownloadResult(String downloadId, HttpResult result) {
        // A download needs only a net success, whereas an upload also needs a request success and
        // a non-empty media id.
        if (result.isNetSuccess()) {
            notifyDownload(downloadId, MediaDownloadListener::downloadSuccess);
        } else {
            final int code = errorCode(result);
            final String message = errorMessage(result);
            notifyDownload(downloadId, listener -> listener.downloadFailed(code, message, true));
        }
    }

    /**
     * The order of checks decides the code: an error of "broken" gives ERROR_CODE_BROKEN, then the
     * parsed envelope's status, then the HTTP status code. For example, an HTTP 500 whose body was
     * not parsed gives 500.
     */
    private static int errorCode(HttpResult result) {
        if ("broken".equals(result.getError())) {
            return ERROR_CODE_BROKEN;
        }
        if (result.getResultResponse() != null) {
            return result.getResultResponse().status;
        }
        return result.getHttpStatusCode();
    }

    /**
     * Falls back from the envelope's message to the raw error text and then to "", so listeners
     * never receive a null message.
     */
    private static String errorMessage(HttpResult result) {
        if (result.getResultResponse() != null && result.getResultResponse().message != null) {
            return result.getResultResponse().message;
        }
        return result.getError() != null ? result.getError() : "";
    }

    /**
     * A one-method callback that lets the notify helpers invoke any listener method.
     */
    private interface Call<T> {
        void on(T listener);
    }

    /**
     * Listeners are filtered inside the posted runnable, that is, at delivery time on the main
     * thread, so a listener added before then still hears the callback. getType is ignored here,
     * and a null msgId reaches no listener.
     */
    private static void notifyUpload(String msgId, Call<MediaUploadListener> call) {
        sMainHandler.post(() -> {
            for (MediaUploadListener listener : sMediaUploadListenerList) {
                if (msgId != null && msgId.equals(listener.getMsgId())) {
                    call.on(listener);
                }
            }
        });
    }

    /**
     * Same matching as for uploads: downloadId is compared with each listener's getMsgId, and a
     * null downloadId reaches none.
     */
    private static void notifyDownload(String downloadId, Call<MediaDownloadListener> call) {
        sMainHandler.post(() -> {
            for (MediaDownloadListener listener : sMediaDownloadListenerList) {
                if (downloadId != null && downloadId.equals(listener.getMsgId())) {
                    call.on(listener);
                }
            }
        });
    }
}
