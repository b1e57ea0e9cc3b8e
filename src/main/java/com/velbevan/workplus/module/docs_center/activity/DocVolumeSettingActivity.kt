package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.model.Volume
import com.prirator.repository.RepositoryManager
import com.prirator.repository.VolumeCompatRepository
import com.prirator.utli.canVolumeSettings
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A volume's settings (the intent's "INTENT_VOLUME_PARAMS", with the user's rights
 * "INTENT_VOLUME_ACL"): watermark, read only, shareable. Each switch is saved on the server as it
 * is tapped (ops "settings"); the share spaces' list is updated too when it is open. The volume as
 * saved goes back as "INTENT_VOLUME_INFO".
 */
class DocVolumeSettingActivity : AtworkBaseActivity() {

    lateinit var volume: Volume
    lateinit var switchWatermark: WorkplusSwitchCompat
    lateinit var switchReadOnly: WorkplusSwitchCompat
    lateinit var switchShareable: WorkplusSwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        volume = intent.extras?.get("INTENT_VOLUME_PARAMS") as? Volume ?: run {
            finish()
            return
        }
        val canChange = canVolumeSettings(intent.getIntExtra("INTENT_VOLUME_ACL", 0))
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        switchWatermark = switch(root, R.string.doc_volume_show_watermark, volume.watermark == "show", canChange)
        switchReadOnly = switch(root, R.string.doc_volume_read_only, volume.readonly, canChange)
        switchShareable = switch(root, R.string.doc_volume_shareable, volume.shareable, canChange)
        setContentView(root)
        returnVolume()
    }

    private fun switch(root: LinearLayout, title: Int, checked: Boolean, enabled: Boolean): WorkplusSwitchCompat {
        val switch = WorkplusSwitchCompat(this).apply {
            setText(title)
            isChecked = checked
            isEnabled = enabled
        }
        switch.setOnClickNotPerformToggle { save(switch) }
        root.addView(switch, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return switch
    }

    /** Saves the settings with the tapped switch turned over; the switch turns once the server took them. */
    private fun save(tapped: WorkplusSwitchCompat) {
        val settings = VolumeSettingsReq().apply {
            showWatermark = switchWatermark.isChecked != (tapped === switchWatermark)
            readOnly = switchReadOnly.isChecked != (tapped === switchReadOnly)
            shareable = switchShareable.isChecked != (tapped === switchShareable)
        }
        val request = DocCommonReq.Builder(this)
            .volumeId(volume.volumeId)
            .volumeType(volume.volumeType)
            .ownerCode(volume.ownerCode)
            .ops("settings")
            .build()
        lifecycleScope.launch(Dispatchers.Main) {
            // made here when the share spaces are not open: a repository starts on the main thread
            val compat = RepositoryManager.getInstance().getRepository("VolumeCompatRepositoryTag") as? VolumeCompatRepository
                ?: VolumeCompatRepository(request)
            withContext(Dispatchers.IO) {
                compat.setVolumeSetting(request, settings, tapped, volume)
            }
            // the repository writes the settings into the volume once the server took them
            val saved = (volume.watermark == "show") == settings.showWatermark &&
                volume.readonly == settings.readOnly && volume.shareable == settings.shareable
            if (saved) {
                tapped.isChecked = !tapped.isChecked
                returnVolume()
            }
        }
    }

    private fun returnVolume() {
        setResult(Activity.RESULT_OK, Intent().putExtra("INTENT_VOLUME_INFO", volume))
    }
}
