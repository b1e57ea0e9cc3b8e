/*
 * Shows a camera QR scanner and also lets the user decode an image picked from the album. For a
 * picked image, the flow is: storage permission, the host's picker, onActivityResult with request
 * code 2, then bitmap load, compression and decoding one after another on one background thread.
 * Results come back to the UI thread, where the success and fail handlers set the tip text, the
 * result image and the viewfinder points. The visibility of ivResult marks result mode, and
 * analyzeImage pauses camera analysis while a still image is on screen. Results and the picker
 * intent come from the host activity only when it implements ScanResultListener or
 * MediaSelectIntentOffer.
 */
package com.velbevan.qrcode.ui.impl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.velbevan.qrcode.api.QrCodeParams
import com.velbevan.qrcode.api.R
import com.velbevan.qrcode.ui.BackPressHandler
import com.velbevan.qrcode.ui.BaseCaptureFragment
import com.velbevan.qrcode.ui.MediaSelectIntentOffer
import com.velbevan.qrcode.ui.ScanResultListener
import com.velbevan.qrcode.util.QrCodeResult
import com.velbevan.qrcode.util.QrCodeUtils
import com.velbevan.qrcode.viewfinderview.ViewfinderView
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.utils.BitmapUtil
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.king.mlkit.vision.camera.manager.BeepManager
import com.w6s.ctxApp
import com.yanzhenjie.permission.AndPermission

import java.util.concurrent.Executors

/**
 * Subclasses supply the capture type T, and they may override offerResult to deliver results some
 * other way.
 */
abstract class BaseQrcodeScanFragment<T>: BaseCaptureFragment<T>(), BackPressHandler {

    protected lateinit var mActivity: FragmentActivity

    protected lateinit var mFakeStatusBar: View

    protected lateinit var mIvBack: ImageView

    protected lateinit var mPhotoAlbumTv: TextView

    protected lateinit var ivResult: ImageView

    protected lateinit var mTvScanTip: TextView

    private var mBeepManager: BeepManager? = null

    private var mProgressDialogHelper: ProgressDialogHelper? = null

    /**
     * Set only when exactly one decoded result was offered without a tap, so that onStart returns
     * to the scanner when the user comes back.
     */
    private var isSingleResultHandled: Boolean = false

    /**
     * A single thread runs the load task before the decode task it queues, so the two steps never
     * overlap; it is shut down in onDestroy.
     */
    private val scanExecutor = Executors.newSingleThreadExecutor()

    private var qrCodeParams: QrCodeParams? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity as FragmentActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance, and with it the executor and params, is kept across configuration
        // changes.
        retainInstance = true
        arguments?.let {
            val params = it.getParcelable<Parcelable>("DATA_SCAN_PARAMS")
            // Yields null when the argument is missing or is some other Parcelable type.
            qrCodeParams = params as? QrCodeParams
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_qrcode_scan_v2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Released in onDestroyView and created again here each time the view is rebuilt.
        mBeepManager = BeepManager(context)
        mProgressDialogHelper = ProgressDialogHelper(mActivity)
        findViews(view)
        handleFakeStatusBar()
        registerListener()
    }

    private fun findViews(view: View) {
        ivResult = view.findViewById(R.id.ivResult)
        mFakeStatusBar = view.findViewById(R.id.v_fake_statusbar)
        mIvBack = view.findViewById(R.id.back_btn)
        mPhotoAlbumTv = view.findViewById(R.id.photo_album)
        mTvScanTip = view.findViewById(R.id.tv_scan_tip)
    }

    override fun onStart() {
        super.onStart()
        // a single result was already offered; go back to scanning on return
        if(resultIsShowing() && isSingleResultHandled) {
            showScanner()
            isSingleResultHandled = false
        }
    }

    fun getFakeStatusBar() = mFakeStatusBar

    private fun handleFakeStatusBar() {
        val view = getFakeStatusBar()
        // Only when status bar mode is supported does the placeholder take the status bar height
        // and become visible; otherwise it keeps its layout state.
        if (StatusBarUtil.supportStatusBarMode()) {
            val statusBarHeight = ctxApp.let {
                StatusBarUtil.getStatusBarHeight(it)
            }
            ViewUtil.setHeight(view, statusBarHeight)
            view.visibility = View.VISIBLE
        }
    }

