package com.selnotro.atwork.modules.qrcode.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.qrcode.api.QrCodeParams
import com.velbevan.qrcode.hms.scan.ui.QrcodeScanFragmentV2
import com.velbevan.qrcode.ui.ScanResultListener
import com.velbevan.qrcode.util.QrCodeResult
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

/**
 * The QR code scanner. In the lite build, before anyone has logged in, a scanned web address is
 * the server to bind (its domain is fetched and offered for binding); any other code is shown.
 */
class QrcodeScanActivity : NoFilterSingleFragmentActivity(), ScanResultListener {

    override fun createFragment(): Fragment = QrcodeScanFragmentV2.newInstance(QrCodeParams())

    override fun resultCallback(result: QrCodeResult) {
        val text = result.resultText?.trim().orEmpty()
        if (text.isEmpty()) {
            return
        }
        if (isServerAddressToBind(text)) {
            LiteManager.fetchAndProduceBindConfig(this, text, ProgressDialogHelper(this).apply { show() }, null)
            return
        }
        AtworkToast.showToast(text)
    }

    private fun isServerAddressToBind(text: String): Boolean =
        BeeWorks.getInstance().config.isLite && !LoginUserInfo.getInstance().isLogin(this) &&
            (text.startsWith("http://") || text.startsWith("https://"))

    companion object {
        @JvmStatic
        fun getIntent(context: Context?): Intent = Intent(context, QrcodeScanActivity::class.java)
    }
}
