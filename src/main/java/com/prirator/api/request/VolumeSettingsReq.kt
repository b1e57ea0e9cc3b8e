package com.prirator.api.request

/** A volume's settings as the settings screen sends them: watermark shown, read only, shareable. */
class VolumeSettingsReq {
    var showWatermark: Boolean = false
    var readOnly: Boolean = false
    var shareable: Boolean = true
}
