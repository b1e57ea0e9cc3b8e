/*
 * Shows a settings list for face biometric login and drives the flows that switch it on or off and
 * that replace the stored face image. Each switch or row tap first re-queries the login user from
 * the server, then may pass through the agreement screen, a camera permission request, password
 * validation, the face workflow or the camera activity; results come back through onActivityResult
 * and are routed by request code. A successful server call updates the cached loginUser, saves it
 * locally and rebuilds the list. The fields requestFaceBioToggle and isUpdateBioFilm carry the
 * requested enable state and the kind of flow across these asynchronous steps. When opened with
 * INTENT_REQUEST_FACE_BIO_CONFIG set, the host activity finishes with RESULT_OK after the first
 * successful update.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.FaceBizInfo
import com.selnotro.atwork.api.sdk.faceBio.requestModel.FaceBioToggle
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.databinding.FragmentFaceBioSettingsBinding
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCameraActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioValidPasswordActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.FaceBioSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.FaceBioSetting
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.contact.service.UserManager
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import com.w6s.face_bio_lib.FaceBioManager
import com.w6s.face_bio_lib.FaceBioProvider
import com.w6s.face_bio_lib.FaceBioStrategyImpl
import com.w6s.face_bio_lib.requester.FaceBioParams
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener

class FaceBioSettingFragment : BackHandledFragment(R.layout.fragment_face_bio_settings), OnFaceBioDetectListener {
    /**
     * View binding for the layout passed to the base class; it gives access to rvSettingList.
     */
    private val binding: FragmentFaceBioSettingsBinding by binding(FragmentFaceBioSettingsBinding::bind)

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView


    /**
     * Created in findViews. showLoading and dismissLoading post to the UI thread, while the open,
     * close and toggle paths call show and dismiss directly.
     */
    private lateinit var loadingDialog: ProgressDialogHelper

    private lateinit var adapter: FaceBioSettingListAdapter
    /**
     * Backing list shared with the adapter, so the click handlers look up the tapped entry by
     * position here. refreshSettingListUI rebuilds it in place.
     */
    private val bioAuthList = arrayListOf<FaceBioSetting>()

    /**
     * Cached login user, null until the first query succeeds; every switch or row tap replaces it
     * with a fresh copy from the server. commandOpenFaceBioAuth, newFaceBioFilm and
     * commandCloseFaceBioAuth do nothing while it is null.
     */
    internal var loginUser: User? = null

    /**
     * Passed to setResult on back; it becomes RESULT_OK only through setActivityResult.
     */
    private var returnResultCode = Activity.RESULT_CANCELED

    /**
     * True while replacing the face image from the list row. commandOpenFaceBioAuth clears it.
     * When true, showUseCameraDialog skips the warning dialog, and the retry in alertError uses
     * camera mode 1.
     */
    internal var isUpdateBioFilm = false

    /**
     * Requested enable state, true for open and false for close. It is sent in the toggle request
     * and stored as mCloudAuthEnabled on success; setBioFaceFilm forces it to true.
     */
    private var requestFaceBioToggle = true
    /**
     * Read from the arguments; when true, a successful update closes the screen with RESULT_OK.
     */
    private var requestFaceBioSet = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI needs the title view from findViews, and registerListener needs the adapter that
        // initData creates, so initData must run before registerListener.
        initUI()
        initData()
        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)

        loadingDialog = ProgressDialogHelper(activity)
    }


    private fun initUI() {
        tvTitle.text = getStrings(R.string.face_bio_setting)
    }

    private fun initData() {
        adapter = FaceBioSettingListAdapter(bioAuthList)
        binding.rvSettingList.adapter = adapter
        arguments?.let {
            requestFaceBioSet = it.getBoolean("INTENT_REQUEST_FACE_BIO_CONFIG", false)
        }

        // The loading dialog stays up until the login user query returns; on success the list is
        // built for the first time.
        showLoading()
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun networkFail(reason: NetWorkFailReason) {
                dismissLoading()
                ErrorHandleUtil.handleError(reason)
            }

            override fun onSuccess(user: User) {
                dismissLoading()
                loginUser = user
                refreshSettingListUI(user)
            }
        })
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }
        // A checked switch means face login is currently on, so the tap closes it; otherwise it
        // opens it. The user is re-fetched first so the choice uses server state rather than the
        // cached copy.
        adapter.setOnclickSwitch { commonItemView, position ->
            when (bioAuthList[position]) {
                FaceBioSetting.FACE_LOGIN -> {
                    showLoading()
                    UserManager.queryLoginUserRemoteCallback(requireActivity(), object : BaseNetWorkListener<User> {
                        override fun onSuccess(user: User) {
                            loginUser = user
                            dismissLoading()
                            if (commonItemView.switchBtn.isChecked) {
                                commandCloseFaceBioAuth()
                            } else {
                                commandOpenFaceBioAuth()
                            }
                        }

                        override fun networkFail(reason: NetWorkFailReason) {
                            dismissLoading()
                            alertError(reason.errorCode)
                        }
                    })
                }
                else -> {
                }
            }
        }
        // The row for replacing the face image sets isUpdateBioFilm before newFaceBioFilm, so the
        // camera opens without the first-time warning.
        adapter.setOnItemClickListener { _, _, i ->
            when (bioAuthList[i]) {
                FaceBioSetting.CHANGE_FACE_NEGATIVE -> {
                    showLoading()
                    UserManager.queryLoginUserRemoteCallback(requireActivity(), object : BaseNetWorkListener<User> {
                        override fun onSuccess(user: User) {
                            loginUser = user
                            dismissLoading()
                            isUpdateBioFilm = true
                            newFaceBioFilm()
                        }

                        override fun networkFail(reason: NetWorkFailReason) {
                            dismissLoading()
                            alertError(reason.errorCode)
                        }
                    })
                }
                else -> {

                }
            }
        }
    }

    private fun isNeedUpdateFaceBioFile(): Boolean {
        // Defaults to true when any part of the config chain is missing.
        return BeeWorks.getInstance().config.beeWorksSetting?.faceBioSetting?.faceBioUpdateFile ?: true
    }

    /**
     * With the update-file setting off, or when an avatar is already stored, the flow either
     * starts the face workflow directly (biologicalAuthEnable true) or goes to the agreement first
     * with code 48, which resumes the workflow in onActivityResult. With the setting on and no
     * stored avatar, it goes to password validation instead.
     */
    internal fun commandOpenFaceBioAuth() {
        isUpdateBioFilm = false
        val user = loginUser
        val act = activity
        if (user == null || act == null) {
            return
        }
        requestFaceBioToggle = true
        if (!isNeedUpdateFaceBioFile()) {
            if (user.biologicalAuthEnable) {
                startFaceBioWorkflow()
            } else {
                startSignAgreement(REQUEST_CODE_START_FACE_BIO_WORK_FLOW)
            }
            return
        }
        if (!StringUtils.isEmpty(user.mCloudAuthAvatar)) {
            if (user.biologicalAuthEnable) {
                startFaceBioWorkflow()
            } else {
                startSignAgreement(REQUEST_CODE_START_FACE_BIO_WORK_FLOW)
            }
            return
        }
        FaceBioValidPasswordActivity.startFaceBioSettingActivity(act)
    }

    private fun startFaceBioWorkflow() {
        val param = FaceBioParams()

        // 1 when no face film is registered yet, -1 otherwise
        param.cameraMode = if (TextUtils.isEmpty(loginUser?.mCloudAuthAvatar)) {
            1
        } else {
            -1
        }
        // Throws if loginUser or its username is null; this method is also reached from
        // onActivityResult without a null check.
        param.username = loginUser?.mUsername!!

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
                arrayOf(Manifest.permission.CAMERA), object : PermissionsResultAction() {
            override fun onGranted() {
                loadingDialog.show(false)
                // The fragment itself is passed as the detect listener for the workflow.
                FaceBioStrategyImpl.getInstance().startFaceBioWorkFlow(activity!!, param, this@FaceBioSettingFragment)
            }

            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(activity, permission)
            }
        })
    }

    /**
     * After camera permission is granted, an enabled user goes straight to the camera dialog;
     * otherwise the agreement runs with code 49, whose OK result calls showUseCameraDialog.
     */
    internal fun newFaceBioFilm() {
        val act = activity
        val user = loginUser
        if (act == null || user == null) {
            return
        }
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(act, arrayOf(Manifest.permission.CAMERA),
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        if (user.biologicalAuthEnable) {
                            showUseCameraDialog()
                        } else {
                            startSignAgreement(REQUEST_CODE_START_FACE_BIO_FILM)
                        }
                    }

                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(act, permission)
                    }
                })
    }

    internal fun showUseCameraDialog() {
        if (isUpdateBioFilm) {
            // Camera mode 1 is passed on both paths of this method.
            BiometricCameraActivity.startActivityForResult(this, REQUEST_CODE_SET_FACE_CLOUD, 1)
            return
        }
        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.first_time_open_face_login_warn)
                .setBrightBtnText(R.string.open_camera)
                .setClickBrightColorListener {
                    BiometricCameraActivity.startActivityForResult(this@FaceBioSettingFragment, REQUEST_CODE_SET_FACE_CLOUD, 1)
                }
                .show()
    }

    /**
     * Shows loading and sets the requested state to false, then runs the same workflow or
     * agreement path as opening.
     */
    internal fun commandCloseFaceBioAuth() {
        activity ?: return
        loadingDialog.show(false)
        requestFaceBioToggle = false
        loginUser?.let {
            if (it.biologicalAuthEnable) {
                startFaceBioWorkflow()
            } else {
                startSignAgreement(REQUEST_CODE_START_FACE_BIO_WORK_FLOW)
            }
        }

    }

    internal fun startSignAgreement(agreementRequestCode: Int) {
        // Request code 48 or 49 chooses what onActivityResult resumes after the agreement.
        val faceProtocolIntent = LoginSignAgreementActivity.getFaceProtocolIntent(mActivity, null)
        mActivity.startActivityForResult(faceProtocolIntent, agreementRequestCode)
    }

    private fun makeBioToggleRequest(faceBioToggle: FaceBioToggle) {
        FaceBioManager.toggleFaceBioAuth(ctxApp, faceBioToggle, object : OnFaceBioResultListener<BasicResponseJSON> {
            override fun onFailure(errorCode: Int, errorMsg: String) {
                loadingDialog.dismiss()
                alertError(errorCode)
            }

            override fun onSuccess(t: BasicResponseJSON) {
                loadingDialog.dismiss()
                AtworkToast.showResToast(R.string.face_valided)
                // The stored enable state becomes requestFaceBioToggle, and the avatar is updated
                // only if the request carried one.
                updateLoginUser(requestFaceBioToggle, faceBioToggle.avatar)
            }
        })
    }

    override fun onBackPressed(): Boolean {
        activity?.setResult(returnResultCode)
        activity?.finish()
        // Always returns false after finishing the host activity with returnResultCode.
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result hides the loading dialog, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            dismissLoading()
        }
        if (requestCode == REQUEST_CODE_SET_FACE_CLOUD && resultCode == Activity.RESULT_OK) {
            showLoading()
            // Throws if an OK result arrives without data; a missing path leaves loading shown
            // with no upload.
            val bioFilmPath = data!!.getStringExtra("BIO_FACE_PHOTO_PATH")
            bioFilmPath?.let {
                setBioFaceFilm(it)
            }
        } else if (requestCode == REQUEST_CODE_AGREE_SIGN && resultCode == Activity.RESULT_OK && data != null) {
            val faceBizInfo = data.getParcelableExtra<FaceBizInfo>(LoginSignAgreementActivity.INTENT_FACE_AGREEMENT_INFO)!!
        } else if (requestCode == REQUEST_CODE_TOGGLE_FACE_AUTH && resultCode == Activity.RESULT_OK) {
            data ?: return
            showLoading()
            // Built with an empty string; the enable state comes from requestFaceBioToggle and the
            // photo path is added only when the result includes one.
            val bioFaceToggle = FaceBioToggle("")
            bioFaceToggle.toggleEnable = requestFaceBioToggle
            data.getStringExtra("BIO_FACE_PHOTO_PATH")?.let {
                bioFaceToggle.photoPath = it
            }
            makeBioToggleRequest(bioFaceToggle)
        }

        // These checks are separate ifs, but the request codes are distinct, so at most one branch
        // matches a given result.
        if (requestCode == REQUEST_CODE_START_FACE_BIO_WORK_FLOW && resultCode == Activity.RESULT_OK) {
            showLoading()
            startFaceBioWorkflow()
        }

        if (requestCode == REQUEST_CODE_START_FACE_BIO_FILM && resultCode == Activity.RESULT_OK) {
            showUseCameraDialog()
        }

        if (requestCode == REQUEST_CODE_FACE_BIO_FILM_VALID && resultCode == Activity.RESULT_OK) {
            newFaceBioFilm()
        }
    }


    private fun showLoading() {
        // Posting to the UI thread lets network callbacks call this; nothing happens once the
        // fragment has no activity.
        activity?.runOnUiThread {
            loadingDialog.show()
        }
    }

    internal fun dismissLoading() {
        activity?.runOnUiThread {
            loadingDialog.dismiss()
        }
    }

    private fun setBioFaceFilm(photoPath: String) {
        context ?: return
        showLoading()
        // Counts as a first upload when the user has no stored avatar yet.
        val isFirstTime = TextUtils.isEmpty(loginUser?.mCloudAuthAvatar)
        FaceBioManager.setFaceBioFilm(context!!, isFirstTime, photoPath, object : OnFaceBioResultListener<SetFaceBioFilmResult> {
            override fun onSuccess(result: SetFaceBioFilmResult) {
                dismissLoading()
                AtworkToast.showResToast(R.string.update_face_negative_successful)
                requestFaceBioToggle = true
                // The returned faceId becomes the new avatar, and face login is marked enabled.
                updateLoginUser(requestFaceBioToggle, result.result.faceId)
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                dismissLoading()
                alertError(errorCode)
            }
        })
    }

    /**
     * An empty faceId keeps the previous avatar. The user is saved locally, the list is rebuilt,
     * and the screen may close through setActivityResult.
     */
    private fun updateLoginUser(cloudAuthEnabled: Boolean, faceId: String?) {
        loginUser?.let {
            if (!TextUtils.isEmpty(faceId)) {
                it.mCloudAuthAvatar = faceId
            }
            it.mCloudAuthEnabled = cloudAuthEnabled
            com.selnotro.atwork.manager.UserManager.getInstance().asyncAddUserToLocal(it)
            refreshSettingListUI(it)
            setActivityResult()
        }
    }

    private fun setActivityResult() {
        if (requestFaceBioSet) {
            returnResultCode = Activity.RESULT_OK
            onBackPressed()
        }
    }

    private fun refreshSettingListUI(user: User) {
        adapter.loginUser = user
        bioAuthList.clear()
        bioAuthList.add(FaceBioSetting.FACE_LOGIN)
        // Example: an enabled user with faceBioUpdateFile true or unset gets two rows, FACE_LOGIN
        // and CHANGE_FACE_NEGATIVE; a disabled user gets FACE_LOGIN only.
        if (user.mCloudAuthEnabled && isNeedUpdateFaceBioFile()) bioAuthList.add(FaceBioSetting.CHANGE_FACE_NEGATIVE)
        adapter.notifyDataSetChanged()
    }

    internal fun alertError(errorCode: Int) {
        // Skipped once the fragment is detached or has no context, since both dialog and toast
        // need it.
        if (!isDetached && context != null) {
            // face film errors offer a retry, others only show a toast
            if (errorCode in 214430..214435) {
                val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                dialog.setContent(getString(R.string.change_face_negative_failed))
                        .setBrightBtnText(R.string.try_again).setDeadBtnText(R.string.cancel)
                        .setClickBrightColorListener {
                            // For the faceplusplus provider the retry reruns the workflow with
                            // mode 0. Otherwise it opens the camera with mode -1 when an avatar
                            // exists and this is not an image replacement, and with 1 in every
                            // other case; for example, a stored avatar with isUpdateBioFilm false
                            // gives -1.
                            if (FaceBioProvider().provider == "faceplusplus") {
                                val param = FaceBioParams(0, loginUser!!.mUsername)
                                FaceBioStrategyImpl.getInstance().startFaceBioWorkFlow(mActivity, param, this@FaceBioSettingFragment)
                            } else {
                                BiometricCameraActivity.startActivityForResult(
                                        this@FaceBioSettingFragment
                                        , REQUEST_CODE_SET_FACE_CLOUD
                                        , if (!TextUtils.isEmpty(loginUser?.mCloudAuthAvatar) && !isUpdateBioFilm) -1 else 1
                                )
                            }
                        }
                        .setClickDeadColorListener {
                            dialog.dismiss()
                        }
                dialog.show()
            } else {
                // The error code is inserted into the cloud_auth_fail format string.
                AtworkToast.showToast(String.format(getString(R.string.cloud_auth_fail), errorCode.toString()))
            }
        }
    }

    /**
     * Distinct request codes; onActivityResult uses them to decide which step of a flow resumes.
     */
    companion object {
        private const val REQUEST_CODE_TOGGLE_FACE_AUTH = 17
        private const val REQUEST_CODE_SET_FACE_CLOUD = 18
        private const val REQUEST_CODE_FACE_BIO_FILM_VALID = 32
        private const val REQUEST_CODE_AGREE_SIGN = 34
        private const val REQUEST_CODE_START_FACE_BIO_WORK_FLOW = 48
        private const val REQUEST_CODE_START_FACE_BIO_FILM = 49
    }

}