    private fun registerListener() {
        mIvBack.setOnClickListener {
            onBackPressed()
        }
        mPhotoAlbumTv.setOnClickListener {
            // After both storage permissions are granted, the host's picker is launched with
            // request code 2; if the host offers no intent, the click does nothing.
            AndPermission.with(mActivity)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted {
                    getMediaSelectIntent()?.let { intent ->
                        startActivityForResult(intent, 2)
                    }
                }
                .onDenied {

                }
                .start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == 2) {
            // The picker returns a list under this key; only its first item is decoded.
            val list = data.getSerializableExtra("GET_IMAGE_LIST_FLAG") as List<MediaItem>
            if (list.isNotEmpty()) {
                val item = list[0]
                // Live camera analysis is paused before loading so frames do not compete with the
                // picked image.
                analyzeImage(false)
                getMediaItemBitmap(item, object: OnLoadBitmapListener {
                    override fun onLoaded(bitmap: Bitmap?) {
                        bitmap?.let {
                            // onLoaded runs on the executor thread, so every view update is posted
                            // to the UI thread.
                            mActivity.runOnUiThread { onScaning(bitmap) }
                            getQrCodeResult(bitmap,  object: OnDecodeBitmapListener {
                                override fun onDecoded(results: MutableList<QrCodeResult>?, bitmap: Bitmap) {
                                    mActivity.runOnUiThread { onScanResultCallback(results, bitmap) }
                                }
                            } )
                        }?: run {
                            // A bitmap that failed to load hides the progress dialog and resumes
                            // camera analysis, with no fail message.
                            mActivity.runOnUiThread { decodeProgress(false) }
                            analyzeImage(true)
                        }
                    }
                })
            }
        }
    }

    /**
     * Null and an empty list both count as failure.
     */
    fun ifScanResultSuccess(result: MutableList<QrCodeResult>?): Boolean{
        if (result == null) {
            return false
        }
        return result.isNotEmpty()
    }

    /**
     * The progress dialog is hidden first, and the returned flag matches the handler that was
     * chosen.
     */
    fun onScanResultCallback(result: MutableList<QrCodeResult>?, bitmap: Bitmap): Boolean{
        decodeProgress(false)
        val success = ifScanResultSuccess(result)
        if (success) {
            onScanResultSuccess(result, bitmap)
        } else {
            onScanResultFail()
        }
        return success
    }

    fun onScaning(bitmap: Bitmap){
        Log.d("QrcodeScanFragment", "onScaning: ")
        // The picked image replaces the preview while decoding, which also keeps camera analysis
        // paused.
        mTvScanTip.text = this.getText(R.string.recognizing)
        ivResultSet(bitmap)
    }

    fun onScanResultFail(){
        Log.d("QrcodeScanFragment", "onScanResultFail: ")
        mTvScanTip.text = this.getText(R.string.recognize_fail)
        showScanner()
    }

    fun onScanResultSuccess(result: MutableList<QrCodeResult>?, bitmap: Bitmap){
        Log.d("QrcodeScanFragment", "onScanResultSuccess: ")
        if (result.isNullOrEmpty()) {
            return
        }
        val first = result[0]
        // When zoomWork returns true for the first result, this method shows no image, sound or
        // points.
        if (!QrCodeUtils.zoomWork(first, cameraScan)) {
            mTvScanTip.text = this.getText(R.string.recognize_success)
            ivResultSet(bitmap)
            playBeepSoundAndVibrate()
            val width = bitmap.width
            val height = bitmap.height
            // If there is no viewfinder, the preview size falls back to the bitmap size; a
            // 1080x1920 bitmap is then mapped onto 1080x1920, so the points keep the bitmap's
            // scale.
            val preViewWidth = viewfinderView?.width?:width
            val preViewHeight = viewfinderView?.height?:height
            val points = QrCodeUtils.resultPoints(result, width, height, preViewWidth, preViewHeight)
            if (points.isNotEmpty()) {
                viewfinderView?.apply {
                    showResultPoints(points)
                }
                // A tap on a marked point offers the result at that index, so the points must stay
                // in the same order as the results.
                viewfinderView?.setOnItemClickListener(object: ViewfinderView.OnItemClickListener {
                    override fun invoke(index: Int) {
                        val item = result[index]
                        offerResult(item)
                    }

                })
            }
            // A lone result is offered at once without waiting for a tap.
            if (result.size == 1) {
                offerResult(result[0])
                isSingleResultHandled = true
            }
        }

    }


