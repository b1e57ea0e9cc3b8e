package com.selnotro.atwork.modules.federation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.support.BaseActivity

/**
 * The main screen inside a federation (another organisation's server): opened by back2Main with
 * the federation's serial number. Shows which federation it is; without one it closes.
 */
class FederationMainActivity : BaseActivity() {

    lateinit var federation: Federation
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val federation = intent.getParcelableExtra<Federation>(DATA_FEDERATION)
        if (federation == null) {
            finish()
            return
        }
        this.federation = federation

        val density = resources.displayMetrics.density
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(this).apply {
            text = federation.showName
            textSize = 18f
            gravity = Gravity.CENTER
            val padding = (12 * density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        root.addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        setContentView(root)
    }

    companion object {
        const val DATA_FEDERATION = "DATA_FEDERATION"

        @JvmStatic
        fun getIntent(context: Context, federation: Federation): Intent {
            return Intent(context, FederationMainActivity::class.java).apply {
                putExtra(DATA_FEDERATION, federation)
                if (context !is android.app.Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
        }
    }
}
