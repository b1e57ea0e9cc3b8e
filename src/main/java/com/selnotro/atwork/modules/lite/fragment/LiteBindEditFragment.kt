package com.selnotro.atwork.modules.lite.fragment

import android.net.Uri
import android.os.Bundle
import android.view.View

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentLiteBindEditBinding
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.yanzhenjie.permission.AndPermission

class LiteBindEditFragment : BackHandledFragment(R.layout.fragment_lite_bind_edit) {
    /**
     * Read from the fragment arguments; missing arguments or a missing key both give false, so the
     * back button stays visible.
     */
    private val noBack by lazy {
        arguments?.getBoolean("noBack", false) ?: false
    }

    private val binding: FragmentLiteBindEditBinding by binding(FragmentLiteBindEditBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        registerListener()
    }

    private fun initViews() {
        binding.vTitlebarCommon.titleBarCommonTitle.setText(R.string.bind_new_company)
        binding.etBindContent.run {
            requestFocus()
            // Focus is requested at once, while the keyboard is shown 300 ms later through a
            // delayed post on the field.
            postDelayed({ AtworkUtil.showInput(activity, binding.etBindContent) }, 300)
        }
        binding.vTitlebarCommon.titleBarCommonBack.run {
            visibility = if (noBack) View.GONE else View.VISIBLE
        }
        binding.tvQrScan.run {
            visibility = if (LiteManager.shouldLiteBindEditHaveQrScan()) View.VISIBLE else View.GONE
        }
        // The prefilled default port is put after the URL's host as ":<port>" when OK is pressed.
        binding.etBindPort.setText("9911")
    }

    private fun registerListener() {
        binding.vTitlebarCommon.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }
        binding.tvCancel.setOnClickListener {
            onBackPressed()
        }
        binding.tvQrScan.setOnClickListener {
            AtworkUtil.hideInput(requireActivity(), binding.etBindContent)
            AndPermission.with(this)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted {
                    startActivity(QrcodeScanActivity.getIntent(activity))
                }
                .onDenied {
                    // it[0] is the first denied permission, which here is the camera because it is
                    // the only one requested.
                    AtworkUtil.popAuthSettingAlert(activity, it[0])
                }.start()
        }
        binding.tvOk.setOnClickListener {
            var serverUrlContent = binding.etBindContent.text.toString().run {
                if (!(startsWith("http://") || startsWith("https://"))) {
                    "https://$this"
                } else {
                    this
                }
            }
            if (!checkServerUrlLegal(serverUrlContent)) {
                toast(R.string.input_server_url_warn)
                return@setOnClickListener
            }
            serverUrlContent = Uri.parse(serverUrlContent).let { uri ->
                uri.buildUpon()
                    .encodedAuthority("${uri.encodedAuthority.orEmpty()}:${binding.etBindPort.text}")
                    .build()
                    .toString()
            }
            // Stops here if the fragment is no longer attached to an activity.
            val activity = this.activity ?: return@setOnClickListener
            AtworkUtil.hideInput(activity, binding.etBindContent)
            ProgressDialogHelper(activity).run {
                show()
                // The shown dialog is handed to LiteManager along with the final URL.
                LiteManager.fetchAndProduceBindConfig(activity, serverUrlContent, this, null)
            }
        }

    }

    private fun checkServerUrlLegal(serverUrl: String): Boolean {
        // The parsed port: -1 if no port is specified
        val port = Uri.parse(serverUrl).port
        return -1 == port
    }

    override fun onBackPressed(): Boolean {
        AtworkUtil.hideInput(activity, binding.etBindContent)
        return super.onBackPressed()
    }

}
