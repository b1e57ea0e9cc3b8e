package com.selnotro.atwork.modules.aboutatwork

import com.selnotro.atwork.infrastructure.model.file.MediaItem

/** Hears the removal of an attachment (picture or video) from the feedback being written. */
fun interface OnFeedbackItemRemoveListener {
    fun onRemove(mediaItem: MediaItem)
}