    /**
     * The file is decoded from the path EncryptCacheDisk returns, turned into bytes, compressed
     * for recognition and decoded again; the listener gets null if the first decode fails.
     */
    private fun getMediaItemBitmap(mediaItem: MediaItem, listener: OnLoadBitmapListener) {
        decodeProgress(true)
        scanExecutor.execute {
            var bitmap = BitmapFactory.decodeFile(EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(mediaItem.filePath, false))
            bitmap = bitmap?.let {
                val bytes = BitmapUtil.Bitmap2Bytes(it, false)
                val newBytes = ImageShowHelper.compressImageForQrcodeRecognize(bytes)
                BitmapUtil.Bytes2Bitmap(newBytes)
            }
            listener.onLoaded(bitmap)
        }
    }

    /**
     * Both onStart and onBackPressed use this visibility check as their test for result mode.
     */
    fun resultIsShowing(): Boolean {
        return ivResult.visibility == View.VISIBLE
    }

    fun interface OnLoadBitmapListener{
        fun onLoaded(bitmap: Bitmap?)
    }

    private fun getQrCodeResult(bitmap: Bitmap, listener: OnDecodeBitmapListener) {
        // Once the executor is shut down, this returns without ever calling the listener.
        if (scanExecutor.isShutdown) {
            return
        }
        scanExecutor.execute {
            val results = QrCodeUtils.parseCode(mActivity, bitmap)
            listener.onDecoded(results, bitmap)
        }

    }

    fun interface OnDecodeBitmapListener{
        fun onDecoded(results: MutableList<QrCodeResult>?, bitmap: Bitmap)
    }

    /**
     * A non-null bitmap shows the image and pauses analysis; null hides and clears the view and
     * resumes analysis.
     */
    private fun ivResultSet(bitmap: Bitmap?) {
        Log.d("QrcodeScanFragment", "ivResultSet: ${bitmap?.height}")
        bitmap?.let {
            ivResult.visibility = View.VISIBLE
            ivResult.setImageBitmap(it)
            analyzeImage(false)
        } ?: run {
            ivResult.visibility = View.GONE
            ivResult.setImageResource(0)
            analyzeImage(true)
        }
    }

    private fun decodeProgress(show: Boolean) {
        if (show) {
            // Any open dialog is dismissed before a new one is shown, so at most one is visible.
            mProgressDialogHelper?.dismiss()
            mProgressDialogHelper?.show(this.getString(R.string.recognizing), false, 0)
        } else {
            mProgressDialogHelper?.dismiss()
        }

    }

    /**
     * Returns true when back is used to leave result mode; otherwise it finishes the host activity
     * and returns false.
     */
    override fun onBackPressed(): Boolean {

        if (this.resultIsShowing()) {
            showScanner()
            return true
        }
        mActivity.finish()
        return false
    }

    fun showScanner() {
        // The order is to hide the result and resume analysis, reset the viewfinder, then restore
        // the scanning hint.
        ivResultSet(null)
        viewfinderView?.apply {
            showScanner()
        }
        mTvScanTip.text = this.getText(R.string.scan_text)
    }

    fun analyzeImage(analyze: Boolean) {
        cameraScan.setAnalyzeImage(analyze)
    }

    open fun offerResult(result: QrCodeResult) {
        // Results are passed on only when the host activity implements ScanResultListener;
        // otherwise they are dropped.
        if (mActivity is ScanResultListener) {
            val listener = mActivity as ScanResultListener
            listener.resultCallback(result)
        }
    }

    private fun getMediaSelectIntent(): Intent? {
        // Returns null when the host activity does not implement MediaSelectIntentOffer, and the
        // album click then does nothing.
        if (mActivity is MediaSelectIntentOffer) {
            val offer = mActivity as MediaSelectIntentOffer
            return offer.mediaSelectIntent()
        }
        return null
    }

    override fun onDestroyView() {
        releaseBeepManager()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Tasks that are already queued still run after shutdown, but getQrCodeResult queues no
        // new decode.
        scanExecutor.shutdown()
        super.onDestroy()
    }

    private fun releaseBeepManager() {
        mBeepManager?.close()
    }

    private fun playBeepSoundAndVibrate() {
        mBeepManager?.playBeepSoundAndVibrate()
    }

    /**
     * 是否震动
     * @param vibrate
     */
    open fun setVibrate(vibrate: Boolean) {
        // Has no effect before onViewCreated creates the BeepManager, or after it is closed, since
        // the call is null-safe.
        mBeepManager?.vibrate = vibrate
    }

    /**
     * 是否播放音频
     * @param playBeep
     */
    open fun setPlayBeep(playBeep: Boolean) {
        // Like setVibrate, this only reaches a BeepManager that already exists, so the setting
        // applies to the current view only.
        mBeepManager?.isPlayBeep = playBeep
    }

    companion object {}

}
