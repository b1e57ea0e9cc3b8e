/*
 * Shows the camera page for a biometric image, either with a shutter button or with a three-second
 * countdown chosen by the "mode" argument. On each resume, a mode of zero or less hides the button
 * and starts a TimeThread that lowers the shared count once a second and posts a message to
 * TimeHandler, which shows the count in timeTv and calls captureImage when it reaches zero. onStop
 * interrupts the countdown thread and onDestroy drops pending handler messages. A request-code 1
 * result with RESULT_OK is kept and passed to the host activity by onBackPressed, which sets the
 * activity result and calls finish.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BackHandledFragment

/**
 * @Description 拍摄生物信息图像页面
 **/
class BiometricCameraFragment : BackHandledFragment() {

    lateinit var statusBar: View

    lateinit var closeButton: ImageView
    lateinit var takePhotoButton: ImageView
    lateinit var timeTv: TextView

    /**
     * Seconds left in the countdown; TimeThread writes it on its own thread and TimeHandler reads
     * it when a message is handled.
     */
    private var count = 3
    /**
     * Starts at 1 (button mode); Bundle.getInt gives 0 for a missing key, so arguments without
     * "mode" switch to the countdown.
     */
    private var mode = 1
    private var st: Thread? = null

    /**
     * Stays RESULT_CANCELED unless onActivityResult accepts a result, so close or back reports
     * cancellation.
     */
    private var resultCode: Int = Activity.RESULT_CANCELED
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment;
     * TimeThread's messages are handled there.
     */
    private var handler: TimeHandler = TimeHandler()

    /**
     * Nullable because onActivityResult replaces it with the returned data, which may be null.
     */
    private var resultIntent: Intent? = Intent()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bio_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerListener()
    }

    private fun registerListener() {
        closeButton.setOnClickListener { onBackPressed() }
        takePhotoButton.setOnClickListener { captureImage() }
    }

    override fun onResume() {
        super.onResume()
        // Resets the label so a countdown started again after onStop does not show the number
        // where the last one stopped.
        if (timeTv.text.toString().trim() != "3")
            timeTv.text = "3"

        arguments?.let {
            mode = it.getInt("mode")
        }
        //mode值小于等于0,则开启拍摄倒计时
        //大于0,点击拍摄按钮,进行拍摄
        if (mode <= 0) {
            takePhotoButton.visibility = View.GONE
            timeTv.visibility = View.VISIBLE
            // Interrupting an earlier thread makes its sleep throw, so only one thread lowers
            // count at a time.
            st?.interrupt()
            st = Thread(TimeThread())
            st!!.start()
        } else {
            timeTv.visibility = View.GONE
            takePhotoButton.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        if (null != st) {
            // An interrupted thread leaves run through its catch block; messages it already posted
            // still arrive until onDestroy clears them.
            if (!st!!.isInterrupted)
                st!!.interrupt()
        }
        st = null
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getFakeStatusBar(): View {
        return statusBar
    }

    override fun onActivityResult(requestCode: Int, rturnCode: Int, data: Intent?) {
        // -1 is the value of Activity.RESULT_OK; any other code leaves the page open and
        // resultCode unchanged.
        if (requestCode == 1 && rturnCode == -1) {
            resultIntent = data
            resultCode = Activity.RESULT_OK
            onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun findViews(view: View) {
        statusBar = view.findViewById(R.id.v_fake_statusbar)
        closeButton = view.findViewById(R.id.back_btn)
        takePhotoButton = view.findViewById(R.id.iv_take_photo)
        timeTv = view.findViewById(R.id.time_tv)
    }

    override fun onBackPressed(): Boolean {
        activity?.setResult(resultCode, resultIntent)
        finish()
        return true
    }

    private fun captureImage() {}

    /**
     * 显示拍摄时间Handler
     */
    private inner class TimeHandler : Handler() {
        /**
         * Shows count as it stands when the message is handled; a zero restores count to 3 before
         * capturing.
         */
        override fun handleMessage(msg: Message) {
            timeTv?.let {
                it.text = count.toString()
            }
            if (count == 0) {
                count = 3
                captureImage()
            }
        }
    }

    /**
     * 倒计时线程
     */
    private inner class TimeThread : Runnable {
        override fun run() {
            try {
                // Three passes give 2, 1 and 0, each one second apart and each followed by a
                // message.
                count = 3
                for (index in 0 until 3) {
                    Thread.sleep(1000)
                    count--
                    handler.sendMessage(Message())
                }
            } catch (err: Exception) {
                // An interrupt while sleeping ends the countdown here, leaving count at the last
                // value reached.
                err.printStackTrace()
            }
        }
    }

}
