/*
 * Entry screen of the bind flow. Tapping either the entry text or the QR image asks for the camera
 * permission. If it is granted, the request time is recorded and QrcodeScanActivity opens. If it
 * is denied, the time is recorded, LiteManager.checkInitBindConfigWithoutManual is called, and a
 * settings alert appears; the alert cannot be cancelled, and its dismiss action goes to the login
 * handler.
 */
package com.selnotro.atwork.modules.lite.fragment

import android.os.Bundle
import android.view.View

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentLiteBindEntryBinding
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.login.service.HandleLoginService
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.yanzhenjie.permission.AndPermission

class LiteBindEntryFragment : BackHandledFragment(R.layout.fragment_lite_bind_entry) {
    private val binding: FragmentLiteBindEntryBinding by binding(FragmentLiteBindEntryBinding::bind)

    override fun findViews(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerListener()
    }

    private fun registerListener() {
        binding.tvEntry.setOnClickListener {
            routeQrScan()
        }
        binding.ivW6sLiteQrcodeClickScan.setOnClickListener {
            routeQrScan()
        }

    }

    private fun routeQrScan() {
        checkPermissionAndRouteQrScan()
    }

    /**
     * 检测摄像头权限，如果有，直接跳转 扫描页面, 没有则弹框
     */
    private fun checkPermissionAndRouteQrScan() {
        AndPermission
            .with(activity)
            .runtime()
            .permission("android.permission.CAMERA")
            .onGranted {
                // The request time is recorded on both outcomes, grant and denial.
                PersonalShareInfo.getInstance().updateSystemPermissionRequestTime(mActivity, null, "android.permission.CAMERA")
                startActivity(QrcodeScanActivity.getIntent(context))
            }
            .onDenied {
                PersonalShareInfo.getInstance().updateSystemPermissionRequestTime(mActivity, null, "android.permission.CAMERA")
                // Called on denial, before the alert is built.
                LiteManager.checkInitBindConfigWithoutManual()
                val permission = it[0]
                val alertDialog = AtworkUtil.getAuthSettingAlert(requireContext(), permission, true)
                // Because the dialog is made non-cancelable, back presses and outside taps do not
                // close it; this listener dismisses it and hands off to login.
                alertDialog.setClickDeadColorListener {
                    alertDialog.dismiss()

                    // 关闭弹框跳转至登录页面
                    HandleLoginService.toLoginHandle(activity, null, false)
                }.setCancelable(false)
                alertDialog.show()
            }.start()
    }


    override fun onBackPressed(): Boolean {
        // Back closes the hosting activity and returns false.
        finish()
        return false
    }

}
