package com.velbevan.workplus.video.event

import android.os.Parcelable

import com.velbevan.workplus.video.model.MediaControlType

import kotlinx.parcelize.Parcelize

/**
 * 控制 "媒体 动作"
 */
@Parcelize
data class MediaControlEvent(
    val mediaControlType: MediaControlType,
    private val playId: String
) : Parcelable
