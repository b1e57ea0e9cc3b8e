package com.velbevan.workplus.video.event

import android.os.Parcelable

import com.velbevan.workplus.video.model.MediaEventType
import com.velbevan.workplus.video.model.MediaState

import kotlinx.parcelize.Parcelize

/**
 * 任务级视频控制通知
 */
@Parcelize
data class MediaEvent(
    val event: MediaEventType, // 事件
    val isFullScreen: Boolean,// 是否全屏状态
    override val timestamp: Long = System.currentTimeMillis(), // 时间戳
    override val currentMediaState: MediaState // 当前媒体状态
) : MediaEventBase(timestamp, currentMediaState), Parcelable
