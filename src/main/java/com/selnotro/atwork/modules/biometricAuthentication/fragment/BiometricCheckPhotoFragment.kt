/*
 * Shows the photo stored at the path passed in the "FACE_BIO_PHOTO_PATH" argument and lets the
 * user accept or reject it. Clicks on the back, retake and use controls all go through onClick,
 * which sets resultCode and, only for use, puts the path into resultIntent under
 * "BIO_FACE_PHOTO_PATH". onBackPressed then hands the code and intent to the host activity and
 * calls finish. The incoming argument key and the outgoing extra key put their words in a
 * different order.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BackHandledFragment

/**
 * @Description 拍照后，人脸校验页面
 **/

class BiometricCheckPhotoFragment: BackHandledFragment(), View.OnClickListener {

    private lateinit var photoImage: ImageView

    private lateinit var usePhoto: TextView
    private lateinit var reTakePhoto: TextView

    private lateinit var backBtn: ImageView

    /**
     * Starts as RESULT_CANCELED, so a system back press with no click reports cancellation.
     */
    private var resultCode: Int = Activity.RESULT_CANCELED
    /**
     * The same intent goes back on every exit; it holds the path only after the use button was
     * clicked.
     */
    private val resultIntent: Intent = Intent()

    private var photoPath: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    override fun findViews(view: View) {
        usePhoto = view.findViewById(R.id.tv_use_photo)
        reTakePhoto = view.findViewById(R.id.tv_retake_photo)

        photoImage = view.findViewById(R.id.photo_image)
        backBtn = view.findViewById(R.id.back_btn)
    }

    private fun initData() {
        // Null when there are no arguments or the key is missing.
        photoPath = arguments?.getString("FACE_BIO_PHOTO_PATH")
        // photoImage must already be assigned by findViews before initData runs.
        photoImage.setImageBitmap(BitmapFactory.decodeFile(photoPath))
    }

    private fun registerListener() {
        backBtn.setOnClickListener(this)
        reTakePhoto.setOnClickListener (this)
        usePhoto.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // Back and retake both return RESULT_CANCELED with the same intent, so the host cannot
            // tell them apart from the result.
            R.id.back_btn -> {
                resultCode = Activity.RESULT_CANCELED

                onBackPressed()
            }

            R.id.tv_retake_photo -> {
                resultCode = Activity.RESULT_CANCELED

                onBackPressed()
            }

            R.id.tv_use_photo -> {
                resultCode = Activity.RESULT_OK
                resultIntent.putExtra("BIO_FACE_PHOTO_PATH",photoPath)
                onBackPressed()
            }
        }
    }

    /**
     * Returns true to mark the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.setResult(resultCode, resultIntent)
        finish()
        return true
    }
}
