package com.prirator.ui.inter

import com.prirator.model.Volume

/** A volume row's "more" button (settings, delete). */
interface IVolumeItemListener {
    fun onVolumeMoreClick(volume: Volume?)
}
